package css.core.screens.tools.cplconverter.util;

import css.core.screens.tools.cplconverter.component.tree.TreeTableAdapter;

/** <p>Represents low level listener that is notified that
 *      operation of drawing codeplug differences ended successfully or failed.
 *  </p>
 */
public interface DrawerListener {
    void actionFailed(String errorMessage);
    void actionDone(TreeTableAdapter treeTableAdapter);
}
