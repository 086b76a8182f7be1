/*
 * Builds a tree of ComparedCplsNode rows that merges a compared and a pattern configuration model
 * by child name, and exposes it as a Swing TreeModel with column metadata taken from TreeColumn.
 * The static create method constructs the adapter and runs link, which recursively pairs children
 * and stores the resulting root. Tree navigation casts nodes to TreeNode and delegates to them,
 * while column titles come from the name, value and codeplug path of the two models.
 */
package css.core.screens.tools.cplconverter.component.tree;

import css.core.cplconverter.cpl.model.ConfigWindowDataModel;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.util.CssLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ComparedCplsTreeTableAdapter implements TreeTableAdapter {

    private static final CssLogger LOG = CssLogger.getCssLogger(ComparedCplsTreeTableAdapter.class);

    private Object root;
    private EventListenerList listenerList;
    private ConfigWindowDataModel compared;
    private ConfigWindowDataModel pattern;

    /**
     * Private so that callers go through create, which guarantees link has set root before the
     * model is used.
     */
    private ComparedCplsTreeTableAdapter(ConfigWindowDataModel comparedModel, ConfigWindowDataModel patternModel) {
        this.listenerList = new EventListenerList();
        this.compared = comparedModel;
        this.pattern = patternModel;
    }

    private TreeTableAdapter link() {
        // Both models are passed as TreeItems, so the root node pairs the two whole
        // configurations.
        this.root = link(this.compared, this.pattern);
        return this;
    }

    /**
     * Links two TreeItems to a new TreeNode.
     *
     * @param compared An Item inside a CodeplugItem of the compared CPL.
     * @param pattern An Item inside a CodeplugItem of the pattern CPL.
     */
    private TreeTableNode link(TreeItem compared, TreeItem pattern) {

        LOG.debug("link: " + (compared == null ? "null" : (compared.getLabel() + " " + compared.getName())) + " with " + (pattern == null ? "null" : (pattern.getLabel() + " " + pattern.getName())));

        TreeTableNode node = new ComparedCplsNode(compared, pattern);

        // Children are matched by map key. Compared children come first, each paired with the
        // pattern child of the same name or null, and then each pattern child whose name was not
        // seen gets a node with no compared item. Example: compared children {a, b} and pattern
        // {b, c} yield (a, null), (b, b), (null, c), in each map's iteration order.
        Set<String> names = new HashSet<String>();
        Map<String, ? extends TreeItem> comparedItems = getChilds(compared);
        Map<String, ? extends TreeItem> patternItems = getChilds(pattern);

        for(Map.Entry<String, ? extends TreeItem> comparedItem : comparedItems.entrySet()) {
            String name = comparedItem.getKey();
            names.add(name);
            node.add(link(comparedItem.getValue(), patternItems.get(name)));
        }

        for(Map.Entry<String, ? extends TreeItem> patternItem : patternItems.entrySet()) {
            String name = patternItem.getKey();
            if(!names.contains(name)) {
                node.add(link(null, patternItem.getValue()));
            }
        }

        return node;
    }

    /**
     * Returns a map with the childs of the given item.
     */
    private Map<String, ? extends TreeItem> getChilds(TreeItem item) {
        // Returns an empty map for a null item or a null child map, which ends the recursion in
        // link at leaves and on a missing side.
        if(item != null) {
            Map<String, ? extends TreeItem> childs = item.getChildItems();
            if(childs != null) {
                return childs;
            }
        }
        return new HashMap<String, TreeItem>();
    }

    /** {@inheritDoc} */
    public Object getRoot() {
        return this.root;
    }

    /** {@inheritDoc} */
    public boolean isLeaf(Object node) {
        // A node counts as a leaf exactly when it has no children, regardless of
        // getAllowsChildren.
        return getChildCount(node) == 0;
    }

    /** {@inheritDoc} */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /** {@inheritDoc} */
    public int getIndexOfChild(Object parent, Object child) {
        // Linear scan comparing with equals; returns -1 when child is not among the parent's
        // children.
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    /** {@inheritDoc} */
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    /** {@inheritDoc} */
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /** {@inheritDoc} */
    public Object getChild(Object parent, int index) {
        // Assumes every node is a TreeNode, as all nodes built by link are.
        return ((TreeNode) parent).getChildAt(index);
    }

    /** {@inheritDoc} */
    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    /** {@inheritDoc} */
    public Class<?> getColumnClass(int column) {
        // The column must be 0 through 6; other indexes get null from getByIndex.
        return TreeColumn.getByIndex(column).getClazz();
    }

    /** {@inheritDoc} */
    public Object getValueAt(TreeTableNode treeTableNode, int column) {
        // Here the node (method parameter) has to know which index corresponds to
        // which value. So this information has to be consistent over all nodes.
        return treeTableNode.getValueAt(TreeColumn.getByIndex(column));
    }

    /** {@inheritDoc} */
    public boolean isCellEditable(TreeTableNode treeTableNode, int column) {
		 // True only for columns whose class is TreeModel, which are the tree columns C1 and C5.
		 return getColumnClass(column).equals(TreeModel.class);
    }

	/**
	 * Returns the String that represents that title of the column.
	 *
     * @param column A number describing the column.
	 * @return The String that represents that title of the column.
	 */
	public String getColumnName(int column) {
        // Each side's three columns are titled with its model's name, value and codeplug path, and
        // C4 has an empty title.
        switch(TreeColumn.getByIndex(column)) {
                case C1: return this.compared.getName();
                case C2: return this.compared.getValue();
                case C3: return this.compared.getCodeplugPath();
                case C5: return this.pattern.getName();
                case C6: return this.pattern.getValue();
                case C7: return this.pattern.getCodeplugPath();
                default: return "";
        }
	}

    /** {@inheritDoc} */
    public int getColumnCount() {
        return TreeColumn.getColumnCount();
    }

    /** {@inheritDoc} */
    public int getColumnMinWidth(int column, int totalWidth) {
        // Width limits depend only on the column constant; see TreeColumn for the formulas.
        return TreeColumn.getByIndex(column).getColumnMinWidth(totalWidth);
    }

    /** {@inheritDoc} */
    public int getColumnMaxWidth(int column, int totalWidth) {
        return TreeColumn.getByIndex(column).getColumnMaxWidth(totalWidth);
    }

    /** {@inheritDoc} */
    public int getColumnPreferredWidth(int column, int totalWidth) {
        return TreeColumn.getByIndex(column).getColumnPreferredWidth(totalWidth);
    }

    // Factory method

    public static TreeTableAdapter create(ConfigWindowDataModel comparedModel, ConfigWindowDataModel patternModel) {
        ComparedCplsTreeTableAdapter oModel = new ComparedCplsTreeTableAdapter(comparedModel, patternModel);
        return oModel.link();
    }
}
