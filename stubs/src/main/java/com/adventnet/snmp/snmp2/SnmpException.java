/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: the
 * error of an SNMP call.
 */
package com.adventnet.snmp.snmp2;

/**
 * A value, an OID or a session could not be made or used.
 */
public class SnmpException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public SnmpException(String message) {
        super(message);
    }
}
