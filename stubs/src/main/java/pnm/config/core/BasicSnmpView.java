/*
 * Stand-in for the PNM engine (not the engine itself): an SNMP view, the
 * objects of one object type read and written together. Read from the
 * BasicSnmpView elements of the device's configuration file: snmp_view_name,
 * object_type_name, version, snmp_get_type ("GET" for one get of instance
 * OIDs, absent for a get-next walk), instance_id_attribute,
 * related_instance_id_attribute, region_attribute, table_row_apply_flag.
 */
package pnm.config.core;

import java.util.Enumeration;

import pnm.config.MetadataObject;

/**
 * An SNMP view of an object type.
 */
public class BasicSnmpView extends MetadataObject {

    /** @return every view */
    public static Enumeration getInstances() {
        return getInstances(BasicSnmpView.class);
    }

    /**
     * @param objectTypeName object type of the view
     * @param version metadata version
     * @param snmpViewName name of the view
     * @return the view, null when none
     */
    public static BasicSnmpView getByKeys(String objectTypeName, String version, String snmpViewName) {
        return getByKey(BasicSnmpView.class, key(objectTypeName, version, snmpViewName));
    }

    @Override
    public String getKey() {
        return key(get_object_type_name(), get_version(), get_snmp_view_name());
    }

    /** @return name of the view */
    public String get_snmp_view_name() {
        return get("snmp_view_name");
    }

    /** @return the object type */
    public String get_object_type_name() {
        return get("object_type_name");
    }

    /** @return the metadata version */
    public String get_version() {
        return get("version");
    }

    /** @return "GET" when the view is read with one get, null when walked with get-next */
    public String get_snmp_get_type() {
        return get("snmp_get_type");
    }

    /** @return the attribute(s) giving the instance id of a row ("a|b"), null for scalars */
    public String get_instance_id_attribute() {
        return get("instance_id_attribute");
    }

    /** @return "dynamic_table" for a table whose rows are made and removed, else null */
    public String get_related_instance_id_attribute() {
        return get("related_instance_id_attribute");
    }

    /** @return the row status attribute of a dynamic table, "" when none */
    public String get_region_attribute() {
        return get("region_attribute") != null ? get("region_attribute") : "";
    }

    /** @return the attribute written to apply a table row, null when none */
    public String getTableRowApplyFlagFieldName() {
        return get("table_row_apply_flag");
    }

    @Override
    public String toString() {
        return "BasicSnmpView " + getKey();
    }
}
