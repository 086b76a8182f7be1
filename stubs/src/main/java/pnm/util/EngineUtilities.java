/*
 * Stand-in for the PNM engine (not the engine itself): the engine's facade.
 * The shell is a zip holding navigation.xml, the menus and toolbar of the
 * main window, each item naming its operation string and handler class.
 */
package pnm.util;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.AbstractButton;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pnm.ui.PnmDialog;
import pnm.ui.UINavigator;
import pnm.ui.UIWindow;
import pnm.util.path.PathConstants;

/**
 * Entry points of the engine.
 */
public final class EngineUtilities {

    /** Name of the navigation file in the shell. */
    public static final String NAVIGATION_FILE = "navigation.xml";

    /** One instance of each handler class, by class name. */
    private static final Map<String, OperationHandlerIfc> c_handlers = new HashMap<String, OperationHandlerIfc>();

    /** Operations run one after the other, off the event dispatch thread. */
    private static final ExecutorService c_operations = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "PNM operations");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static UIWindow c_mainWindow = null;
    private static String c_exitOperation = null;
    private static String c_exitHandler = null;
    private static boolean c_contextHelp = false;

    private EngineUtilities() {
    }

    /** @return the main window, null before the shell is loaded */
    public static UIWindow getMainApplicationWindow() {
        return c_mainWindow != null ? c_mainWindow : UIWindow.getPrimaryWindow();
    }

    /** @return the workspace of the main window */
    public static UINavigator getMainApplicationNavigator() {
        UIWindow window = getMainApplicationWindow();
        return window == null ? null : window.getNavigator();
    }

    /**
     * Loads a properties file into the system properties.
     *
     * @param file the file; a bare name is looked up in the data folder
     * @throws EngineUtilitiesException when it cannot be read
     */
    public static void loadPropertiesFile(String file) throws EngineUtilitiesException {
        Properties properties = new Properties();
        loadPropertiesFile(file, properties);
        System.getProperties().putAll(properties);
    }

    /**
     * Loads a properties file.
     *
     * @param file the file; a bare name is looked up in the data folder
     * @param into where the properties go
     * @throws EngineUtilitiesException when it cannot be read
     */
    public static void loadPropertiesFile(String file, Properties into) throws EngineUtilitiesException {
        File path = new File(file);
        if (path.getParentFile() == null) {
            path = new File(PathConstants.CSS_DATADIR_CHAIN.toString(), file);
        }
        try (InputStream in = new FileInputStream(path)) {
            into.load(in);
        } catch (IOException e) {
            throw new EngineUtilitiesException("Unable to load " + path + ": " + e.getMessage());
        }
    }

    /**
     * Unzips the shell into the temporary folder and builds the main window
     * from it: made the first time, emptied and built again afterwards. The
     * window is then shown.
     *
     * @param shellZip the shell; a bare name is looked up in the bin folder
     * @param tempDir the temporary folder
     * @throws EngineUtilitiesException when the shell cannot be read
     */
    public static void loadShell(String shellZip, String tempDir) throws EngineUtilitiesException {
        File zip = new File(shellZip);
        if (zip.getParentFile() == null) {
            zip = new File(PathConstants.getHome() + "bin/", shellZip);
        }
        new File(tempDir).mkdirs();
        if (!PnmZip.unzip(zip.getPath(), tempDir)) {
            throw new EngineUtilitiesException("Unable to load the shell " + zip);
        }
        Document navigation;
        try {
            navigation = PnmDocumentBuilder.getDocumentBuilder().parse(new File(tempDir, NAVIGATION_FILE));
        } catch (Exception e) {
            throw new EngineUtilitiesException("Unable to read the navigation of the shell " + zip + ": " + e);
        }
        Element root = navigation.getDocumentElement();
        if (c_mainWindow == null) {
            c_mainWindow = new UIWindow(root.getAttribute("title"));
            c_mainWindow.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent e) {
                    if (c_exitHandler != null) {
                        runOperation(c_exitOperation, c_exitHandler);
                    }
                }
            });
        } else {
            c_mainWindow.clearShell();
            c_mainWindow.setWindowTitle(root.getAttribute("title"));
        }
        buildMenus(c_mainWindow, root);
        c_mainWindow.getJMenuBar().revalidate();
        c_mainWindow.validate();
        if (!c_mainWindow.isVisible()) {
            c_mainWindow.pack();
            c_mainWindow.setSize(1024, 768);
            c_mainWindow.setLocationRelativeTo(null);
            c_mainWindow.setVisible(true);
        }
        c_mainWindow.repaint();
    }

    /**
     * Names the operation run when the main window is closed.
     *
     * @param operation the operation string
     * @param handlerClass class name of its handler
     */
    public static void setExitHandler(String operation, String handlerClass) {
        c_exitOperation = operation;
        c_exitHandler = handlerClass;
    }

    /**
     * Runs an operation through its handler, after the operations selected
     * before it, off the event dispatch thread.
     *
     * @param operation the operation string
     * @param handlerClass class name of its handler
     */
    public static void runOperation(final String operation, final String handlerClass) {
        c_operations.execute(new Runnable() {
            @Override
            public void run() {
                OperationHandlerIfc handler = getHandler(handlerClass);
                if (handler != null) {
                    try {
                        handler.operationSelected(operation, null);
                    } catch (RuntimeException e) {
                        Audit.error("EngineUtilities", "Operation " + operation + " failed: " + e);
                        org.apache.log4j.Logger.getLogger(EngineUtilities.class).error(operation, e);
                    }
                }
            }
        });
    }

    /**
     * @param handlerClass class name of a handler
     * @return its one instance, made the first time; null when it cannot be made
     */
    public static synchronized OperationHandlerIfc getHandler(String handlerClass) {
        OperationHandlerIfc handler = c_handlers.get(handlerClass);
        if (handler == null && handlerClass != null) {
            try {
                handler = (OperationHandlerIfc) Class.forName(handlerClass).newInstance();
                c_handlers.put(handlerClass, handler);
            } catch (Exception | LinkageError e) {
                Audit.error("EngineUtilities", "Cannot make the handler " + handlerClass + ": " + e);
                PnmDialog.error(getMainApplicationWindow(), "Cannot run the operation: " + handlerClass);
            }
        }
        return handler;
    }

    /**
     * Asks whether the loaded configuration may be closed when it has changes
     * not saved.
     *
     * @param questionKey translation key of the question
     * @return true to go on
     */
    public static boolean closeSelected(String questionKey) {
        return !isConfigurationChanged() || PnmDialog.confirm(getMainApplicationWindow(), questionKey);
    }

    /** Locks the main window while an operation runs. */
    public static void lockMainApplicationWindow() {
        if (getMainApplicationWindow() != null) {
            getMainApplicationWindow().lockWindow();
        }
    }

    /** Unlocks the main window. */
    public static void unlockMainApplicationWindow() {
        if (getMainApplicationWindow() != null) {
            getMainApplicationWindow().unlockWindow();
        }
    }

    /**
     * Turns context help on or off: while on, the configuration fields show
     * their help when clicked.
     *
     * @param enable whether it is on
     */
    public static void enableContextHelp(boolean enable) {
        c_contextHelp = enable;
        if (getMainApplicationNavigator() != null) {
            getMainApplicationNavigator().getWorkspace().setCursor(
                    enable ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
        }
    }

    /** @return the class loader of CSS's classes, through which device service classes are loaded */
    public static ClassLoader getCssClassLoader() {
        return EngineUtilities.class.getClassLoader();
    }

    /** @return whether context help is on */
    public static boolean isContextHelpEnable() {
        return c_contextHelp;
    }

    /** @return whether the loaded configuration has changes not saved */
    static boolean isConfigurationChanged() {
        return false;
    }

    private static void buildMenus(UIWindow window, Element root) {
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            if (element.getTagName().equals("menu")) {
                String menu = element.getAttribute("name");
                window.addMenu(menu, element.getAttribute("mnemonic"));
                NodeList items = element.getChildNodes();
                for (int j = 0; j < items.getLength(); j++) {
                    if (items.item(j) instanceof Element) {
                        addMenuEntry(window, menu, (Element) items.item(j));
                    }
                }
            } else if (element.getTagName().equals("toolbar")) {
                NodeList buttons = element.getElementsByTagName("button");
                for (int j = 0; j < buttons.getLength(); j++) {
                    Element button = (Element) buttons.item(j);
                    AbstractButton component = "true".equals(button.getAttribute("toggle"))
                            ? new JToggleButton(button.getAttribute("text"))
                            : new JButton(button.getAttribute("text"));
                    window.addToolBarItem(button.getAttribute("name"), component, button.getAttribute("operation"),
                            button.getAttribute("handler"));
                }
            }
        }
    }

    private static void addMenuEntry(UIWindow window, String menu, Element item) {
        String name = item.getAttribute("name");
        if (item.getTagName().equals("separator")) {
            window.addMenuItemSeparator(menu);
        } else if (item.getTagName().equals("checkbox")) {
            window.addPulldownCheckBoxMenuItem(menu, name, name + "_Help", item.getAttribute("operation"),
                    item.getAttribute("handler"));
        } else {
            window.addPulldownMenuItem(menu, name, name + "_Help", item.getAttribute("mnemonic"),
                    item.getAttribute("accelerator"), item.getAttribute("operation"), item.getAttribute("handler"));
        }
    }
}
