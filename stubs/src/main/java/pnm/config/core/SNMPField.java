/*
 * Stand-in for the PNM engine (not the engine itself): an SNMP object of the
 * device. Read from the SNMPField elements of the device's configuration
 * file: snmp_field_oid, snmp_field_name, snmp_view_name, syntax (2 INTEGER,
 * 4 OCTET STRING, 64 IpAddress, ...), access (1 read-only, 2 read-write,
 * 3 write-only).
 */
package pnm.config.core;

import java.util.Enumeration;

import pnm.config.MetadataObject;

/**
 * An SNMP object: OID, name, view, syntax and access.
 */
public class SNMPField extends MetadataObject {

    /** @return every SNMP object */
    public static Enumeration getInstances() {
        return getInstances(SNMPField.class);
    }

    /**
     * @param oid OID of an object
     * @return the object, null when none
     */
    public static SNMPField getByKeys(String oid) {
        return getByKey(SNMPField.class, oid);
    }

    @Override
    public String getKey() {
        return get_snmp_field_oid();
    }

    /** @return OID of the object */
    public String get_snmp_field_oid() {
        return get("snmp_field_oid");
    }

    /** @return name of the object */
    public String get_snmp_field_name() {
        return get("snmp_field_name");
    }

    /** @return the view the object is read and written in */
    public String get_snmp_view_name() {
        return get("snmp_view_name");
    }

    /** @return its syntax (SNMP type code) */
    public int get_syntax() {
        return getInt("syntax", 4);
    }

    /** @return 1 read-only, 2 read-write, 3 write-only */
    public int get_access() {
        return getInt("access", 2);
    }

    @Override
    public String toString() {
        return "SNMPField " + get_snmp_field_name() + " " + get_snmp_field_oid();
    }
}
