/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: a
 * variable binding.
 */
package com.adventnet.snmp.snmp2;

/**
 * An object identifier with its value.
 */
public class SnmpVarBind {

    private final SnmpOID m_oid;
    private final SnmpVar m_variable;

    /**
     * @param oid the identifier
     * @param variable its value
     */
    public SnmpVarBind(SnmpOID oid, SnmpVar variable) {
        m_oid = oid;
        m_variable = variable;
    }

    /** @return the identifier */
    public SnmpOID getObjectID() {
        return m_oid;
    }

    /** @return the value */
    public SnmpVar getVariable() {
        return m_variable;
    }

    @Override
    public String toString() {
        return m_oid + " = " + m_variable;
    }
}
