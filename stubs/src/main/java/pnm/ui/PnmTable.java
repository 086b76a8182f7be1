/*
 * Stand-in for the PNM engine (not the engine itself): a configuration table
 * of a built window. Each cell is a field (XField) whose group id is its
 * TableRow; rows are coloured by their change indicator.
 */
package pnm.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.configwindow.XField;

/**
 * A table of configuration fields.
 */
public class PnmTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The tables of the built windows. */
    private static final List<PnmTable> c_tables = new ArrayList<PnmTable>();

    private final String m_tableType;
    private final List<ConfigurationFields> m_columns;
    private final List<XField[]> m_cells = new ArrayList<XField[]>();
    private final Map<Integer, Integer> m_indicators = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Makes an empty table.
     *
     * @param tableType "STATIC" or "DYNAMIC"
     * @param columns the fields of its columns
     */
    public PnmTable(String tableType, List<ConfigurationFields> columns) {
        super(new DefaultTableModel(0, columns.size()));
        m_tableType = tableType;
        m_columns = new ArrayList<ConfigurationFields>(columns);
        for (int i = 0; i < columns.size(); i++) {
            ConfigurationFields column = columns.get(i);
            getColumnModel().getColumn(i).setHeaderValue(column.getLabel());
            if (!column.getEnumValues().isEmpty()) {
                getColumnModel().getColumn(i).setCellEditor(
                        new DefaultCellEditor(new JComboBox<Object>(column.getEnumValues().values().toArray())));
            }
        }
        getTableHeader().setReorderingAllowed(false);
        getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getColumn() >= 0
                        && e.getFirstRow() < m_cells.size()) {
                    XField cell = m_cells.get(e.getFirstRow())[e.getColumn()];
                    Object value = getModel().getValueAt(e.getFirstRow(), e.getColumn());
                    cell.edited(cell.toInternal(value == null ? "" : value.toString()));
                }
            }
        });
        synchronized (c_tables) {
            c_tables.add(this);
        }
    }

    /**
     * Adds a row of cells.
     *
     * @param cells the fields of its cells, in column order
     */
    public void addRow(XField[] cells) {
        Object[] values = new Object[cells.length];
        for (int i = 0; i < cells.length; i++) {
            values[i] = cells[i].toActual(cells[i].get_current_value());
        }
        m_cells.add(cells.clone());
        ((DefaultTableModel) getModel()).addRow(values);
    }

    /** Shows a cell's value: the view of the fields of the cells. */
    public static final XField.View CELL_VIEW = new XField.View() {
        @Override
        public void show(XField field, String internalValue) {
            PnmTable table = (PnmTable) field.get_field_id();
            table.getModel().setValueAt(field.toActual(internalValue), field.getRow(),
                    table.m_columns.indexOf(field.getConfiguration()));
        }
    };

    /**
     * @param row index of a row
     * @param column index of a column
     * @return the field of the cell
     */
    public XField getCell(int row, int column) {
        return m_cells.get(row)[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !m_columns.get(column).isReadOnly() && getCell(row, column).isEnabled();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row)) {
            Integer indicator = m_indicators.get(row);
            component.setBackground(indicator == null || indicator == 0 ? getBackground()
                    : indicator == 2 ? PnmField.INVALID_COLOR : PnmField.CHANGED_COLOR);
        }
        return component;
    }

    /**
     * Shows the change indicator of a row.
     *
     * @param tableId the table
     * @param rowId index of the row
     * @param type 0 unchanged, 1 changed, 2 not valid
     */
    public static void setRowIndicator(Object tableId, Object rowId, int type) {
        final PnmTable table = (PnmTable) tableId;
        table.m_indicators.put((Integer) rowId, type);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                table.repaint();
            }
        });
    }

    /**
     * After the configuration was saved or written: the rows of the dynamic
     * tables show again whether their cells differ from what was saved.
     */
    public static void updateDynamicTables() {
        List<PnmTable> tables;
        synchronized (c_tables) {
            tables = new ArrayList<PnmTable>(c_tables);
        }
        for (PnmTable table : tables) {
            if ("DYNAMIC".equals(table.m_tableType)) {
                for (XField[] row : table.m_cells) {
                    for (XField cell : row) {
                        cell.refreshIndicator(true);
                    }
                }
            }
        }
    }

    /** Forgets the tables of the windows removed. */
    public static void clearTables() {
        synchronized (c_tables) {
            c_tables.clear();
        }
    }
}
