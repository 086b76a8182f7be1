/*
 * Stand-in for the PNM engine (not the engine itself): a row of a
 * configuration table; the group id of the fields of its cells.
 */
package pnm.config.configwindow;

import pnm.config.MetadataObject;

/**
 * A table row: its table and its index.
 */
public class TableRow extends MetadataObject {

    private final String m_id;
    private final Object m_tableId;
    private final int m_rowId;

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
        // nothing reads it: the row's colour is set by PnmTable.setRowIndicator
    }

    /** @param modified 1 when a cell of the row changed */
    public void set_modified(int modified) {
        // nothing reads it
    }
}
