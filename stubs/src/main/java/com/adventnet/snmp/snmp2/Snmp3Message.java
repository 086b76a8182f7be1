/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: the
 * SNMPv3 message a received PDU came in.
 */
package com.adventnet.snmp.snmp2;

/**
 * The security outcome of a received SNMPv3 message. snmp4j passes on only
 * messages whose digest and decryption succeeded; a message is taken as not
 * authenticated when it came without authentication for a user that has an
 * authentication key, or for an unknown user.
 */
public class Snmp3Message {

    private final boolean m_authenticationFailed;

    Snmp3Message(boolean authenticationFailed) {
        m_authenticationFailed = authenticationFailed;
    }

    /** @return true when the message was not authenticated as its user requires */
    public boolean isAuthenticationFailed() {
        return m_authenticationFailed;
    }
}
