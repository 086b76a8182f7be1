/*
 * Stand-in for the PNM engine (not the engine itself): a field of a built
 * configuration window (a control, or a cell of a table) and its values:
 * current (as edited), commit (applied), saved (as in the last param file
 * read or written), and the value it was built with.
 */
package pnm.config.configwindow;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import pnm.config.MetadataObject;
import pnm.config.configmetadata.ConfigurationFields;
import pnm.ui.PnmField;
import pnm.ui.PnmTable;
import pnm.util.EngineUtilities;
import pnm.util.PnmEvent;

/**
 * A field of a built configuration window.
 */
public class XField extends MetadataObject {

    /** Shows a value in the control or table cell of a field. */
    public interface View {
        /**
         * @param field the field
         * @param internalValue its value
         */
        void show(XField field, String internalValue);
    }

    private final String m_id;
    private final XWindow m_window;
    private final ConfigurationFields m_config;
    private final String m_groupName;
    private final int m_row;
    private final String m_groupId;
    private Object m_fieldId = null;
    private View m_view = null;
    private Map<String, String> m_enumValues = null;
    private volatile String m_currentValue;
    private volatile String m_commitValue;
    private volatile String m_savedValue;
    private final String m_builtValue;
    private volatile int m_isValid = 1;
    private volatile int m_changeIndicator = 0;
    private volatile int m_fieldState = 1;
    private volatile boolean m_disabledByDependency = false;
    private boolean m_showing = false;

    /**
     * Makes the field of a control or of a table cell and keeps it.
     *
     * @param window its window
     * @param config metadata of the field
     * @param groupName the group (for a cell: the table) it is in
     * @param row index of its table row, -1 for a control
     * @param groupId id of its TableRow, null for a control
     * @param value the value it is built with
     */
    public XField(XWindow window, ConfigurationFields config, String groupName, int row, String groupId, String value) {
        m_window = window;
        m_config = config;
        m_groupName = groupName;
        m_row = row;
        m_groupId = groupId;
        m_id = key(window.get_window_name(), groupName, row, config.get_field_name());
        m_currentValue = value;
        m_commitValue = value;
        m_savedValue = value;
        m_builtValue = value;
        register(this);
        window.addField(this);
    }

    /** @return every field of the built windows */
    public static Enumeration getInstances() {
        return getInstances(XField.class);
    }

    @Override
    public String getKey() {
        return m_id;
    }

    /** @return name of the field */
    public String get_field_name() {
        return m_config.get_field_name();
    }

    /** @return name of its attribute type */
    public String get_field_type() {
        return m_config.getAttributeType();
    }

    /** @return its control (for a table cell, the table), null when hidden */
    public Object get_field_id() {
        return m_fieldId;
    }

    /** @return id of its TableRow, null when it is not a table cell */
    public Object get_group_id() {
        return m_groupId;
    }

    /** @return the value as edited */
    public String get_current_value() {
        return m_currentValue;
    }

    /** @param value the value as edited */
    public void set_current_value(String value) {
        m_currentValue = value;
    }

    /** @return the applied value */
    public String get_commit_value() {
        return m_commitValue;
    }

    /** @param value the applied value */
    public void set_commit_value(String value) {
        m_commitValue = value;
    }

    /** @return the value of the last param file read or written */
    public String get_saved_value() {
        return m_savedValue;
    }

    /** @param value the value of the last param file read or written */
    public void set_saved_value(String value) {
        m_savedValue = value;
    }

    /** @return the value the field was built with */
    public String getBuiltValue() {
        return m_builtValue;
    }

    /** @param valid 1 valid, 0 not valid */
    public void set_is_valid(int valid) {
        m_isValid = valid;
    }

    /** @param indicator 0 unchanged, 1 changed, 2 invalid */
    public void set_change_indicator(int indicator) {
        m_changeIndicator = indicator;
    }

    /** @param modified 1 when changed */
    public void set_modified(int modified) {
        // nothing reads it: the indicator is set by set_change_indicator
    }

    /** @param state 1 enabled, 0 disabled */
    public void set_field_state(int state) {
        m_fieldState = state;
    }

    /** @param disabled whether a dependency disabled the field */
    public void setDisabledByDependency(boolean disabled) {
        m_disabledByDependency = disabled;
    }

    /** @return whether the field takes part in checks (enabled, not disabled by a dependency) */
    public boolean isEnabled() {
        return m_fieldState == 1 && !m_disabledByDependency;
    }

    /** @return metadata of the field */
    public ConfigurationFields getConfiguration() {
        return m_config;
    }

    /** @return its window */
    public XWindow getWindow() {
        return m_window;
    }

    /** @return the group (for a cell: the table) it is in */
    public String getGroupName() {
        return m_groupName;
    }

    /** @return index of its table row, -1 for a control */
    public int getRow() {
        return m_row;
    }

    /** @return whether it is a table cell */
    public boolean isTableCell() {
        return m_row >= 0;
    }

    /**
     * @param fieldId its control (for a cell, the table)
     * @param view what shows its value
     */
    public void setView(Object fieldId, View view) {
        m_fieldId = fieldId;
        m_view = view;
    }

    /**
     * @param internalValue a value of the field
     * @return the text shown for it
     */
    public String toActual(String internalValue) {
        if (m_enumValues != null && m_enumValues.containsKey(internalValue)) {
            return m_enumValues.get(internalValue);
        }
        return m_config.toActual(internalValue);
    }

