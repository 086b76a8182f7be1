/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: an
 * object identifier.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

/**
 * An object identifier, written in dotted form with a leading dot.
 */
public class SnmpOID {

    private final OID m_oid;

    /**
     * @param dotted the identifier in dotted form, with or without a leading
     *            dot; an invalid text gives an identifier that cannot be
     *            encoded
     */
    public SnmpOID(String dotted) {
        OID oid = null;
        try {
            if (dotted != null && dotted.trim().length() > 0) {
                oid = new OID(dotted.trim());
            }
        } catch (RuntimeException e) {
            oid = null;
        }
        m_oid = oid;
    }

    SnmpOID(OID oid) {
        m_oid = oid;
    }

    /** @return the snmp4j identifier, null when the text was invalid */
    OID toOID() {
        return m_oid;
    }

    /** @return the identifier as ".1.3.6...", null when the text was invalid */
    @Override
    public String toString() {
        return (m_oid == null) ? null : "." + m_oid.toDottedString();
    }
}
