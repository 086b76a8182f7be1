/*
 * Stand-in for the PNM engine (not the engine itself): a value read from the
 * device, by attribute name and instance (1 for a scalar, the row number for
 * a table column). The values read make the parameter file of a read
 * configuration (EngineUtilities.createParamFile).
 */
package pnm.config.misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.configwindow.Window;

/**
 * A value read from the device.
 */
public class ParamData {

    private static final Map<String, ParamData> c_instances = new LinkedHashMap<String, ParamData>();
    private static ParamData c_last = null;

    private final String m_fieldName;
    private final String m_value;
    private final int m_instance;

    /**
     * Keeps a value read (in place of one kept for the same name and instance).
     *
     * @param fieldName attribute name of the value
     * @param value the value
     * @param instance its instance (1 for a scalar, the row number for a table column)
     */
    public ParamData(String fieldName, String value, String instance) {
        m_fieldName = fieldName;
        m_value = value;
        m_instance = Integer.parseInt(instance.trim());
        synchronized (ParamData.class) {
            c_instances.put(fieldName + "|" + m_instance, this);
            c_last = this;
        }
    }

    /**
     * @param fieldName attribute name of a value
     * @param instance its instance
     * @return the value kept, null when none
     */
    public static synchronized ParamData getByKeys(String fieldName, int instance) {
        return c_instances.get(fieldName + "|" + instance);
    }

    /** @return the value last kept, null when none */
    public static synchronized ParamData getLastInstance() {
        return c_last;
    }

    /** Forgets every value. */
    public static synchronized void removeAllInstances() {
        c_instances.clear();
        c_last = null;
    }

    /** @return every value kept, in the order read */
    public static synchronized Enumeration<ParamData> getInstances() {
        return Collections.enumeration(new ArrayList<ParamData>(c_instances.values()));
    }

    /** @return the value (a String) */
    public Object getFieldValue() {
        return m_value;
    }

    /**
     * @return the values kept, as values of a configuration: a field takes
     *         the value of its attribute at instance 1, a table as many rows as
     *         the highest instance of its columns
     */
    public static ParamFileHandler.Values asValues() {
        return new ParamFileHandler.Values() {
            @Override
            public String field(ConfigurationFields field) {
                ParamData data = getByKeys(attributeOf(field), 1);
                return data == null ? null : String.valueOf(data.getFieldValue());
            }

            @Override
            public List<Map<String, String>> rows(Window.Group table) {
                List<ConfigurationFields> columns = ParamFileHandler.getFields(table);
                int count = 0;
                Enumeration<ParamData> all = getInstances();
                while (all.hasMoreElements()) {
                    ParamData data = all.nextElement();
                    for (ConfigurationFields column : columns) {
                        if (attributeOf(column).equals(data.m_fieldName)) {
                            count = Math.max(count, data.m_instance);
                        }
                    }
                }
                if (count == 0) {
                    return null;
                }
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (int i = 1; i <= count; i++) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    for (ConfigurationFields column : columns) {
                        ParamData data = getByKeys(attributeOf(column), i);
                        if (data != null) {
                            row.put(column.get_field_name(), String.valueOf(data.getFieldValue()));
                        }
                    }
                    rows.add(row);
                }
                return rows;
            }
        };
    }

    private static String attributeOf(ConfigurationFields field) {
        return field.get_attribute_name() != null ? field.get_attribute_name() : field.get_field_name();
    }

    @Override
    public String toString() {
        return m_fieldName + "[" + m_instance + "]=" + m_value;
    }
}
