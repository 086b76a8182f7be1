package css.core.appservices.cs.ci;

/**
 * The connection interface provides methods to determine whether 
 * a device is connected and if present determine the device type.
 */
public interface ConnectionInterface
{
	/**
	 * Check if physical connection was established and if connected
	 * return if same.
	 * @return Integer Error code if not connected, success otherwise
	 */
	 public int checkPhysicalConnection();
	 
	 /**
	 * Check device type if connected and return success or failure.
	 * @return Integer Error code if not connected, success otherwise.
	 */
	 public int checkDeviceType();
	 
	 /** Return the type of device from active connection interface.
	  * @return String Type of device.
	  */
	 public String getDeviceType();
	 
	 /**
		 * Find and returns the active local interface.
		 * 
		 * @return Active local address to be used to detect the TCP connections 
		 *         performed by the protocol module.
		 */
		public String findActiveLocalInterface();

}
