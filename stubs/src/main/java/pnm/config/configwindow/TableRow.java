/*
 * Stand-in for the PNM engine (not the engine itself): a row of a
 * configuration table; the group id of the fields of its cells.
 */
package pnm.config.configwindow;

import pnm.config.MetadataObject;

/**
 * A table row: its table, its index and its change indicator.
 */
public class TableRow extends MetadataObject {

    private final String m_id;
    private final Object m_tableId;
    private final int m_rowId;
    private int m_changeIndicator = 0;
    private int m_modified = 0;

    /**
     * @param id the group id of the fields of the row
     * @param tableId the Swing table
     * @param rowId index of the row in the table
     */
    public TableRow(String id, Object tableId, int rowId) {
        m_id = id;
        m_tableId = tableId;
        m_rowId = rowId;
    }

    /**
     * @param groupId the group id of a field
     * @return the row of the field, null when the field is not a table cell
     */
    public static TableRow getByKeys(Object groupId) {
        return groupId == null ? null : getByKey(TableRow.class, groupId.toString());
    }

    @Override
    public String getKey() {
        return m_id;
    }

    /** @return the Swing table of the row */
    public Object get_table_id() {
        return m_tableId;
    }

    /** @return index of the row in its table */
    public Object get_row_id() {
        return Integer.valueOf(m_rowId);
    }

    /** @param indicator 0 unchanged, 1 changed, 2 invalid */
    public void set_change_indicator(int indicator) {
        m_changeIndicator = indicator;
    }

    /** @return 0 unchanged, 1 changed, 2 invalid */
    public int get_change_indicator() {
        return m_changeIndicator;
    }

    /** @param modified 1 when a cell of the row changed */
    public void set_modified(int modified) {
        m_modified = modified;
    }

    /** @return 1 when a cell of the row changed */
    public int get_modified() {
        return m_modified;
    }
}
