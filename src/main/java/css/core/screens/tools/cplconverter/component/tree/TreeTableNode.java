package css.core.screens.tools.cplconverter.component.tree;

import java.awt.Color;

import javax.swing.tree.MutableTreeNode;

/**
 * Interface for a tree table node.
 *
 */
public interface TreeTableNode extends MutableTreeNode  {

    // ********************************************************
    // TreeTableNode

    /**
     * Adds the given table tree node a child of this node.
     *
     * @param treeTableNode The child node.
     */
    void add(TreeTableNode treeTableNode);

    /**
     * Returns the object at the given column.
     *
     * @param column The column.
     * @return the object at the given column
     */
    Object getValueAt(TreeColumn column);

    /**
     * Returns true if the data for the given column exists.
     *
     * @param column The column.
     * @return boolean true if the data for the given column exists.
     */
    boolean hasElement(TreeColumn column);

    /**
     * Sets the expand state of this node to the given value.
     *
     * @param isExpanded The new expand state.
     */
    void setExpandedState(boolean isExpanded);

    /**
     * Returns the given color or a new color for a value at the given column.
     *
     * @param column The column.
     * @param defaultColor The color used when no other color applies.
     * @return Color the color for a value at the given column.
     */
    Color getCellColor(TreeColumn column, Color defaultColor);
}
