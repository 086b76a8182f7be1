package css.core.screens.tools.cplconverter.component.table;

import css.core.screens.tools.cplconverter.component.tree.TreeColumn;
import css.core.screens.tools.cplconverter.component.tree.TreeTableAdapter;
import css.core.screens.tools.cplconverter.component.tree.TreeTableNode;
import css.core.util.CssLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible nodes of a tree. The columns of class
 * {@link TreeModel} draw the tree (the part of each node that exists on that
 * side only); a click on a handle there expands or collapses the node. The
 * column of class {@link JButton} shows the Boolean of the node; the other
 * columns show its texts in the colour the node asks for.
 */
public class TreeTable extends JTable {

    private static final long serialVersionUID = -3473418405519806276L;

    private static final CssLogger LOG = CssLogger.getCssLogger(TreeTable.class);

    private final TreeTableAdapter m_adapter;
    private final TreeRenderer m_tree;
    private int m_layoutWidth = -1;

    /**
     * Creates the table of a tree, with its root expanded.
     *
     * @param adapter the tree and its columns
     */
    public TreeTable(TreeTableAdapter adapter) {
        LOG.enter("TreeTable");
        m_adapter = adapter;
        m_tree = new TreeRenderer(adapter);
        m_tree.setRootVisible(true);
        m_tree.setShowsRootHandles(true);
        m_tree.setRowHeight(getRowHeight());
        m_tree.setCellRenderer(new NodeRenderer());
        m_tree.addTreeExpansionListener(new ExpansionListener());

        setModel(new TreeTableModel());
        setDefaultRenderer(TreeModel.class, m_tree);
        setDefaultEditor(TreeModel.class, new TreeEditor());
        setDefaultRenderer(JButton.class, getDefaultRenderer(Boolean.class));
        setDefaultRenderer(Object.class, new ColoredRenderer());
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        getTableHeader().setReorderingAllowed(false);
        m_tree.expandRow(0);
        LOG.exit("TreeTable");
    }

    /**
     * Sets the column widths from the adapter whenever the width available to
     * the table changes; the adapter gets the width a column has on average.
     */
    @Override
    public void doLayout() {
        Container parent = getParent();
        int width = parent != null ? parent.getWidth() : getWidth();
        if (width != m_layoutWidth && width > 0) {
            m_layoutWidth = width;
            int average = width / m_adapter.getColumnCount();
            for (int i = 0; i < getColumnCount(); i++) {
                TableColumn column = getColumnModel().getColumn(i);
                int index = column.getModelIndex();
                column.setMinWidth(m_adapter.getColumnMinWidth(index, average));
                column.setMaxWidth(m_adapter.getColumnMaxWidth(index, average));
                column.setPreferredWidth(m_adapter.getColumnPreferredWidth(index, average));
            }
        }
        super.doLayout();
    }

    /**
     * Keeps the tree rows as high as the table rows.
     */
    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (m_tree != null) {
            m_tree.setRowHeight(rowHeight);
        }
    }

    private TreeTableNode getNode(int row) {
        TreePath path = m_tree.getPathForRow(row);
        return path == null ? null : (TreeTableNode) path.getLastPathComponent();
    }

    /**
     * The rows of the table: the visible nodes of the tree.
     */
    private class TreeTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 6040463722016637066L;

        @Override
        public int getRowCount() {
            return m_tree.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return m_adapter.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return m_adapter.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return m_adapter.getColumnClass(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            TreeTableNode node = getNode(row);
            if (node == null) {
                return null;
            }
            if (TreeModel.class.equals(getColumnClass(column))) {
                return node;
            }
            return m_adapter.getValueAt(node, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            TreeTableNode node = getNode(row);
            return node != null && m_adapter.isCellEditable(node, column);
        }
    }

    /**
     * Tells the nodes their state and the table its new rows when a node is
     * expanded or collapsed.
     */
    private class ExpansionListener implements TreeExpansionListener {

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            ((TreeTableNode) event.getPath().getLastPathComponent()).setExpandedState(true);
            rowsChanged();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            ((TreeTableNode) event.getPath().getLastPathComponent()).setExpandedState(false);
            rowsChanged();
        }

        private void rowsChanged() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((AbstractTableModel) getModel()).fireTableDataChanged();
                }
            });
        }
    }

    /**
     * The tree, drawn one row at a time into the cells of the tree columns.
     */
    private class TreeRenderer extends JTree implements TableCellRenderer {

        private static final long serialVersionUID = 2420512389007011998L;

        private int m_visibleRow;
        private TreeColumn m_column = TreeColumn.C1;

        TreeRenderer(TreeModel model) {
            super(model);
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, 0, width, TreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g) {
            g.translate(0, -m_visibleRow * getRowHeight());
            super.paint(g);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            m_visibleRow = row;
            m_column = TreeColumn.getByIndex(table.convertColumnIndexToModel(column));
            Color background = isSelected ? table.getSelectionBackground() : table.getBackground();
            Color foreground = isSelected ? table.getSelectionForeground() : table.getForeground();
            setBackground(background);
            NodeRenderer renderer = (NodeRenderer) getCellRenderer();
            renderer.setBackgroundNonSelectionColor(background);
            renderer.setTextNonSelectionColor(foreground);
            return this;
        }
    }

    /**
     * Draws a node in a tree column: its label, or nothing when the node has
     * no item on that side.
     */
    private class NodeRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = -2046713233405779125L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
            if (value instanceof TreeTableNode && !((TreeTableNode) value).hasElement(m_tree.m_column)) {
                setText("");
                setIcon(null);
            }
            return this;
        }
    }

    /**
     * Passes the mouse clicks on a tree column to the tree, which expands or
     * collapses the node; the cell itself is never edited.
     */
    private class TreeEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = 5523417046911416441L;

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            return m_tree;
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            if (event instanceof MouseEvent) {
                MouseEvent mouse = (MouseEvent) event;
                int column = columnAtPoint(mouse.getPoint());
                Rectangle cell = getCellRect(0, column, true);
                m_tree.setBounds(cell.x, 0, cell.width, getHeight());
                m_tree.doLayout();
                MouseEvent treeEvent = new MouseEvent(m_tree, mouse.getID(), mouse.getWhen(),
                        mouse.getModifiersEx(), mouse.getX() - cell.x, mouse.getY(), mouse.getClickCount(),
                        mouse.isPopupTrigger(), mouse.getButton());
                m_tree.dispatchEvent(treeEvent);
            }
            return false;
        }
    }

    /**
     * Draws the texts of a node in the colour the node asks for.
     */
    private class ColoredRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 7946208925497339427L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            TreeTableNode node = getNode(row);
            Color defaultColor = isSelected ? table.getSelectionForeground() : table.getForeground();
            if (node != null) {
                setForeground(node.getCellColor(TreeColumn.getByIndex(table.convertColumnIndexToModel(column)),
                        defaultColor));
            }
            return this;
        }
    }
}
