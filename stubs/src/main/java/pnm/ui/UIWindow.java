/*
 * Stand-in for the PNM engine (not the engine itself): the main window of
 * the application, its menus and toolbar built from the shell.
 */
package pnm.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * The main window: menu bar, toolbar, workspace and status bar. Menu items
 * and toolbar items are named by their action item names; selecting one runs
 * its operation through its handler.
 */
public class UIWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private static UIWindow c_primaryWindow = null;

    private final UIStatusBar m_statusBar = new UIStatusBar();
    private final UINavigator m_navigator = new UINavigator();
    private final JToolBar m_toolBar = new JToolBar();
    private final Map<String, JMenu> m_menus = new LinkedHashMap<String, JMenu>();
    private final Map<String, JMenuItem> m_menuItems = new LinkedHashMap<String, JMenuItem>();
    private final Map<String, AbstractButton> m_toolBarItems = new LinkedHashMap<String, AbstractButton>();
    /** Operation string to handler class name. */
    private final Map<String, String> m_handlers = new LinkedHashMap<String, String>();
    /** Enabled state of menus and items as set by the application, applied when not locked. */
    private final Map<AbstractButton, Boolean> m_enabled = new LinkedHashMap<AbstractButton, Boolean>();
    private String m_baseTitle;
    private String m_titlePrefix = null;
    private boolean m_locked = false;

    /**
     * Makes the main window; the first one made is the primary window.
     *
     * @param title title of the window
     */
    public UIWindow(String title) {
        super(title);
        m_baseTitle = title;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setJMenuBar(new JMenuBar());
        m_toolBar.setFloatable(false);
        getContentPane().add(m_toolBar, BorderLayout.NORTH);
        getContentPane().add(m_navigator.getWorkspace(), BorderLayout.CENTER);
        getContentPane().add(m_statusBar, BorderLayout.SOUTH);
        if (c_primaryWindow == null) {
            c_primaryWindow = this;
        }
    }

    /** @return the main window, null before it is made */
    public static UIWindow getPrimaryWindow() {
        return c_primaryWindow;
    }

    /** @return the status bar of the window */
    public UIStatusBar getStatusBar() {
        return m_statusBar;
    }

    /** @return the workspace of the window */
    public UINavigator getNavigator() {
        return m_navigator;
    }

    /** Removes every menu, item and toolbar item, before the shell is loaded again. */
    public void clearShell() {
        getJMenuBar().removeAll();
        m_toolBar.removeAll();
        m_menus.clear();
        m_menuItems.clear();
        m_toolBarItems.clear();
        m_handlers.clear();
        m_enabled.clear();
    }

    /**
     * Adds a menu to the menu bar.
     *
     * @param name name of the menu
     * @param mnemonic its mnemonic, may be empty
     */
    public void addMenu(String name, String mnemonic) {
        JMenu menu = new JMenu(label(name));
        setMnemonic(menu, mnemonic);
        m_menus.put(name, menu);
        m_enabled.put(menu, Boolean.TRUE);
        getJMenuBar().add(menu);
    }

    /**
     * Adds an item to a menu, in place of an item of the same name added before
     * (the device service adds its items again at each start).
     *
     * @param menu name of the menu
     * @param item action item name of the item
     * @param helpKey key of its help text
     * @param mnemonic its mnemonic, may be empty
     * @param accelerator its accelerator (a KeyStroke text such as "ctrl O"), may be empty
     * @param operation operation string run when it is selected
     * @param handlerClass class name of the handler of the operation
     */
    public void addPulldownMenuItem(String menu, String item, String helpKey, String mnemonic, String accelerator,
            String operation, String handlerClass) {
        addItem(menu, new JMenuItem(label(item)), item, helpKey, mnemonic, accelerator, operation, handlerClass);
    }

    /**
     * Adds a check-box item to a menu.
     *
     * @param menu name of the menu
     * @param item action item name of the item
     * @param helpKey key of its help text
     * @param operation operation string run when it is selected
     * @param handlerClass class name of the handler of the operation
     */
    public void addPulldownCheckBoxMenuItem(String menu, String item, String helpKey, String operation,
            String handlerClass) {
        addItem(menu, new JCheckBoxMenuItem(label(item)), item, helpKey, "", "", operation, handlerClass);
    }

    /**
     * Adds a separator at the end of a menu.
     *
     * @param menu name of the menu
     */
    public void addMenuItemSeparator(String menu) {
        m_menus.get(menu).addSeparator();
    }

    /**
     * Adds an item to the toolbar.
     *
     * @param item action item name of the item
     * @param button the button
     * @param operation operation string run when it is pressed
     * @param handlerClass class name of the handler of the operation
     */
    public void addToolBarItem(String item, AbstractButton button, final String operation, String handlerClass) {
        button.setName(item);
        button.setToolTipText(label(item));
        button.setFocusable(false);
        button.addActionListener(new OperationListener(operation));
        m_toolBarItems.put(item, button);
        m_enabled.put(button, Boolean.TRUE);
        m_handlers.put(operation.toLowerCase(), handlerClass);
        m_toolBar.add(button);
    }

    /**
     * @param operation an operation string
     * @return the handler of the operation (made the first time), null when no item runs it
     */
    public OperationHandlerIfc getHandlerFor(String operation) {
        String handlerClass = getHandlerClassFor(operation);
        return handlerClass == null ? null : EngineUtilities.getHandler(handlerClass);
    }

    /**
     * @param operation an operation string
     * @return the class name of its handler, null when no item runs it
     */
    public String getHandlerClassFor(String operation) {
        return m_handlers.get(operation.toLowerCase());
    }

    /** @param item action item name */
    public void enableActionItem(String item) {
        setEnabled(m_menuItems.get(item), true);
    }

    /** @param item action item name */
    public void disableActionItem(String item) {
        setEnabled(m_menuItems.get(item), false);
    }

    /** @param menu menu name */
    public void enableMenu(String menu) {
        setEnabled(m_menus.get(menu), true);
    }

    /** @param menu menu name */
    public void disableMenu(String menu) {
        setEnabled(m_menus.get(menu), false);
    }

    /** @param item toolbar item name */
    public void enableToolBarItem(String item) {
        setEnabled(m_toolBarItems.get(item), true);
    }

    /** @param item toolbar item name */
    public void disableToolBarItem(String item) {
        setEnabled(m_toolBarItems.get(item), false);
    }

    /**
     * Enables or disables the menu items whose action item names match.
     *
     * @param regex regular expression of the names
     * @param enable whether they are enabled
     */
    public void modifyMenuItems(String regex, boolean enable) {
        for (Map.Entry<String, JMenuItem> entry : m_menuItems.entrySet()) {
            if (entry.getKey().matches(regex)) {
                setEnabled(entry.getValue(), enable);
            }
        }
    }

    /**
     * @param item toolbar item name
     * @param selected whether the (toggle) item is pressed
     */
    public void setSelectedToolBarItem(String item, boolean selected) {
        AbstractButton button = m_toolBarItems.get(item);
        if (button != null) {
            button.setSelected(selected);
        }
    }

    /**
     * @param selected whether the check box is checked
     * @param item action item name of a check-box menu item
     */
    public void setPulldownCheckBoxMenuItemState(boolean selected, String item) {
        JMenuItem menuItem = m_menuItems.get(item);
        if (menuItem != null) {
            menuItem.setSelected(selected);
        }
    }

    /** @return the menu item of an action item, null when none */
    public JMenuItem getMenuItem(String item) {
        return m_menuItems.get(item);
    }

    /** @return the toolbar item of an action item, null when none */
    public AbstractButton getToolBarItem(String item) {
        return m_toolBarItems.get(item);
    }

    /** @param title base title of the window (without prefix) */
    public void setWindowTitle(String title) {
        m_baseTitle = title;
        setTitle(getWindowTitle());
    }

    /** @return the title: the prefix (when set) and the base title */
    public String getWindowTitle() {
        return m_titlePrefix == null || m_titlePrefix.isEmpty() ? m_baseTitle : m_titlePrefix + " - " + m_baseTitle;
    }

    /** @param prefix text put before the base title, null for none */
    public void setTitlePrefix(String prefix) {
        m_titlePrefix = prefix;
    }

    /** Locks the window: menus and toolbar disabled, wait cursor. */
    public void lockWindow() {
        m_locked = true;
        applyEnabledStates();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /** Unlocks the window. */
    public void unlockWindow() {
        m_locked = false;
        applyEnabledStates();
        setCursor(Cursor.getDefaultCursor());
    }

    private void addItem(String menu, JMenuItem menuItem, String item, String helpKey, String mnemonic,
            String accelerator, String operation, String handlerClass) {
        menuItem.setName(item);
        setMnemonic(menuItem, mnemonic);
        if (accelerator != null && !accelerator.isEmpty()) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator));
        }
        if (helpKey != null && !helpKey.isEmpty()) {
            menuItem.setToolTipText(Translator.defaultTranslate(LangProperty.TOOLTIP, helpKey));
        }
        menuItem.addActionListener(new OperationListener(operation));
        JMenuItem previous = m_menuItems.get(item);
        if (previous != null) {
            for (JMenu each : m_menus.values()) {
                each.remove(previous);
            }
            m_enabled.remove(previous);
        }
        m_menus.get(menu).add(menuItem);
        m_menuItems.put(item, menuItem);
        m_enabled.put(menuItem, Boolean.TRUE);
        m_handlers.put(operation.toLowerCase(), handlerClass);
    }

    private void setEnabled(AbstractButton button, boolean enabled) {
        if (button != null) {
            m_enabled.put(button, enabled);
            button.setEnabled(enabled && !m_locked);
        }
    }

    private void applyEnabledStates() {
        for (Map.Entry<AbstractButton, Boolean> entry : m_enabled.entrySet()) {
            entry.getKey().setEnabled(entry.getValue() && !m_locked);
        }
    }

    private static void setMnemonic(AbstractButton button, String mnemonic) {
        if (mnemonic != null && !mnemonic.isEmpty()) {
            button.setMnemonic(mnemonic.charAt(0));
        }
    }

    /** The text of a name: its translation, or the name with spaces for underscores. */
    private static String label(String name) {
        String text = Translator.defaultTranslate(LangProperty.TITLE, name);
        return text.equals(name) ? name.replace('_', ' ') : text;
    }

    /** Runs an operation through its handler. */
    private final class OperationListener implements ActionListener {
        private final String m_operation;

        OperationListener(String operation) {
            m_operation = operation;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EngineUtilities.runOperation(m_operation, getHandlerClassFor(m_operation));
        }
    }
}
