/*
 * Extends the Swing TreeModel with column count, titles, classes, width limits and per-node cell
 * values and editability, so one object drives both the tree and the table columns of a tree
 * table.
 */
package css.core.screens.tools.cplconverter.component.tree;

import javax.swing.tree.TreeModel;

public interface TreeTableAdapter extends TreeModel {
	
    int getColumnCount();

    int getColumnMinWidth(int column, int totalWidth);
    
    int getColumnMaxWidth(int column, int totalWidth);
    
    int getColumnPreferredWidth(int column, int totalWidth);
    
    Class<?> getColumnClass(int column);
    
    boolean isCellEditable(TreeTableNode treeTableNode, int column);
    
    Object getValueAt(TreeTableNode treeTableNode, int column);
    
    String getColumnName(int column);
}
