/*
 * Stand-in for the PNM engine (not the engine itself): the engine's facade.
 * The shell is a zip holding navigation.xml, the menus and toolbar of the
 * main window, each item naming its operation string and handler class.
 * A metadata package (a jar in the metadata cache) holds the configuration
 * windows of a device type; the engine builds them as internal frames of
 * the main window, filled from a parameter file (param.xml), and writes
 * their values back to one.
 */
package pnm.util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pnm.config.MetadataObject;
import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.configmetadata.ResetRequired;
import pnm.config.configwindow.TableRow;
import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.config.core.BasicSnmpView;
import pnm.config.core.SNMPField;
import pnm.config.core.SnmpMap;
import pnm.config.core.StringAttributeType;
import pnm.config.misc.ParamData;
import pnm.config.misc.ParamFileHandler;
import pnm.navigation.ActionItem;
import pnm.navigation.ConfigView;
import pnm.navigation.OperationCommand;
import pnm.navigation.TreeNode;
import pnm.ui.PnmDialog;
import pnm.ui.PnmWindow;
import pnm.ui.UINavigator;
import pnm.ui.UIWindow;
import pnm.util.path.PathConstants;
import pnm.util.resourcebundle.LangProperty;

/**
 * Entry points of the engine.
 */
public final class EngineUtilities {

    /** The device's reset object: writing 1 resets it. */
    private static final String RESET_OID = ".1.3.6.1.4.1.161.3.5.1.3.0";

    /** The device's reset provisioning flag: 1 when the configuration written needs a reset. */
    private static final String RESET_PROVISIONING_FLAG_OID = ".1.3.6.1.4.1.161.3.5.1.5.0";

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

    /** Kinds of the objects read from a metadata package. */
    private static final Class<?>[] METADATA_KINDS = { TreeNode.class, Window.class, ConfigurationFields.class,
        StringAttributeType.class, ResetRequired.class, BasicSnmpView.class, SNMPField.class, SnmpMap.class };

