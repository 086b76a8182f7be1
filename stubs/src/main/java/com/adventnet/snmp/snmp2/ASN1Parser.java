/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: the
 * BER encoder, here used to size variable binding lists.
 */
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BEROutputStream;
import org.snmp4j.smi.VariableBinding;

/**
 * Encodes a variable binding list in BER and tells how many bytes it took.
 */
public class ASN1Parser {

    private int m_position = 0;

    /**
     * Encodes a list as the SEQUENCE of an SNMP PDU.
     *
     * @param varBinds the SnmpVarBind elements
     * @throws SnmpException when an element cannot be encoded
     */
    public void encodeVarBindList(Vector<?> varBinds) throws SnmpException {
        if (varBinds == null) {
            throw new SnmpException("No variable bindings");
        }
        VariableBinding[] bindings = new VariableBinding[varBinds.size()];
        int length = 0;
        for (int i = 0; i < bindings.length; i++) {
            Object element = varBinds.get(i);
            if (!(element instanceof SnmpVarBind)) {
                throw new SnmpException("Not a variable binding: " + element);
            }
            SnmpVarBind varBind = (SnmpVarBind) element;
            if (varBind.getObjectID() == null || varBind.getObjectID().toOID() == null
                    || varBind.getVariable() == null) {
                throw new SnmpException("Invalid variable binding: " + varBind);
            }
            bindings[i] = new VariableBinding(varBind.getObjectID().toOID(), varBind.getVariable().toVariable());
            length += bindings[i].getBERLength();
        }
        int total = length + BER.getBERLengthOfLength(length) + 1;
        BEROutputStream out = new BEROutputStream(ByteBuffer.allocate(total));
        try {
            BER.encodeHeader(out, BER.SEQUENCE, length);
            for (VariableBinding binding : bindings) {
                binding.encodeBER(out);
            }
        } catch (IOException e) {
            throw new SnmpException("Encoding failed: " + e.getMessage());
        }
        m_position = out.getBuffer().position();
    }

    /** @return the number of bytes the last encoding produced */
    public int getPosition() {
        return m_position;
    }
}
