/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: an
 * OCTET STRING value.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OctetString;

/**
 * An OCTET STRING value; its text has one character a byte.
 */
public class SnmpString extends SnmpVar {

    /**
     * @param bytes the octets
     */
    public SnmpString(byte[] bytes) {
        super(new OctetString(bytes));
    }
}