    /** The metadata package loaded, null when none. */
    private static String c_loadedMetadata = null;
    private static ClassLoader c_cssClassLoader = null;
    private static volatile boolean c_saveOperation = false;
    private static volatile boolean c_readOperation = false;
    private static JDialog c_uncommittedChangesWindow = null;
    /** Labels of the fields that took their defaults in the configuration last read or built. */
    private static final List<String> c_defaultedFields = new ArrayList<String>();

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
        MetadataObject.clear(ActionItem.class, OperationCommand.class, ConfigView.class);
        if (!root.getAttribute("view").isEmpty()) {
            new ConfigView(root.getAttribute("view"), root.getAttribute("version"));
            System.setProperty("pnm.viewname", root.getAttribute("view"));
        }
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
                        org.apache.log4j.Logger.getLogger(EngineUtilities.class)
                                .error("Operation " + operation + " failed", e);
                    }
                }
            }
        });
    }

    /**
     * @param handlerClass class name of a handler, loaded through the CSS class loader when
     *            there is one (the handlers of the device service come from its service jar)
     * @return its one instance, made the first time (and again when it came from a CSS class
     *         loader set before); null when it cannot be made
     */
    public static OperationHandlerIfc getHandler(String handlerClass) {
        OperationHandlerIfc handler;
        synchronized (c_handlers) {
            handler = c_handlers.get(handlerClass);
            ClassLoader loader = c_cssClassLoader != null ? c_cssClassLoader : EngineUtilities.class.getClassLoader();
            if (handler != null && handler.getClass().getClassLoader() != EngineUtilities.class.getClassLoader()
                    && handler.getClass().getClassLoader() != loader) {
                handler = null;
            }
            if (handler == null && handlerClass != null) {
                try {
                    handler = (OperationHandlerIfc) Class.forName(handlerClass, true, loader).newInstance();
                    c_handlers.put(handlerClass, handler);
                } catch (Exception | LinkageError e) {
                    Audit.error("EngineUtilities", "Cannot make the handler " + handlerClass + ": " + e);
                }
            }
        }
        if (handler == null && handlerClass != null) {
            // shown without holding the handlers, which others ask for meanwhile
            PnmDialog.error(getMainApplicationWindow(), "Cannot run the operation: " + handlerClass);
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

    /** @return whether context help is on */
    public static boolean isContextHelpEnable() {
        return c_contextHelp;
    }

    /** @return whether the loaded configuration has changes not saved */
    static boolean isConfigurationChanged() {
        for (XField field : fields()) {
            if (!Objects.equals(field.get_current_value(), field.get_saved_value())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets the loaded metadata: its objects, the configuration windows
     * built from it and their fields.
     */
    public static void resetMetadata() {
        destroyUncommittedChangesWindow();
        removeWindows();
        MetadataObject.clear(METADATA_KINDS);
        synchronized (c_defaultedFields) {
            c_defaultedFields.clear();
        }
        c_loadedMetadata = null;
    }

    /**
     * Loads a metadata package: unzips it into the temporary folder, loads
     * its properties file &lt;name&gt;.properties into the system properties,
     * then reads the navigation file (pnm.navigation.metadata, classes named
     * by pnm.navigation.metaobjs), the object bundle of each navigation node
     * (pnm.objectbundlesdir/&lt;node&gt;pnm.objectbundlesuffix) and the device's
     * configuration file (pnm.config.metadata), with the classes named by
     * pnm.config.metaobjs. Metadata loaded before is forgotten first.
     *
     * @param metadataBundle the metadata package (a jar)
     * @param metadataPropertiesName name of its properties file, without ".properties"
     * @throws EngineUtilitiesException when it cannot be loaded
     */
    public static void loadMetadata(String metadataBundle, String metadataPropertiesName)
            throws EngineUtilitiesException {
        if (c_loadedMetadata != null) {
            resetMetadata();
        }
        String tempDir = PathConstants.CSS_TEMPDIR_CHAIN.toString();
        new File(tempDir).mkdirs();
        if (metadataBundle == null || !PnmZip.unzip(metadataBundle, tempDir)) {
            throw new EngineUtilitiesException(true, "Unable to unzip the metadata package " + metadataBundle);
        }
        loadPropertiesFile(tempDir + metadataPropertiesName + ".properties");
        readMetadata(System.getProperty("pnm.navigation.metaobjs"), System.getProperty("pnm.navigation.metadata"));
        Enumeration nodes = TreeNode.getInstances();
        while (nodes.hasMoreElements()) {
            readMetadata(System.getProperty("pnm.config.metaobjs"), System.getProperty("pnm.objectbundlesdir") + "/"
                    + ((TreeNode) nodes.nextElement()).get_node_name() + System.getProperty("pnm.objectbundlesuffix"));
        }
        readMetadata(System.getProperty("pnm.config.metaobjs"), System.getProperty("pnm.config.metadata"));
        c_loadedMetadata = metadataBundle;
    }

    /**
     * Builds the configuration windows of the loaded metadata (loading the
     * package first when another one is loaded) with the values of a
     * parameter file, in place of those built before. Fields the file lacks
     * take their defaults and are reported by getDefaultedFieldsDisplayInfo.
     *
     * @param metadataBundle the metadata package
     * @param paramFile the parameter file
     * @param show whether the windows are shown in the workspace of the main window
     * @param metadataPropertiesName name of the package's properties file
     * @throws EngineUtilitiesException when the package or the file cannot be read
     */
    public static void buildGUI(String metadataBundle, String paramFile, final boolean show,
            String metadataPropertiesName) throws EngineUtilitiesException {
        if (c_loadedMetadata == null || !c_loadedMetadata.equals(metadataBundle)) {
            loadMetadata(metadataBundle, metadataPropertiesName);
        }
        final ParamFileHandler.Values values = ParamFileHandler.read(paramFile);
        final List<String> defaulted = new ArrayList<String>();
        removeWindows();
        onEventThread(new Runnable() {
            @Override
            public void run() {
                UINavigator navigator = getMainApplicationNavigator();
                int width = navigator == null || navigator.getWorkspace().getWidth() == 0 ? 1024
                        : navigator.getWorkspace().getWidth();
                int x = 0;
                int y = 0;
                int rowHeight = 0;
                Enumeration windows = Window.getInstances();
                while (windows.hasMoreElements()) {
                    PnmWindow window = new PnmWindow((XWindow) windows.nextElement(), values, defaulted);
                    window.setBlocked(c_saveOperation || c_readOperation);
                    if (show && navigator != null) {
                        if (x > 0 && x + window.getWidth() > width) {
                            x = 0;
                            y += rowHeight;
                            rowHeight = 0;
                        }
                        window.setLocation(x, y);
                        x += window.getWidth();
                        rowHeight = Math.max(rowHeight, window.getHeight());
                        navigator.updateWorkspace(window, window.getTitle(), false);
                    }
                }
            }
        });
        addDefaulted(defaulted);
    }

    /**
     * Writes the parameter file of a new configuration of the loaded metadata.
     *
     * @param paramFile the file
     * @throws EngineUtilitiesException when it cannot be written
     */
    public static void createDefaultParamFile(String paramFile) throws EngineUtilitiesException {
        ParamFileHandler.createDefaultParamFile(paramFile);
    }

    /**
     * Writes the parameter file of a configuration read from the device: the
     * values read (ParamData), fields without one at their defaults.
     *
     * @param paramFile the file
     * @param lastData the value read last, null when none was read
     * @param reportDefaults whether the fields without a value read are reported by getDefaultedFieldsDisplayInfo
     * @param merge whether fields without a value read keep their value in the file written before
     */
    public static void createParamFile(String paramFile, ParamData lastData, boolean reportDefaults, boolean merge) {
        synchronized (c_defaultedFields) {
            c_defaultedFields.clear();
        }
        List<String> defaulted = new ArrayList<String>();
        try {
            ParamFileHandler.Values values = lastData == null ? ParamFileHandler.DEFAULTS : ParamData.asValues();
            if (merge && new File(paramFile).isFile()) {
                values = ParamFileHandler.firstOf(values, ParamFileHandler.read(paramFile));
            }
            ParamFileHandler.write(paramFile, values, defaulted);
        } catch (EngineUtilitiesException e) {
            Audit.error("EngineUtilities", e.getMessage());
        }
        if (reportDefaults) {
            addDefaulted(defaulted);
        }
    }

    /**
     * Writes the applied values of the configuration windows to a parameter
     * file; they become the saved values.
     *
     * @param paramFile the file
     * @throws EngineUtilitiesException when it cannot be written
     */
    public static void saveConfigWindowData(String paramFile) throws EngineUtilitiesException {
        final Map<String, String> fields = new HashMap<String, String>();
        final Map<String, TreeMap<Integer, Map<String, String>>> tables =
                new HashMap<String, TreeMap<Integer, Map<String, String>>>();
        List<XField> all = fields();
        for (XField field : all) {
            if (field.isTableCell()) {
                TreeMap<Integer, Map<String, String>> rows = tables.get(field.getGroupName());
                if (rows == null) {
                    rows = new TreeMap<Integer, Map<String, String>>();
                    tables.put(field.getGroupName(), rows);
                }
                if (!rows.containsKey(field.getRow())) {
                    rows.put(field.getRow(), new HashMap<String, String>());
                }
                rows.get(field.getRow()).put(field.get_field_name(), field.get_commit_value());
            } else {
                fields.put(field.get_field_name(), field.get_commit_value());
            }
        }
        ParamFileHandler.write(paramFile, new ParamFileHandler.Values() {
            @Override
            public String field(ConfigurationFields field) {
                return fields.get(field.get_field_name());
            }

            @Override
            public List<Map<String, String>> rows(Window.Group table) {
                TreeMap<Integer, Map<String, String>> rows = tables.get(table.getName());
                return rows == null ? null : new ArrayList<Map<String, String>>(rows.values());
            }
        }, null);
        for (XField field : all) {
            field.set_saved_value(field.get_commit_value());
            field.refreshIndicator(true);
        }
    }

    /**
     * Applies the changes edited in the configuration windows.
     *
     * @param ask true to show the changes in the uncommitted-changes window,
     *            where the user applies or drops them (the main window stays
     *            locked meanwhile); false to apply them at once
     */
    public static void applyChangeToWindow(boolean ask) {
        final List<XField> changed = new ArrayList<XField>();
        for (XField field : fields()) {
            if (!Objects.equals(field.get_current_value(), field.get_commit_value())) {
                changed.add(field);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        if (!ask) {
            for (XField field : changed) {
                field.set_commit_value(field.get_current_value());
            }
            return;
        }
        onEventThread(new Runnable() {
            @Override
            public void run() {
                showUncommittedChanges(changed);
            }
        });
    }

    /** @return the uncommitted-changes window (hidden when no changes are shown) */
    public static java.awt.Window getUncommittedChangesWindow() {
        synchronized (EngineUtilities.class) {
            if (c_uncommittedChangesWindow == null) {
                c_uncommittedChangesWindow = new JDialog(getMainApplicationWindow(),
                        Translator.defaultTranslate(LangProperty.TITLE, "Uncommitted Changes"), false);
                c_uncommittedChangesWindow.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            }
            return c_uncommittedChangesWindow;
        }
    }

    /** Closes the uncommitted-changes window, leaving the changes uncommitted. */
    public static void destroyUncommittedChangesWindow() {
        synchronized (EngineUtilities.class) {
            if (c_uncommittedChangesWindow != null) {
                c_uncommittedChangesWindow.dispose();
                c_uncommittedChangesWindow = null;
            }
        }
    }

    /**
     * Checks the fields after a configuration was read or opened; those not
     * valid show so.
     *
     * @param args the operation and the class that asks
     * @return whether every enabled field is valid
     */
    public static boolean validateOnRead(Object[] args) {
        return validateFields(args).isEmpty();
    }

    /**
     * Checks the fields before a configuration is saved or written; those not
     * valid show so, and the user is told which they are and that the
     * operation was refused.
     *
     * @param args the operation and the class that asks
     * @return whether every enabled field is valid
     */
    public static boolean validateOnWrite(Object[] args) {
        List<String> invalid = validateFields(args);
        if (!invalid.isEmpty()) {
            StringBuilder text = new StringBuilder(Translator.defaultTranslate(LangProperty.MESSAGE, "operation_refused_fields_not_valid")
                    .replace("%1", Translator.defaultTranslate(LangProperty.TITLE, String.valueOf(args[0]))));
            for (String field : invalid) {
                text.append('\n').append(field);
            }
            PnmDialog.error(getMainApplicationWindow(), text.toString());
        }
        return invalid.isEmpty();
    }

    /**
     * Checks the fields of a loaded configuration after a connection.
     *
     * @return whether every enabled field is valid (true when none is loaded)
     */
    public static boolean validateOnConnect() {
        return validateFields(new Object[] { "connect", "ConnectionService" }).isEmpty();
    }

    /**
     * Prepares a write: a configuration must be loaded.
     *
     * @param apply whether the edited changes are applied
     * @return false (after telling the user) when no configuration is loaded
     */
    public static boolean runPreWriteProcessing(boolean apply) {
        if (fields().isEmpty()) {
            PnmDialog.error(getMainApplicationWindow(), "no_metadata_is_currently_loaded");
            return false;
        }
        if (apply) {
            applyChangeToWindow(false);
        }
        return true;
    }

    /** @return whether a field whose change resets the device differs from the value it was built with */
    public static boolean isResetRequired() {
        return isResetFieldChanged(false);
    }

    /** @return whether a field whose change resets the site differs from the value it was built with */
    public static boolean isSiteResetRequired() {
        return isResetFieldChanged(true);
    }

    /**
     * @return whether the loaded metadata names an apply field (the SNMP
     *         field named by the property pnm.config.applyfield), written to
     *         make the device apply a configuration
     */
    public static boolean isApplyFieldInMetadata() {
        return getApplyField() != null;
    }

    /**
     * Tells the device to apply the configuration written: writes 1 to the
     * apply field of the loaded metadata.
     *
     * @param ip address of the device
     * @param usmUserEntry SNMPv3 user entry, null for v1
     * @param engineEntry SNMPv3 engine entry, null for v1
     * @return whether the device took it
     */
    public static boolean sendApplyChangesToDevice(String ip, Object usmUserEntry, Object engineEntry) {
        SNMPField applyField = getApplyField();
        return applyField != null && setInteger(ip, applyField.get_snmp_field_oid(), 1, usmUserEntry, engineEntry);
    }

    /**
     * Resets the device: writes 1 to its reset object.
     *
     * @param ip address of the device
     * @param usmUserEntry SNMPv3 user entry, null for v1
     * @param engineEntry SNMPv3 engine entry, null for v1
     * @return whether the device took it
     */
    public static boolean resetDevice(String ip, Object usmUserEntry, Object engineEntry) {
        return setInteger(ip, RESET_OID, 1, usmUserEntry, engineEntry);
    }

    /**
     * Reads the device's reset provisioning flag, which it raises when the
     * configuration written needs a reset to take effect.
     *
     * @param ip address of the device
     * @param usmUserEntry SNMPv3 user entry, null for v1
     * @param engineEntry SNMPv3 engine entry, null for v1
     * @return whether the flag is raised (1)
     */
    public static boolean getResetProvisioningFlag(String ip, Object usmUserEntry, Object engineEntry) {
        Object[] values = new Object[1];
        int result = PnmSnmp.snmpGet(ip, new String[] { RESET_PROVISIONING_FLAG_OID }, values,
                System.getProperty("css.snmp.communitystring", "D"), usmUserEntry, engineEntry);
        return result == 0 && values[0] != null && "1".equals(values[0].toString());
    }

    private static boolean setInteger(String ip, String oid, int value, Object usmUserEntry, Object engineEntry) {
        return PnmSnmp.snmpSet(ip, new String[] { oid }, new byte[] { 2 }, new Object[] { Integer.valueOf(value) },
                System.getProperty("css.snmp.communitystring", "D"), usmUserEntry, engineEntry) == 0;
    }

    /**
     * @return the SNMP field written to make the device apply a
     *         configuration, null when the loaded metadata has none
     */
    static SNMPField getApplyField() {
        String name = System.getProperty("pnm.config.applyfield");
        Enumeration fields = SNMPField.getInstances();
        while (c_loadedMetadata != null && name != null && fields.hasMoreElements()) {
            SNMPField field = (SNMPField) fields.nextElement();
            if (name.equals(field.get_snmp_field_name())) {
                return field;
            }
        }
        return null;
    }

    /** @return the fields that took their defaults in the last configuration built or read, "" when none */
    public static String getDefaultedFieldsDisplayInfo() {
        synchronized (c_defaultedFields) {
            if (c_defaultedFields.isEmpty()) {
                return "";
            }
            StringBuilder text = new StringBuilder(Translator.defaultTranslate(LangProperty.MESSAGE, "defaulted_fields"));
            for (int i = 0; i < c_defaultedFields.size(); i++) {
                text.append(i == 0 ? " " : ", ").append(c_defaultedFields.get(i));
            }
            return text.toString();
        }
    }

    /** @param loader class loader of the metadata and service classes, null for none */
    public static void setCssClassLoader(ClassLoader loader) {
        c_cssClassLoader = loader;
    }

    /** @return class loader of the metadata and service classes, null when none */
    public static ClassLoader getCssClassLoader() {
        return c_cssClassLoader;
    }

    /** @param majorVersion major version of the loaded metadata */
    public static void setLoadedMetadataMajorVer(int majorVersion) {
        // nothing in the stand-in reads it
    }

    /** @param running whether a save (or write) runs: the configuration windows take no mouse input meanwhile */
    public static void setSaveOperation(boolean running) {
        c_saveOperation = running;
        blockWindows();
    }

    /** @param running whether a read runs: the configuration windows take no mouse input meanwhile */
    public static void setReadOperation(boolean running) {
        c_readOperation = running;
        blockWindows();
    }

    private static void readMetadata(String metaObjs, String metadata) throws EngineUtilitiesException {
        String tempDir = PathConstants.CSS_TEMPDIR_CHAIN.toString();
        if (metaObjs == null || metadata == null || !PnmXMLHandler.readMetaData(tempDir + metaObjs, tempDir + metadata)) {
            throw new EngineUtilitiesException(true, "Unable to read the metadata " + metadata);
        }
    }

    private static void removeWindows() {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                PnmWindow.closeAll();
                if (getMainApplicationNavigator() != null) {
                    getMainApplicationNavigator().getWorkspace().repaint();
                }
            }
        });
        MetadataObject.clear(XField.class, TableRow.class);
    }

    private static void blockWindows() {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                for (PnmWindow window : PnmWindow.getWindows()) {
                    window.setBlocked(c_saveOperation || c_readOperation);
                }
            }
        });
    }

    /** @return the fields not valid, each as its window's and its own label (and its table row) */
    private static List<String> validateFields(Object[] args) {
        List<String> invalid = new ArrayList<String>();
        for (XField field : fields()) {
            if (!field.validate()) {
                invalid.add(field.getWindow().getLabel() + ": " + field.getConfiguration().getLabel() + (field.isTableCell()
                        ? " (" + Translator.defaultTranslate(LangProperty.TITLE, "Row") + " " + (field.getRow() + 1) + ")" : ""));
            }
        }
        Audit.audit(1011, "EngineUtilities", "validation of " + java.util.Arrays.toString(args) + ": " + invalid.size()
                + " fields not valid");
        return invalid;
    }

    private static boolean isResetFieldChanged(boolean site) {
        List<XField> fields = fields();
        Enumeration resets = ResetRequired.getInstances();
        while (resets.hasMoreElements()) {
            ResetRequired reset = (ResetRequired) resets.nextElement();
            if (site && !reset.isSiteReset()) {
                continue;
            }
            for (XField field : fields) {
                if (field.get_field_name().equals(reset.get_field_name())
                        && !Objects.equals(field.get_current_value(), field.getBuiltValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void showUncommittedChanges(final List<XField> changed) {
        final JDialog window = (JDialog) getUncommittedChangesWindow();
        String[][] rows = new String[changed.size()][];
        for (int i = 0; i < rows.length; i++) {
            XField field = changed.get(i);
            rows[i] = new String[] { field.getWindow().getLabel(), field.getConfiguration().getLabel(),
                field.toActual(field.get_commit_value()), field.toActual(field.get_current_value()) };
        }
        JTable table = new JTable(rows, new String[] { Translator.defaultTranslate(LangProperty.TITLE, "Window"),
            Translator.defaultTranslate(LangProperty.TITLE, "Field"), Translator.defaultTranslate(LangProperty.TITLE, "Applied value"),
            Translator.defaultTranslate(LangProperty.TITLE, "New value") });
        JButton apply = new JButton(Translator.defaultTranslate(1, "Apply"));
        JButton discard = new JButton(Translator.defaultTranslate(1, "Discard"));
        ActionListener answer = new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean applied = "apply".equals(e.getActionCommand());
                for (XField field : changed) {
                    if (applied) {
                        field.set_commit_value(field.get_current_value());
                    } else {
                        field.set_current_value(field.get_commit_value());
                        field.show(field.get_commit_value());
                        field.refreshIndicator(false);
                    }
                }
                window.setVisible(false);
                unlockMainApplicationWindow();
            }
        };
        apply.setActionCommand("apply");
        apply.addActionListener(answer);
        discard.setActionCommand("discard");
        discard.addActionListener(answer);
        JPanel buttons = new JPanel();
        buttons.add(apply);
        buttons.add(discard);
        window.getContentPane().removeAll();
        table.setPreferredScrollableViewportSize(new java.awt.Dimension(480, (rows.length + 1) * table.getRowHeight()));
        window.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        window.getContentPane().add(buttons, BorderLayout.SOUTH);
        window.pack();
        window.setLocationRelativeTo(getMainApplicationWindow());
        window.setVisible(true);
    }

    private static List<XField> fields() {
        List<XField> fields = new ArrayList<XField>();
        Enumeration all = XField.getInstances();
        while (all.hasMoreElements()) {
            fields.add((XField) all.nextElement());
        }
        return fields;
    }

    private static void addDefaulted(List<String> defaulted) {
        synchronized (c_defaultedFields) {
            for (String label : defaulted) {
                if (!c_defaultedFields.contains(label)) {
                    c_defaultedFields.add(label);
                }
            }
        }
    }

    /**
     * Runs a task on the event thread and waits for it.
     *
     * @param task the task
     */
    public static void onEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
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
                    register(button);
                }
            }
        }
    }

    /** Keeps the action item and the operation of a shell item. */
    private static void register(Element item) {
        new ActionItem(item.getAttribute("name"), item.getAttribute("operation"));
        new OperationCommand(item.getAttribute("operation"), item.getAttribute("handler"));
    }

    private static void addMenuEntry(UIWindow window, String menu, Element item) {
        String name = item.getAttribute("name");
        if (!item.getTagName().equals("separator")) {
            register(item);
        }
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
