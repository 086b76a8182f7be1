package css.core.util.component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * CssJTable is the table of the CSS screens.
 */
public class CssJTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * @param model the data of the table
     */
    public CssJTable(TableModel model) {
        super(model);
    }
}