    /**
     * @param actualValue a text shown for the field
     * @return its value
     */
    public String toInternal(String actualValue) {
        if (m_enumValues != null) {
            for (Map.Entry<String, String> value : m_enumValues.entrySet()) {
                if (value.getValue().equals(actualValue)) {
                    return value.getKey();
                }
            }
        }
        return m_config.toInternal(actualValue);
    }

    /**
     * The user edited the field.
     *
     * @param internalValue its new value
     */
    public void edited(String internalValue) {
        if (m_showing) {
            return;
        }
        m_currentValue = internalValue;
        refreshIndicator(false);
        runFieldDependencies(true);
    }

    /**
     * Handles an event sent to the field: "fld3__set_value" {value, Boolean
     * unchecked} sets its value; "fld2__value_change" {value, Boolean} shows
     * the value; "fld4__build_enum_field" {Integer rows, String values, Boolean}
     * gives a list field new values ("value:label" items, comma separated).
     *
     * @param event the event
     */
    public void handleEvent(PnmEvent event) {
        Object[] args = event.getArguments();
        String name = event.getEventName();
        if ("fld3__set_value".equals(name)) {
            m_currentValue = (String) args[0];
            show(m_currentValue);
            refreshIndicator(Boolean.TRUE.equals(args[1]));
            runFieldDependencies(true);
        } else if ("fld2__value_change".equals(name)) {
            show((String) args[0]);
            refreshIndicator(true);
        } else if ("fld4__build_enum_field".equals(name)) {
            Map<String, String> values = new LinkedHashMap<String, String>();
            StringTokenizer items = new StringTokenizer((String) args[1], ",");
            while (items.hasMoreTokens()) {
                String item = items.nextToken().trim();
                int colon = item.indexOf(':');
                values.put(colon < 0 ? item : item.substring(0, colon), colon < 0 ? item : item.substring(colon + 1));
            }
            m_enumValues = values;
            PnmField.setEnumList(m_fieldId, ((Integer) args[0]).intValue(), values.values());
            show(m_currentValue);
        }
    }

    /**
     * Enables or disables the fields this one enables (their enabled_by
     * names it) by its current value; in a table, those of the same row.
     *
     * @param cascade whether the fields changed run their dependencies too
     */
    public void runFieldDependencies(boolean cascade) {
        Enumeration fields = isTableCell() ? m_window.getTableFieldsInWindow() : m_window.getFieldsInWindow();
        while (fields.hasMoreElements()) {
            XField other = (XField) fields.nextElement();
            if (get_field_name().equals(other.m_config.getEnablingField()) && other.m_row == m_row) {
                boolean enable = other.m_config.isEnabledBy(m_currentValue);
                if (enable == other.m_disabledByDependency) {
                    other.setDisabledByDependency(!enable);
                    other.set_field_state(enable ? 1 : 0);
                    PnmField.setEditable(other.m_fieldId, enable && !other.m_config.isReadOnly());
                    if (cascade) {
                        other.runFieldDependencies(true);
                    }
                }
            }
        }
    }

    /**
     * Checks the current value against the metadata.
     *
     * @return whether it is valid (a disabled field always is)
     */
    public boolean validate() {
        boolean valid = !isEnabled() || (m_enumValues != null ? m_enumValues.containsKey(m_currentValue)
                : m_config.isValid(m_currentValue));
        m_isValid = valid ? 1 : 0;
        refreshIndicator(true);
        return valid;
    }

    /**
     * Shows the indicator of the field: invalid when last checked so,
     * changed when the value differs from the saved one, else unchanged.
     *
     * @param keepValidity false to forget the result of the last check
     */
    public void refreshIndicator(boolean keepValidity) {
        if (!keepValidity) {
            m_isValid = 1;
        }
        boolean changed = m_currentValue == null ? m_savedValue != null : !m_currentValue.equals(m_savedValue);
        m_changeIndicator = m_isValid == 0 ? 2 : changed ? 1 : 0;
        if (isTableCell()) {
            TableRow row = TableRow.getByKeys(m_groupId);
            if (row != null) {
                int indicator = 0;
                Enumeration cells = m_window.getTableFieldsInWindow();
                while (cells.hasMoreElements()) {
                    XField cell = (XField) cells.nextElement();
                    if (m_groupId.equals(cell.m_groupId)) {
                        indicator = Math.max(indicator, cell.m_changeIndicator);
                    }
                }
                PnmTable.setRowIndicator(row.get_table_id(), row.get_row_id(), indicator);
            }
        } else {
            PnmField.setIndicator(m_fieldId, m_changeIndicator);
        }
    }

    /**
     * Shows a value in the control or cell of the field, on the event thread.
     *
     * @param internalValue the value
     */
    public void show(final String internalValue) {
        if (m_view == null) {
            return;
        }
        Runnable showing = new Runnable() {
            @Override
            public void run() {
                m_showing = true;
                try {
                    m_view.show(XField.this, internalValue);
                } finally {
                    m_showing = false;
                }
            }
        };
        EngineUtilities.onEventThread(showing);
    }

    @Override
    public String toString() {
        return "XField " + m_id + "=" + m_currentValue;
    }
}
