package css.core.util.lock;

import css.core.connection.ConnectionInfo;

/**
 * InstanceLocker keeps the running instances of CSS apart: only one instance
 * runs at a time, and a device is connected to by one instance only.
 */
public interface InstanceLocker {

    /**
     * Locks the application instance.
     *
     * @return false when another instance holds the lock
     */
    boolean lockInstance();

    /**
     * @param connection a connection
     * @return whether another instance holds the connection
     */
    boolean isConnectionLocked(ConnectionInterpreter connection);

    /**
     * Locks a connection for this instance.
     *
     * @param connection the connection
     * @return false when another instance holds it
     */
    boolean lockConnection(ConnectionInterpreter connection);

    /**
     * Releases a connection held by this instance.
     *
     * @param connection the connection
     */
    void unlockConnection(ConnectionInterpreter connection);

    /** A connection, named by a string common to all instances. */
    public abstract static class ConnectionInterpreter {
        /** @return the name of the connection, null when it has none */
        public abstract String getCommonConnectionString();
    }

    /** The current Ethernet connection: the device address. */
    public static class EthernetConnectionInterpreter extends ConnectionInterpreter {
        @Override
        public String getCommonConnectionString() {
            String ip = ConnectionInfo.getDeviceIpAddress();
            return ip == null ? null : "ethernet_" + ip.toLowerCase();
        }
    }

    /** The current serial connection: the port. */
    public static class SerialConnectionInterpreter extends ConnectionInterpreter {
        @Override
        public String getCommonConnectionString() {
            String port = ConnectionInfo.getSerialPortName();
            return port == null ? null : "serial_" + port.toLowerCase();
        }
    }

    /** An Ethernet connection to a given address. */
    public static class StringEthernetInterpreter extends ConnectionInterpreter {
        private final String m_ip;

        /** @param ip address of the device */
        public StringEthernetInterpreter(String ip) {
            m_ip = ip;
        }

        @Override
        public String getCommonConnectionString() {
            return m_ip == null ? null : "ethernet_" + m_ip.toLowerCase();
        }
    }
}
