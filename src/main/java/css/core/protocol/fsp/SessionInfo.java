package css.core.protocol.fsp;

import css.core.util.CssConstants;

/**
 * Holds the information of one fsp session.
 */
class SessionInfo implements CssConstants {

    private String m_name;
    private int m_ID;
    private int m_portNumber;
    private Protocol m_instanceHandle;

    /**
     * Create a new fsp session information object
     */
    public SessionInfo(int id, String name, int portNumber, Protocol instanceHandle) {
        m_ID = id;
        m_name = name;
        m_portNumber = portNumber;
        m_instanceHandle = instanceHandle;
    }

    /**
     * Returns the session ID.
     */
    public int getID() {
        return m_ID;
    }

    /**
     * Returns the port number for the protocol
     */
    public int getPortNumber() {
        return m_portNumber;
    }

    /**
     * Returns the name of this session
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns a handle to the protocol instance
     */
    public Protocol getHandle() {
        return m_instanceHandle;
    }
}
