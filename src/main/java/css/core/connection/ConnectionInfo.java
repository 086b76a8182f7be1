package css.core.connection;

/**
 * ConnectionInfo holds the parameters of the connection to the device: its
 * type (1 Ethernet, 0 serial), its state (1 connected, 0 not), the device
 * type, the serial port and baud rate, the device IP address and the MOSCAD
 * multiplier.
 */
public final class ConnectionInfo {

    private static int c_connectionState = 0;
    private static int c_connectionType = 1;
    private static String c_deviceType = null;
    private static String c_port = null;
    private static String c_baudRate = null;
    private static String c_ipAddress = null;
    private static String c_moscadMultiplier = null;

    private ConnectionInfo() {
    }

    /** @return 1 when connected, 0 when not */
    public static synchronized int getConnectionState() {
        return c_connectionState;
    }

    /** @param state 1 when connected, 0 when not */
    public static synchronized void setConnectionState(int state) {
        c_connectionState = state;
    }

    /** @return 1 for Ethernet, 0 for serial */
    public static synchronized int getConnectionType() {
        return c_connectionType;
    }

    /** @param type 1 for Ethernet, 0 for serial */
    public static synchronized void setConnectionType(int type) {
        c_connectionType = type;
    }

    /** @return the device type */
    public static synchronized String getDeviceType() {
        return c_deviceType;
    }

    /** @param deviceType the device type */
    public static synchronized void setDeviceType(String deviceType) {
        c_deviceType = deviceType;
    }

    /** @return the name of the serial port */
    public static synchronized String getSerialPortName() {
        return c_port;
    }

    /** @param port the name of the serial port */
    public static synchronized void setPort(String port) {
        c_port = port;
    }

    /** @return the baud rate of the serial port */
    public static synchronized String getSerialPortbaudRate() {
        return c_baudRate;
    }

    /** @param baudRate the baud rate of the serial port */
    public static synchronized void setBaudRate(String baudRate) {
        c_baudRate = baudRate;
    }

    /** @return the IP address (or name) of the device */
    public static synchronized String getDeviceIpAddress() {
        return c_ipAddress;
    }

    /** @param ipAddress the IP address (or name) of the device */
    public static synchronized void setDeviceIpAddr(String ipAddress) {
        c_ipAddress = ipAddress;
    }

    /** @return the MOSCAD multiplier */
    public static synchronized String getMoscadMultiplier() {
        return c_moscadMultiplier;
    }

    /** @param multiplier the MOSCAD multiplier */
    public static synchronized void setMoscadMultiplier(String multiplier) {
        c_moscadMultiplier = multiplier;
    }
}
