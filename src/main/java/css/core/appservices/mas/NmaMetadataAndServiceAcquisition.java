package css.core.appservices.mas;

import css.core.appservices.cs.ConnectionService;
import css.core.appservices.das.SnmpEngineUtilities;

/**
 * This class is a sub-class of NmaMetadataAcquisition. It reads the hardware type of the device
 * over SNMP from the hardware platform OID provided by the subclass.
 * <br><br><code>
 * 1. <b>Data/Variable Members</b><br>
 * protected String m_hardwarePlatformOID<br>
 * <br>
 * 2. <b>Methods</b><br>
 * String getHardwarePlatformOID() <br>
 * String getDeviceHWType() <br>
 * </code><br>
 *
 */
public abstract class NmaMetadataAndServiceAcquisition extends NmaMetadataAcquisition
{
	/**
	 * OID location of the hardware platform MIB on the device.
	 */
	protected String m_hardwarePlatformOID;

	/**
	 * Returns the hardware platform MIB OID.
	 */
	abstract String getHardwarePlatformOID();

	protected String getDeviceHWType()
	{
		// Get HW platform
		return SnmpEngineUtilities.getSnmpValue(ConnectionService.getIPAddress(), getHardwarePlatformOID());
	}
}
