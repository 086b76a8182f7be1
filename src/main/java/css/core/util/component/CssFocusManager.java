package css.core.util.component;

import javax.swing.DefaultFocusManager;

/**
 * CssFocusManager is the focus manager CSS installs on the old Java versions
 * (before 1.3) whose default focus traversal skipped disabled containers
 * wrongly; it keeps the default traversal of Swing.
 */
public class CssFocusManager extends DefaultFocusManager {

    private static final long serialVersionUID = 1L;
}
