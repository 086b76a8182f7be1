/*
 * Stand-in for the PNM engine (not the engine itself): the OID of an
 * attribute of an object type. Read from the SnmpMap elements of the
 * device's configuration file: object_type_name, version, attribute_name,
 * data_owner ("M" manager, "A" agent), snmp_field_oid.
 */
package pnm.config.core;

import java.util.Enumeration;

import pnm.config.MetadataObject;

/**
 * Maps an attribute to the OID of its SNMP field.
 */
public class SnmpMap extends MetadataObject {

    /** @return every mapping */
    public static Enumeration getInstances() {
        return getInstances(SnmpMap.class);
    }

    @Override
    public String getKey() {
        return key(get_object_type_name(), get_version(), get_attribute_name());
    }

    /** @return the object type */
    public String get_object_type_name() {
        return get("object_type_name");
    }

    /** @return the metadata version */
    public String get_version() {
        return get("version");
    }

    /** @return the attribute */
    public String get_attribute_name() {
        return get("attribute_name");
    }

    /** @return who owns the data: "M" (manager) or "A" (agent) */
    public String get_data_owner() {
        return get("data_owner");
    }

    /** @return OID of the SNMP field (an instance OID for views read with GET, else the object's) */
    public String get_snmp_field_oid() {
        return get("snmp_field_oid");
    }

    @Override
    public String toString() {
        return "SnmpMap " + getKey() + " " + get_snmp_field_oid();
    }
}
