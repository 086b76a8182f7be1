package css.core.util;

public interface DeviceNames
{
	// Common suffix for Summit II devices
	String SUMMIT_II_SUFFIX = " gen2";
	String UNKNOWN = "UNKNOWN";

	// Previous naming
	/** Multisite Controller */
	String SSC_DEVICE_NAME = "MTC 9600";
	/** Repeater Site Controller */
	String ISC_DEVICE_NAME = "PSC 9600";
	/** Repeater Site Base Radio */
	String ISR_DEVICE_NAME = "ISR";
	String ISR_SUMMIT_2_DEVICE_NAME = "ISR gen2";
	/** Multisite Base Radio */
	String LSS_DEVICE_NAME = "STR 3000 Simulcast Radio";
	String LSS_SUMMIT_2_DEVICE_NAME = "STR 3000 Simulcast Radio gen2";
	/** Comparator */
	String CM_DEVICE_NAME = "ASTRO-TAC 9600";
	/** HPD Base Radio */
	String HPDBR_DEVICE_NAME = "HPDBR";
	String HPDBR_SUMMIT_2_DEVICE_NAME = "HPDBR gen2";
	/** Summit Platform */
	String SUMMIT_HARDWARE = "GTR 8000";
	/** Summit II Platform */
	String SUMMIT2_HARDWARE = "GTR 8000 gen2";
	/** HPD Site Controller */
	String HPDSC_DEVICE_NAME = "HPDSC";
	/** SC Summit Platform */
	String SC_SUMMIT_HARDWARE = "GCP 8000";
	/** GCP 8000 Conventional Site Controller Platform */
	String GCPCSC_DEVICE_NAME = "GCP CSC";
	/** GCM 8000 Comparator */
	String GCM8000_DEVICE_NAME = "GCM 8000";
	/** GCM 8000 Conventional Mode */
	String GCM8000_CONV_DEVICE_NAME = "CONVCM";
	/** SmartX Site Converter */
	String SMARTX_DEVICE_NAME = "SMARTX";
	String VPM_DEVICE_NAME = "VPM";
	String CONVBR_DEVICE_NAME = "CONVBR";
	String CONVBR_SUMMIT_2_DEVICE_NAME = "CONVBR gen2";
	String TMG_DEVICE_NAME = "TMG";
	String RDM_DEVICE_NAME = "RDM";
	/** ASTRO Simulcast 3600 Base Radio */
	String MSBR3600_DEVICE_NAME = "MSBR3600";
	/** ASTRO Intelli-Repeater Base Radio */
	String IRBR3600_DEVICE_NAME = "IRBR3600";

	/** GSLC Platform */
	String GSLC_DEVICE_NAME = "GSLC";
	/** GSLC2 Platform */
	String GSLC2_DEVICE_NAME = "GSLC2";

	String GRV_DEVICE_NAME = "GRV";

	/** Repeater Site Controller running on GCP 8000 hardware */
	String ISC_ON_SUMMIT = "PSC 9600 On GCP 8000";

	String[] BR_DEVICE_NAMES = {
			ISR_DEVICE_NAME,
			ISR_SUMMIT_2_DEVICE_NAME,
			LSS_DEVICE_NAME,
			LSS_SUMMIT_2_DEVICE_NAME,
			HPDBR_DEVICE_NAME,
			HPDBR_SUMMIT_2_DEVICE_NAME,
			CONVBR_DEVICE_NAME,
			MSBR3600_DEVICE_NAME,
			IRBR3600_DEVICE_NAME,
			CONVBR_SUMMIT_2_DEVICE_NAME
	};

	// New long naming
	/** Repeater Site Base Radio */
	String NEW_ISR_DEVICE_NAME = "ASTRO\u00ae25 Repeater Site Base Radio";
	/** Multisite Base Radio */
	String NEW_LSS_DEVICE_NAME = "ASTRO\u00ae25 Multisite Base Radio";
	/** Multisite Controller */
	String NEW_SSC_DEVICE_NAME = "ASTRO\u00ae25 Multisite Controller";
	/** Repeater Site Controller */
	String NEW_ISC_DEVICE_NAME = "ASTRO\u00ae25 Repeater Site Controller";
	/** Comparator */
	String NEW_CM_DEVICE_NAME = "ASTRO\u00ae25 Comparator";
	/** HPD Site Controller */
	String NEW_HPDSC_DEVICE_NAME = "HPD Site Controller";
	/** HPD Base Radio */
	String NEW_HPDBR_DEVICE_NAME = "HPD Base Radio";
	/** Summit Conventional Site Controller Platform */
	String NEW_GCPCSC_DEVICE_NAME = "GCP 8000 Conventional Site Controller";
	/** GCM 8000 Comparator */
	String NEW_GCM8000_DEVICE_NAME = "GCM 8000 Comparator";
	/** GCM 8000 Conventional Mode */
	String NEW_GCM8000_CONV_DEVICE_NAME = "Conventional GCM 8000 Comparator";
	/** SmartX Site Converter */
	String NEW_SMARTX_DEVICE_NAME = "SmartX Site Converter";
	String NEW_VPM_DEVICE_NAME = "MCC 7500 Console";
	String NEW_CONVBR_DEVICE_NAME = "ASTRO\u00ae25 Conventional Base Radio";
	String NEW_TMG_DEVICE_NAME = "Telephone Media Gateway";
	String NEW_RDM_DEVICE_NAME = "Reference Distribution Module";
	/** ASTRO Simulcast 3600 Base Radio */
	String NEW_MSBR3600_DEVICE_NAME = "ASTRO\u00ae Simulcast 3600 Base Radio";
	/** ASTRO Intelli-Repeater Base Radio */
	String NEW_IRBR3600_DEVICE_NAME = "ASTRO\u00ae IntelliRepeater 3600 Base Radio";

	/** G-Series Subsite Link Converter */
	String NEW_GSLC_DEVICE_NAME = "G-Series Subsite Link Converter";
	/** G-Series Secondary Subsite Link Converter */
	String NEW_GSLC2_DEVICE_NAME = "G-Series Secondary Subsite Link Converter";

	String NEW_GRV_DEVICE_NAME = "Conventional GRV 8000 Comparator";
}
