package css.core.util;

public enum Devices implements DeviceNames
{
	// Device includes the hw and sw kind. For instance, 'chan' is the DNS name, 'LSS' is the application (called device)
	// DNS name, old name, new name, Summit II on/off
	CM( "chan", GCM8000_DEVICE_NAME, NEW_GCM8000_DEVICE_NAME, false ),
	CONVCM( "convcm", GCM8000_CONV_DEVICE_NAME, NEW_GCM8000_CONV_DEVICE_NAME, false ),
	CONVBR( "convbr", CONVBR_DEVICE_NAME, NEW_CONVBR_DEVICE_NAME, false ),
	/**
	 * Shares its new name with CONVBR, so only the old name tells the two apart; the same holds
	 * for each other GEN2 pair.
	 */
	CONVBR_GEN2( "convbr", CONVBR_SUMMIT_2_DEVICE_NAME, NEW_CONVBR_DEVICE_NAME, true ),
	GCPCSC( "csc", GCPCSC_DEVICE_NAME, NEW_GCPCSC_DEVICE_NAME, false ),
	HPDBR( "hpdchan", HPDBR_DEVICE_NAME, NEW_HPDBR_DEVICE_NAME, false ),
	HPDBR_GEN2( "hpdchan", HPDBR_SUMMIT_2_DEVICE_NAME, NEW_HPDBR_DEVICE_NAME, true ),
	HPDSC( "dsc", HPDSC_DEVICE_NAME, NEW_HPDSC_DEVICE_NAME, false ),
	VPM( "vpm", VPM_DEVICE_NAME, NEW_VPM_DEVICE_NAME, false ),
	LSS( "chan", LSS_DEVICE_NAME, NEW_LSS_DEVICE_NAME, false ),
	LSS_GEN2( "chan", LSS_SUMMIT_2_DEVICE_NAME, NEW_LSS_DEVICE_NAME, true ),
	SSC( "sc", SSC_DEVICE_NAME, NEW_SSC_DEVICE_NAME, false ),
	RDM( "rdm", RDM_DEVICE_NAME, NEW_RDM_DEVICE_NAME, false ),
	/**
	 * MSBR3600, IR and ATAC carry an empty DNS name.
	 */
	MSBR3600( "", MSBR3600_DEVICE_NAME, NEW_MSBR3600_DEVICE_NAME, false ),
	IR( "", IRBR3600_DEVICE_NAME, NEW_IRBR3600_DEVICE_NAME, false ),
	ISC( "sc", ISC_DEVICE_NAME, NEW_ISC_DEVICE_NAME, false ),
	ISR( "chan", ISR_DEVICE_NAME, NEW_ISR_DEVICE_NAME, false ),
	ISR_GEN2( "chan", ISR_SUMMIT_2_DEVICE_NAME, NEW_ISR_DEVICE_NAME, true ),
	SMARTX( "smx", SMARTX_DEVICE_NAME, NEW_SMARTX_DEVICE_NAME, false ),
	TMG( "tmg", TMG_DEVICE_NAME, NEW_TMG_DEVICE_NAME, false ),
	ATAC( "", CM_DEVICE_NAME, NEW_CM_DEVICE_NAME, false ),
	GSLC( "clc", GSLC_DEVICE_NAME, NEW_GSLC_DEVICE_NAME, false ),
	GSLC2( "clc", GSLC2_DEVICE_NAME, NEW_GSLC2_DEVICE_NAME, false ),
	GRV( "grv", GRV_DEVICE_NAME, NEW_GRV_DEVICE_NAME, false );

	public static final int MAX_CHANNEL_CONVENTIONAL_SUBSYSTEM = 200;
	public static final int MAX_CHANNEL_NON_CONVENTIONAL_SUBSYSTEM = 30;
	public static final int MAX_SITE_CONTROLLERS_NUMBER = 2;
	public static final int MAX_SITE_CONTROLLERS_NUMBER_GEO_SYSTEM = 3;

	public static final String UNKNOWN = "UNKNOWN";
	private final String m_sDnsDeviceName;
	private final String m_sDevName;
	private final String m_sNewDevName;
	private boolean m_isSummitII;

	Devices( final String dnsDeviceName, final String oldName, final String newName, boolean isSummitII )
	{
		m_sNewDevName = newName;
		m_sDevName = oldName;
		m_sDnsDeviceName = dnsDeviceName;
		m_isSummitII = isSummitII;
	}

