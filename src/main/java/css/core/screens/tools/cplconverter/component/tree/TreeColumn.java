/*
 * Defines the seven columns of the comparison tree table, each with a fixed index, a column class
 * and its own width policy computed from a total width. Index lookup goes through a map filled in
 * a static block, which also counts the constants for getColumnCount. The tree columns C1 and C5
 * use TreeModel as their class, the comparison column C4 uses JButton, and the rest use Object.
 */
package css.core.screens.tools.cplconverter.component.tree;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.tree.TreeModel;

public enum TreeColumn {

    /**
     * Tree columns use fixed values: at least 100, at most 205, preferably 175, whatever
     * totalWidth is.
     */
    C1(0, TreeModel.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return 100;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return 205;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return 175;
        }
    },
    /**
     * Min and max both equal totalWidth, while the preferred width is twice totalWidth; for
     * totalWidth 80 that gives 80, 80 and 160.
     */
    C2(1, Object.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return totalWidth * 2;
        }
    },
    /**
     * Like C2 for min and max, but prefers half of totalWidth, truncated by the int cast: 101
     * gives 50.
     */
    C3(2, Object.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return (int)(totalWidth * 0.5);
        }
    },
    /**
     * The comparison column is fixed at 50 for all three widths.
     */
    C4(3, JButton.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return 50;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return 50;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return 50;
        }
    },
    /**
     * Same limits as C1, so the tree columns of both sides size alike.
     */
    C5(4, TreeModel.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return 100;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return 205;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return 175;
        }
    },
    C6(5, Object.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return totalWidth * 2;
        }
    },
    C7(6, Object.class) {
        @Override
        public int getColumnMinWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnMaxWidth(int totalWidth) {
            return totalWidth;
        }
        @Override
        public int getColumnPreferredWidth(int totalWidth) {
            return (int)(totalWidth * 0.5);
        }
    };

    /**
     * Incremented once per constant in the static block, giving 7.
     */
    private static int columnCount = 0;

    /**
     * Keyed by the declared index, not the ordinal; the two coincide for the current constants.
     */
    private static final Map<Integer, TreeColumn> indexToColumn = new HashMap<Integer, TreeColumn>();

    static {
        // Enum constants are constructed before this block runs, so values() is complete here; the
        // constructors could not fill these static fields themselves.
        for (TreeColumn column : TreeColumn.values()) {
            indexToColumn.put(column.index, column);
            columnCount++;
        }
    }

    private final int index;
    private final Class<?> clazz;

    private TreeColumn(int index, Class<?> clazz) {
        this.index = index;
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * Returns null for an index with no column, meaning anything outside 0 through 6.
     */
    public static TreeColumn getByIndex(int index) {
        return indexToColumn.get(index);
    }

    public static int getColumnCount() {
        return columnCount;
    }

    /**
     * Returns the minimum size for the column in the TreeTable.
     *
     * @return int The minimum size for the column.
     */
    public abstract int getColumnMinWidth(int totalWidth);

    /**
     * Returns the maximum size for the column in the TreeTable.
     *
     * @return int The maximum size for the column.
     */
    public abstract int getColumnMaxWidth(int totalWidth);

    /**
     * Returns the preferred size for the column in the TreeTable.
     *
     * @return int The preferred size for the column.
     */
    public abstract int getColumnPreferredWidth(int totalWidth);
}
