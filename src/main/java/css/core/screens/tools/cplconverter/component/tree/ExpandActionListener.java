package css.core.screens.tools.cplconverter.component.tree;

import javax.swing.tree.TreePath;

/**
 * A listener for expand and collapse events in a tree table.
 */
public interface ExpandActionListener {

    /**
     * Fired if some node was expanded.
     *
     * @param treePath The path of the expanded node.
     */
    void expand(TreePath treePath);

    /**
     * Fired if some node was collapsed.
     *
     * @param treePath The path of the collapsed node.
     */
    void collapse(TreePath treePath);

}
