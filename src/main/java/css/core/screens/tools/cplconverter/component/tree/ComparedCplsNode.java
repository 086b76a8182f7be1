/*
 * Represents one row of the CPL comparison tree table, pairing an item from the compared CPL with
 * the same-named item from the pattern CPL, either of which may be null. Tree structure is
 * delegated to a private DefaultMutableTreeNode, while getValueAt, hasElement and getCellColor
 * derive per-column cell content from the two items. The adapter builds these nodes recursively
 * through add and then serves them to the table.
 */
package css.core.screens.tools.cplconverter.component.tree;

import css.core.cplconverter.cpl.model.TreeItem;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree table node that holds a compared item and its pattern item.
 */
public class ComparedCplsNode implements TreeTableNode {

    /**
     * Holds this node's children and parent, and every structural call is forwarded to it. Because
     * the inner node's insert sets the child's parent, a child added here reports this inner node,
     * not the wrapper, as its parent.
     */
    private DefaultMutableTreeNode innerNode;

    private TreeItem compared;
    private TreeItem pattern;
    private boolean isExpanded;

    /**
     * Creates a new ComparedCplsNode
     * @param compared A compared item.
     * @param pattern A pattern item.
     */
    public ComparedCplsNode(TreeItem compared, TreeItem pattern) {
        super();
        this.innerNode = new DefaultMutableTreeNode();
        this.compared = compared;
        this.pattern = pattern;
    }

    /** {@inheritDoc} */
    public void insert(MutableTreeNode newChild, int childIndex) {
        innerNode.insert(newChild, childIndex);
    }

    /** {@inheritDoc} */
    public void remove(int index) {
        innerNode.remove(index);
    }

    /** {@inheritDoc} */
    public void remove(MutableTreeNode aChild) {
        innerNode.remove(aChild);
    }

    /** {@inheritDoc} */
    public void setUserObject(Object object) {
        innerNode.setUserObject(object);
    }

    /** {@inheritDoc} */
    public void removeFromParent() {
        innerNode.removeFromParent();
    }

    /** {@inheritDoc} */
    public void setParent(MutableTreeNode newParent) {
        innerNode.setParent(newParent);
    }

    /** {@inheritDoc} */
    public TreeNode getChildAt(int childIndex) {
        return innerNode.getChildAt(childIndex);
    }

    /** {@inheritDoc} */
    public int getChildCount() {
        return innerNode.getChildCount();
    }

    /** {@inheritDoc} */
    public TreeNode getParent() {
        return innerNode.getParent();
    }

    /** {@inheritDoc} */
    public int getIndex(TreeNode node) {
        return innerNode.getIndex(node);
    }

    /** {@inheritDoc} */
    public boolean getAllowsChildren() {
        return innerNode.getAllowsChildren();
    }

    /** {@inheritDoc} */
    public boolean isLeaf() {
        return innerNode.isLeaf();
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public Enumeration<? extends MutableTreeNode> children() {
        return innerNode.children();
    }

    /** {@inheritDoc} */
    public void add(TreeTableNode treeTableNode) {
        innerNode.add(treeTableNode);
    }

    /** {@inheritDoc} */
    public Object getValueAt(TreeColumn column) {
        // C2/C3 and C6/C7 show the name and value of the compared and pattern sides, and C4
        // reports whether they match, with false when there is no compared item. Other columns,
        // including the tree columns C1 and C5, yield an empty string.
        switch (column) {
            case C2: return getMapItemName(compared);
            case C3: return getMapItemValue(compared);
            case C4: if(compared != null) return new Boolean(compared.isTheSameAs(pattern)); else return Boolean.FALSE;
            case C6: return getMapItemName(pattern);
            case C7: return getMapItemValue(pattern);
            default: return "";
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // The row label prefers the compared item, falls back to the pattern item, and uses "None"
        // when both are missing.
        if(compared != null) {
            return compared.getLabel();
        }
        else if(pattern != null) {
            return pattern.getLabel();
        }
        else {
            return "None";
        }
    }

    /**
     * Converts the name of the item to a <b>cleared</b> String.
     * @param item An item.
     */
    private String getMapItemName(TreeItem item) {
        // A missing item shows an empty name, and so does a node without a parent, such as the
        // root the adapter builds.
        if(item == null) return "";
        if(getParent() == null) return "";
        return item.getName();
    }

    /**
     * Converts the value of the item to a <b>cleared</b> String.
     * @param item An item.
     */
    private String getMapItemValue(TreeItem item) {
        // Same rules as getMapItemName: empty for a missing item or a parentless node.
        if(item == null) return "";
        if(getParent() == null) return "";
        return item.getValue();
    }

    /** {@inheritDoc} */
    public boolean hasElement(TreeColumn column) {
        switch(column) {
                // Tells whether a side has an item, answered only for the two tree columns; all
                // other columns report false.
                case C1: return compared != null;
                case C5: return pattern != null;
                default: return Boolean.FALSE;
        }
    }

    /** {@inheritDoc} */
    public void setExpandedState(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /** {@inheritDoc} */
    public Color getCellColor(TreeColumn column, Color currentColor) {
        switch(column) {
                // Only leaves in the value columns are colored. A leaf is red when either item
                // exists and its isTheSameAs check against the other side fails; a pattern-only
                // leaf, for example, is red unless pattern.isTheSameAs(null) returns true. Inner
                // nodes keep the given color.
                case C3: return isLeaf() &&  ((compared != null && !compared.isTheSameAs(pattern)) || (pattern != null && !pattern.isTheSameAs(compared))) ? Color.RED : currentColor;
                // Uses the same test as C3, so both value cells of a differing leaf turn red
                // together.
                case C7: return isLeaf() &&  ((compared != null && !compared.isTheSameAs(pattern)) || (pattern != null && !pattern.isTheSameAs(compared))) ? Color.RED : currentColor;
                default: return currentColor;
        }
    }
}
