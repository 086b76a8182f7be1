package css.core.appservices.mas;

/**
 * Subclass of NmaMetadataAndServiceAcquisition providing the hardware platform OID.
 * <br><br>Public methods are inherited from NmaMetadataAndServiceAcquisition
 * <br>
 * <br>
 * <b>1. Data/Variable Members</b><br>
 * private static final String ACTUAL_HW_PLATFORM_OID - hw platform OID<br>
 * <br>
 * <b>2. Methods</b><br>
 * String getHardwarePlatformOID()<br>
 *
 */
public class ScNmaMetadataAndServiceAcquisition extends NmaMetadataAndServiceAcquisition
{
	/**
	 * OID of the hardware platform MIB
	 */
	private static final String ACTUAL_HW_PLATFORM_OID = ".1.3.6.1.4.1.161.3.6.23.2.4.4.1.5";

	/* (non-Javadoc)
	 * @see css.core.appservices.mas.NmaMetadataAndServiceAcquisition#getHardwarePlatformOID()
	 */
	String getHardwarePlatformOID()
	{
		return ACTUAL_HW_PLATFORM_OID;
	}
}
