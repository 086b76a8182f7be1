/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: the
 * UDP settings of a session and the sender of a received PDU.
 */
package com.adventnet.snmp.snmp2;

/**
 * Where a session listens (local addresses, port, receive buffer), and for a
 * received PDU, the address it came from.
 */
public class UDPProtocolOptions {

    /** The port a session listens on when none is set (SNMP traps). */
    static final int DEFAULT_LOCAL_PORT = 162;

    private String[] m_localAddresses = null;
    private int m_localPort = DEFAULT_LOCAL_PORT;
    private int m_receiveBufferSize = 0;
    private String m_remoteHost = null;

    /**
     * Options to listen on every interface on port 162.
     */
    public UDPProtocolOptions() {
    }

    UDPProtocolOptions(String remoteHost) {
        m_remoteHost = remoteHost;
    }

    /** @param addresses the local addresses to listen on, null for all */
    public void setLocalAddresses(String[] addresses) {
        m_localAddresses = (addresses == null) ? null : addresses.clone();
    }

    /** @param port the local port to listen on */
    public void setLocalPort(int port) {
        m_localPort = port;
    }

    /** @param size the socket receive buffer in bytes, 0 for the system's */
    public void setReceiveBufferSize(int size) {
        m_receiveBufferSize = size;
    }

    /** @return the numeric address a received PDU came from, null otherwise */
    public String getRemoteHost() {
        return m_remoteHost;
    }

    String[] getLocalAddresses() {
        return m_localAddresses;
    }

    int getLocalPort() {
        return m_localPort;
    }

    int getReceiveBufferSize() {
        return m_receiveBufferSize;
    }
}