	public String getNewDevName()
	{
		return m_sNewDevName;
	}

	public String getDevName()
	{
		return m_sDevName;
	}

	public boolean isSummit2Device()
	{
		return m_isSummitII;
	}

	public String getDnsName()
	{
		return m_sDnsDeviceName;
	}

	/**
	 * Returns the first constant, in declaration order, whose old or new name equals the argument
	 * exactly, or null if none does. Gen2 constants share their new name with the Gen1 constant
	 * declared just before them, so a new name always resolves to the Gen1 constant. A null name
	 * matches nothing and also yields null.
	 */
	public static Devices getDeviceByName( final String name )
	{
		Devices result = null;

		for ( Devices device : Devices.values() )
		{
			if ( device.getDevName().equals( name ) || device.getNewDevName().equals( name ) )
			{
				result = device;
				break;
			}
		}
		return result;
	}

	/**
	 * @param devName
	 *                    Device name, could be old (ISR...) or new style
	 *                    (ASTRO®25...)
	 * @return True if its a base (ISR, LSS, CONVBR, HPDBR)
	 */
	public static Boolean isBaseRadio( final String devName )
	{
		// Unlike isBr, this also counts the MSBR3600 and IR3600 base radios.
		return isIsrApplication( devName ) || isMsBrApplication( devName ) || isHpdBrApplication( devName ) || isConvBrApplication( devName ) || isMsBR3600Application( devName ) || isIR3600Application( devName ) || isGSLCApplication( devName ) || isGSLC2Application( devName );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (LSS...) or new style
	 *                    (ASTRO®25...)
	 * @return True if its a base (MSBR, LSS)
	 */
	public static Boolean isMsBrApplication( final String devName )
	{
		// Like the other name checks that take a devName, this throws NullPointerException for a
		// null name.
		return devName.contains( LSS_DEVICE_NAME ) || devName.contains( LSS_SUMMIT_2_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (MSBR3600...)
	 * @return True if it's an ASTRO Simulcast 3600 Base Radio (MSBR)
	 */
	public static Boolean isMsBR3600Application( final String devName )
	{
		return devName.contains( MSBR3600_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (IRBR3600...)
	 * @return True if it's an ASTRO Intelli-Repeater Base Radio (IR)
	 */
	public static Boolean isIR3600Application( final String devName )
	{
		return devName.contains( IRBR3600_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (IRBR3600...)
	 * @return True if it's an ASTRO Intelli-Repeater Base Radio (IR)
	 *         or ASTRO Simulcast 3600 Base Radio (MSBR)
	 */
	public static Boolean is3600Application( final String devName )
	{
		return isMsBR3600Application( devName ) || isIR3600Application( devName );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (CONVBR...) or new style
	 *                    (ASTRO®25...)
	 * @return True if it's CONVBR
	 */
	public static Boolean isConvBrApplication( final String devName )
	{
		return devName.contains( CONVBR_DEVICE_NAME );
	}

	public static Boolean isConvBrGen1Application( final String devName )
	{
		// The "gen2" test is a case-sensitive substring match on the whole name.
		return isConvBrApplication( devName ) && !devName.contains( "gen2" );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (HPDBR...) or new style
	 *                    (ASTRO®25...)
	 * @return True if it's HPDBR
	 */
	public static Boolean isHpdBrApplication( final String devName )
	{
		return devName.contains( HPDBR_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (ISR...) or new style (ASTRO®25...)
	 * @return True if it's ISR
	 */
	public static Boolean isIsrApplication( final String devName )
	{
		return devName.contains( ISR_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    It's VPM
	 * @return True if it's VPM
	 */
	public static Boolean isVpmPlatform( final String devName )
	{
		return devName.contains( VPM_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    Device name, could be summit, summit 2 or other device
	 *                    name
	 * @return True if it's summit I
	 */
	public static Boolean isSummitPlatform( final String devName )
	{
		// A name that also matches Summit II is reported only as Summit II, so the two checks
		// never both return true.
		return devName.contains( SUMMIT_HARDWARE ) && !isSummit2Platform( devName );
	}

	/**
	 * @param devName
	 *                    Device name, could be summit, summit 2 or other device
	 *                    name
	 * @return True if it's summit II
	 */
	public static Boolean isSummit2Platform( final String devName )
	{
		// Summit I devices have only SUMMIT_HARDWARE.
		// Summit II devices carry the " gen2" suffix. Since
		// gen2 is not contained in Summit I, just check for Summit II.
		return devName.contains( SUMMIT2_HARDWARE );
	}

	/**
	 * @param devName
	 *                    It's GCP CSC
	 * @return True if it's GCP CSC
	 */
	public static Boolean isGcpCscPlatform( final String devName )
	{
		return devName.contains( GCPCSC_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    It's GCM 8000
	 * @return True if it's GCM 8000
	 */
	public static Boolean isGcm8000Platform( final String devName )
	{
		return devName.contains( GCM8000_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    It's CONVCM
	 * @return True if it's CONVCM
	 */
	public static Boolean isGcm8000ConvPlatform( final String devName )
	{
		return devName.contains( GCM8000_CONV_DEVICE_NAME );
	}

	/**
	 * Falls back to UNKNOWN when the property is unset, so the contains check never receives null.
	 */
	public static boolean isGcm8000ConvPlatform()
	{
		return Devices.isGcm8000ConvPlatform( System.getProperty( "css.core.deviceandhwtype", UNKNOWN ) );
	}

	/**
	 * @param devName
	 *                    It's GRV
	 * @return True if it's GRV
	 */
	public static Boolean isGRV8000Platform( final String devName )
	{
		return devName.contains( GRV_DEVICE_NAME );
	}

	/** @deprecated Always returns false */
	@Deprecated
	public static Boolean isStrPlatform( final String devName )
	{
		return false;
	}

	/** @deprecated Always returns false */
	@Deprecated
	public static Boolean isQuantarPlatform( final String devName )
	{
		return false;
	}

	/**
	 * @param devName
	 *                    Device name, could be old (ISC...) or new style
	 *                    (ASTRO®25...)
	 * @return True if it's ISC
	 */
	public static Boolean isIscPlatform( final String devName )
	{
		return devName.contains( ISC_DEVICE_NAME );
	}

	public static Boolean isScSummitPlatform( final String devName )
	{
		return devName.contains( SC_SUMMIT_HARDWARE );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (Comparator Module...) or new
	 *                    style (ASTRO®25.)
	 * @return Always false
	 * @deprecated ATAC should be used instead of CM
	 */
	@Deprecated
	public static Boolean isCmPlatform( final String devName )
	{
		return false;
	}

	/**
	 * @param devName
	 *                    Device name, could be old (MTC9600...) or new style
	 *                    (ASTRO®25...)
	 * @return True if it's SSC
	 */
	public static Boolean isSscPlatform( final String devName )
	{
		return devName.contains( SSC_DEVICE_NAME );
	}

	/**
	 * @param devName
	 *                    Device name, could be old (HPDSC...) or new style
	 *                    (ASTRO®25...)
	 * @return True if it's HPDSC
	 */
	public static Boolean isHpdscPlatform( final String devName )
	{
		return devName.contains( HPDSC_DEVICE_NAME );
	}

	public static Boolean isRdmPlatform( final String devName )
	{
		return devName.contains( RDM_DEVICE_NAME );
	}

	public static Boolean isIscApplicationOnSummit()
	{
		final String deviceAndHwType = System.getProperty( "css.core.deviceandhwtype", UNKNOWN );
		// Exact equality, unlike the substring checks used elsewhere, so any extra text in the
		// property value gives false.
		return ISC_ON_SUMMIT.equals( deviceAndHwType );
	}

	public static Boolean isCMApplication( final String devName )
	{
		// Uses startsWith rather than contains, so the prefix must be at the very start of the
		// name.
		return devName.startsWith( GCM8000_DEVICE_NAME ) || devName.startsWith( GCM8000_CONV_DEVICE_NAME ) || devName.startsWith( GRV_DEVICE_NAME );
	}

	public static Boolean isHpdscApplication()
	{
		final String deviceAndHwType = System.getProperty( "css.core.deviceandhwtype", UNKNOWN );
		return isHpdscPlatform( deviceAndHwType );
	}

	public static Boolean isGSLCApplication( final String devName )
	{
		// Names matching GSLC2 are excluded, so isGSLCApplication and isGSLC2Application never
		// both return true.
		return devName.contains( GSLC_DEVICE_NAME ) && !isGSLC2Application( devName );
	}

	public static Boolean isGSLC2Application( final String devName )
	{
		return devName.contains( GSLC2_DEVICE_NAME );
	}

	public static Boolean isGRVApplication( final String devName )
	{
		return devName.contains( GRV_DEVICE_NAME );
	}

	/**
	 * Converts summit-II devices to summit-I devices. Summit-I devices have
	 * upgrades to summit-II devices, as a result the same device can be displayed
	 * in summit-I as well summit-2.
	 * Use this method to convert summit-II devices to summit-I devices.
	 *
	 * @param device
	 *                    Device to convert
	 * @return corresponding summit-I device, or the given device if it has no summit-II variant
	 */
	public static Devices convertToSummit1Device( Devices device )
	{
		Devices result;

		// A null device throws NullPointerException when the switch runs. Any constant without a
		// Summit II variant is returned unchanged.
		switch ( device )
		{
			case CONVBR_GEN2:
				result = CONVBR;
				break;
			case ISR_GEN2:
				result = ISR;
				break;
			case LSS_GEN2:
				result = LSS;
				break;
			case HPDBR_GEN2:
				result = HPDBR;
				break;
			default:
				result = device;
				break;
		}
		return result;
	}

	/**
	 * Scans from most to least specific and returns the first constant the name contains, or null
	 * when no base radio name matches.
	 */
	public static String getBrDeviceName( String devName )
	{
		String result = null;

		if ( devName.contains( LSS_SUMMIT_2_DEVICE_NAME ) )
		{
			result = LSS_SUMMIT_2_DEVICE_NAME;
		}
		else if ( devName.contains( LSS_DEVICE_NAME ) )
		{
			result = LSS_DEVICE_NAME;
		}
		else if ( devName.contains( ISR_SUMMIT_2_DEVICE_NAME ) )
		{
			result = ISR_SUMMIT_2_DEVICE_NAME;
		}
		else if ( devName.contains( ISR_DEVICE_NAME ) )
		{
			result = ISR_DEVICE_NAME;
		}
		else if ( devName.contains( HPDBR_SUMMIT_2_DEVICE_NAME ) )
		{
			result = HPDBR_SUMMIT_2_DEVICE_NAME;
		}
		else if ( devName.contains( HPDBR_DEVICE_NAME ) )
		{
			result = HPDBR_DEVICE_NAME;
		}
		else if ( devName.contains( CONVBR_SUMMIT_2_DEVICE_NAME ) )
		{
			result = CONVBR_SUMMIT_2_DEVICE_NAME;
		}
		else if ( devName.contains( CONVBR_DEVICE_NAME ) )
		{
			result = CONVBR_DEVICE_NAME;
		}
		else if ( devName.contains( MSBR3600_DEVICE_NAME ) )
		{
			result = MSBR3600_DEVICE_NAME;
		}
		else if ( devName.contains( IRBR3600_DEVICE_NAME ) )
		{
			result = IRBR3600_DEVICE_NAME;
		}
		// GSLC2 contains GSLC, so it must be checked first
		else if ( devName.contains( GSLC2_DEVICE_NAME ) )
		{
			result = GSLC2_DEVICE_NAME;
		}
		else if ( devName.contains( GSLC_DEVICE_NAME ) )
		{
			result = GSLC_DEVICE_NAME;
		}
		return result;
	}

	public static boolean isBrOrCmOrSc( String devName )
	{
		return Devices.isBr( devName ) || Devices.isCMApplication( devName ) || Devices.isSc( devName );
	}

	/**
	 * Unlike isBaseRadio, the 3600 base radios are not included here.
	 */
	public static boolean isBr( String devName )
	{
		return Devices.isMsBrApplication( devName ) || Devices.isIsrApplication( devName ) ||
				Devices.isConvBrApplication( devName ) || Devices.isHpdBrApplication( devName )
				|| isGSLCApplication( devName ) || isGSLC2Application( devName );
	}

	public static boolean isSc( String devName )
	{
		return Devices.isHpdscPlatform( devName ) || Devices.isRdmPlatform( devName ) || Devices
				.isIscPlatform( devName ) || Devices.isSscPlatform( devName ) || Devices.isGcpCscPlatform( devName );
	}

	public static boolean doesDeviceSupportClearFTPConnection( String devName )
	{
		return Devices.isVpmPlatform( devName ) || Devices.isHpdBrApplication( devName ) || Devices
				.isHpdscPlatform( devName );
	}
}
