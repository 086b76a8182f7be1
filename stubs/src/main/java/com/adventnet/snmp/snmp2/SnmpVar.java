/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: the
 * value of a variable binding.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * A typed SNMP value. Types are the BER tags: 2 INTEGER, 4 OCTET STRING, 6
 * OBJECT IDENTIFIER, 64 IpAddress, 65 Counter32, 66 Gauge32, 67 TimeTicks, 70
 * Counter64; 50 is the project's IP address written as a four-character
 * string, sent as an OCTET STRING.
 */
public class SnmpVar {

    /** The project's syntax of an IP address held in a four-character string. */
    static final byte IP_OCTET_STRING_SYNTAX = 50;

    private static final long MAX_UNSIGNED_32 = 0xFFFFFFFFL;

    private final Variable m_variable;

    SnmpVar(Variable variable) {
        m_variable = variable;
    }

    /**
     * Makes a value of a type from its text.
     *
     * @param value the text: a decimal number, the characters of an octet
     *            string (one byte each), a dotted OID or IP address
     * @param type the type (see the class comment)
     * @return the value
     * @throws SnmpException when the text does not fit the type or the type is
     *             unknown
     */
    public static SnmpVar createVariable(String value, byte type) throws SnmpException {
        if (value == null) {
            throw new SnmpException("No value for type " + type);
        }
        try {
            switch (type) {
            case SMIConstants.SYNTAX_INTEGER:
                return new SnmpVar(new Integer32(Integer.parseInt(value.trim())));
            case SMIConstants.SYNTAX_OCTET_STRING:
            case IP_OCTET_STRING_SYNTAX:
                return new SnmpString(toLowBytes(value));
            case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
                return new SnmpVar(new OID(value.trim()));
            case SMIConstants.SYNTAX_IPADDRESS:
                return new SnmpVar(new IpAddress(toIpBytes(value)));
            case SMIConstants.SYNTAX_COUNTER32:
                return new SnmpVar(new Counter32(toUnsigned32(value)));
            case SMIConstants.SYNTAX_GAUGE32:
                return new SnmpVar(new Gauge32(toUnsigned32(value)));
            case SMIConstants.SYNTAX_TIMETICKS:
                return new SnmpVar(new TimeTicks(toUnsigned32(value)));
            case SMIConstants.SYNTAX_COUNTER64:
                return new SnmpVar(new Counter64(Long.parseLong(value.trim())));
            default:
                throw new SnmpException("Unknown type " + type);
            }
        } catch (IllegalArgumentException e) {
            throw new SnmpException("Value '" + value + "' does not fit type " + type);
        }
    }

    /**
     * Wraps a value received from snmp4j.
     *
     * @param variable the value
     * @return an SnmpString for an OCTET STRING, else an SnmpVar
     */
    static SnmpVar fromVariable(Variable variable) {
        if (variable instanceof OctetString) {
            return new SnmpString(((OctetString) variable).getValue());
        }
        return new SnmpVar(variable);
    }

    /** @return the snmp4j value */
    public Variable toVariable() {
        return m_variable;
    }

    /** @return the type (BER tag) */
    public byte getType() {
        return (byte) m_variable.getSyntax();
    }

    /**
     * @return the value: Integer for INTEGER, Long for the unsigned and 64-bit
     *         counters and TimeTicks, the text for an OCTET STRING (one
     *         character a byte), the dotted text for an IpAddress or an OID
     */
    public Object toValue() {
        if (m_variable instanceof Integer32) {
            return Integer.valueOf(((Integer32) m_variable).getValue());
        }
        if (m_variable instanceof UnsignedInteger32) {
            return Long.valueOf(((UnsignedInteger32) m_variable).getValue());
        }
        if (m_variable instanceof Counter64) {
            return Long.valueOf(((Counter64) m_variable).getValue());
        }
        return toString();
    }

    /** @return the value as text; an OID with a leading dot */
    @Override
    public String toString() {
        if (m_variable instanceof OID) {
            return "." + ((OID) m_variable).toDottedString();
        }
        if (m_variable instanceof OctetString) {
            byte[] bytes = ((OctetString) m_variable).getValue();
            char[] chars = new char[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                chars[i] = (char) (bytes[i] & 0xFF);
            }
            return new String(chars);
        }
        return m_variable.toString();
    }

    /**
     * @param text characters
     * @return the low byte of each character
     */
    static byte[] toLowBytes(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    private static byte[] toIpBytes(String text) {
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IP address: " + text);
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int part = Integer.parseInt(parts[i]);
            if (part < 0 || part > 255) {
                throw new IllegalArgumentException("Not an IP address: " + text);
            }
            bytes[i] = (byte) part;
        }
        return bytes;
    }

    private static long toUnsigned32(String text) {
        long value = Long.parseLong(text.trim());
        if (value < 0 || value > MAX_UNSIGNED_32) {
            throw new IllegalArgumentException("Out of range: " + text);
        }
        return value;
    }
}
