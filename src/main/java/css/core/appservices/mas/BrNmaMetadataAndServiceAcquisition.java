package css.core.appservices.mas;

/** The class for the NMA metadata, service acquisition legacy devices, like BR */
public class BrNmaMetadataAndServiceAcquisition extends NmaMetadataAndServiceAcquisition
{
	/** The current hardware platform OID Value */
	private static final String	ACTUAL_HW_PLATFORM_OID	= ".1.3.6.1.4.1.161.3.6.22.2.1.4.1.13";

	/**
	 * Returns the OID value of the current hardware platform.
	 * 
	 * @return the OID value of the HW platform
	 */
	@Override
	String getHardwarePlatformOID()
	{
		return ACTUAL_HW_PLATFORM_OID;
	}
}
