/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: the
 * receiver of the PDUs that reach a session.
 */
package com.adventnet.snmp.snmp2;

/**
 * Gets the PDUs received by an SnmpSession.
 */
public interface SnmpClient {

    /**
     * Called before callback when the session checks received PDUs (see
     * SnmpSession.setTrapAuthEnable).
     *
     * @param pdu the received PDU
     * @param community its community (v1/v2c) or user name (v3)
     * @return false to drop the PDU
     */
    boolean authenticate(SnmpPDU pdu, String community);

    /**
     * @param session the session that received the PDU
     * @param pdu the PDU
     * @param requestID its request id
     * @return true when the PDU was consumed
     */
    boolean callback(SnmpSession session, SnmpPDU pdu, int requestID);

    /**
     * @param message a trace of the session
     */
    void debugPrint(String message);
}
