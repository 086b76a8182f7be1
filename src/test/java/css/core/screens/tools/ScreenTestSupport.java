package css.core.screens.tools;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.appservices.cs.DisconnectionService;
import css.core.operationhandlers.ToolsOperationalHandler;
import css.core.service.ProtocolMultiplexer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pnm.config.configwindow.XField;
import pnm.ui.PnmDialog;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import pnm.util.PnmSnmp;
import pnm.util.Translator;
import standin.device.DeviceStandIn;

/**
 * What the tests of the Tools screens share: the device stand-in, CSS
 * connected to it over Ethernet (SNMPv1) as a connect leaves it or to its
 * serial console as the user connects, the popups answered (Yes) and kept,
 * the screens' dialogs found and driven, and CSS started by its main method
 * with the fields of its configuration windows read and typed in.
 */
public final class ScreenTestSupport {

    /** Address of the device stand-in (setting device.address). */
    public static final String DEVICE = System.getProperty("device.address", "127.0.0.2");

    /** Texts of the popups shown, in order. */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Null whenever no device is running, so disconnect() can be called twice.
     */
    private static DeviceStandIn c_device;

    /** One Tools handler, as the menu keeps it. */
    private static ToolsOperationalHandler c_tools;

    private ScreenTestSupport() {
    }

    /**
     * Starts the device stand-in and connects CSS to it.
     *
     * @throws Exception when the device does not start
     */
    public static void connect() throws Exception {
        // Sets the connection state directly instead of going through the Connection dialog. State
        // 1 is what the waits below treat as connected.
        startDevice(new Properties());
        ConnectionInfoObject.setConnectionType("ethernet");
        ConnectionInfoObject.setIpAddress(DEVICE);
        ConnectionInfoObject.setConnectionState(1);
    }

    /**
     * Starts the device stand-in and connects CSS to its serial console as the
     * user does: the Connection Configuration dialog (serial, the port of
     * connection.properties) and the serial login.
     *
     * @param password the login password of the console
     * @throws Exception when the device does not start or CSS does not connect
     */
    public static void connectSerial(String password) throws Exception {
        startDevice(new Properties());
        // a login of an earlier test is not kept
        ConnectionInfoObject.setSerialCredentials(null);
        reconnectSerial(password);
    }

    /**
     * Connects CSS to the serial console of the running device stand-in as
     * the user does (see {@link #connectSerial(String)}).
     *
     * @param password the login password of the console
     * @throws Exception when CSS does not connect
     */
    public static void reconnectSerial(String password) throws Exception {
        // invokeLater, because the modal Connection Configuration dialog blocks the event thread's
        // call until it closes.
        SwingUtilities.invokeLater(() -> ConnectionService.requestConnectionType("serial"));
        JDialog dialog = showing("Connection Configuration");
        click(dialog, "Connect");
        login(password);
        // Connected alone is not enough. The dialog must also have closed before the next screen
        // is opened.
        waitFor("the serial connection", () -> ConnectionInfoObject.getConnectionState() == 1 && !dialog.isShowing());
    }

    /**
     * Disconnects CSS (from the serial console or over Ethernet) as Disconnect
     * does, then stops the device stand-in.
     */
    public static void disconnectSerial() {
        // Only a connected CSS is disconnected. The device is stopped in every case.
        if (ConnectionInfoObject.getConnectionState() == 1) {
            DisconnectionService.getService().disconnect(true, true, false);
        }
        disconnect();
    }

    /**
     * Answers the serial login prompt with the console's user and elevated
     * privileges password.
     *
     * @param password the login password
     * @throws Exception when no login prompt shows
     */
    public static void login(String password) throws Exception {
        JDialog prompt = showing("Serial Login");
        List<JTextField> fields = find(prompt, JTextField.class);
        onScreen(() -> {
            // Field order on the prompt: user, password, elevated privileges password.
            fields.get(0).setText("css");
            fields.get(1).setText(password);
            fields.get(2).setText("elevatepassword");
        });
        click(prompt, "OK");
    }

    /**
     * Starts the device stand-in, CSS's core multiplexer and main window,
     * and answers the popups (Yes) keeping them in {@link #MESSAGES}.
     *
     * @param settings device settings that replace those of its settings file
     * @throws Exception when the device does not start
     */
    public static void startDevice(Properties settings) throws Exception {
        // Loaded before the device and windows start, so popup texts are translated.
        Translator.load();
        c_device = DeviceStandIn.start(new File(System.getProperty("basedir", "../.."), "stubs/device"), DEVICE,
                settings);
        // The main window is created once per JVM and reused by later tests.
        if (EngineUtilities.getMainApplicationWindow() == null) {
            new UIWindow("CSS");
        }
        // A new multiplexer on every start, so no session of an earlier test is reused.
        ProtocolMultiplexer.setCoreProtocolMultiplexer(new ProtocolMultiplexer());
        // Cleared before the dispatcher is set, so each test's popups are indexed from 0.
        MESSAGES.clear();
        // Question popups get Yes. Every other popup gets OK.
        PnmDialog.setDispatcher((type, parent, message) -> {
            MESSAGES.add(String.valueOf(message));
            return type == JOptionPane.QUESTION_MESSAGE ? JOptionPane.YES_OPTION : JOptionPane.OK_OPTION;
        });
    }

    /**
     * Starts the device stand-in and CSS by its main method (CSSDriver, in the
     * default package, called by reflection).
     *
     * @param settings device settings that replace those of its settings file
     * @return CSSDriver, the handler of the shell's operations
     * @throws Exception when the device or CSS does not start
     */
    public static OperationHandlerIfc startCss(Properties settings) throws Exception {
        startDevice(settings);
        // A class in the default package cannot be imported from a named package, so main is
        // reached through the handler's class. The (Object) cast passes the empty array as main's
        // one argument instead of as an empty argument list.
        EngineUtilities.getHandler("CSSDriver").getClass().getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
        return EngineUtilities.getHandler("CSSDriver");
    }

    /**
     * File > New on the shipped device type and release.
     *
     * @throws Exception when the New Configuration dialog does not show
     */
    public static void newConfiguration() throws Exception {
        // A separate thread, because the New operation blocks on its modal dialog.
        Thread task = new Thread(() -> EngineUtilities.getHandler("css.core.operationhandlers.NewOperationHandler")
                .operationSelected("New", null));
        task.start();
        JDialog dialog = showing("New Configuration");
        onScreen(() -> {
            for (JComboBox<?> combo : find(dialog, JComboBox.class)) {
                // Picks the last entry of every combo box.
                combo.setSelectedIndex(combo.getItemCount() - 1);
            }
        });
        click(dialog, "Open");
        // Waits at most 30 s. A task still running does not fail the call.
        task.join(30000);
    }

    /**
     * @param name a field name of the configuration windows
     * @param index which of the fields of that name (a table column's nth cell)
     * @return that field, null when there is none
     */
    public static XField field(String name, int index) {
        int found = 0;
        for (Enumeration<?> all = XField.getInstances(); all.hasMoreElements();) {
            XField field = (XField) all.nextElement();
            // found counts only fields of that name, so index 0 is the first match. The && makes
            // found++ run only on a match.
            if (name.equals(field.get_field_name()) && found++ == index) {
                return field;
            }
        }
        return null;
    }

    /**
     * Types a value in text fields of the configuration windows, as the user does.
     *
     * @param which the fields typed in
     * @param typed the value
     * @throws Exception when a field chosen is no text field
     */
    public static void type(Predicate<XField> which, String typed) throws Exception {
        onScreen(() -> {
            for (Enumeration<?> all = XField.getInstances(); all.hasMoreElements();) {
                XField field = (XField) all.nextElement();
                if (which.test(field)) {
                    // Fails with a ClassCastException when a chosen field is not a JTextField.
                    JTextField text = (JTextField) field.get_field_id();
                    text.setText(typed);
                    // Fires the field's action listeners, as pressing Enter does, so the window's
                    // rules run on the value.
                    text.postActionEvent();
                }
            }
        });
    }

    /**
     * Selects a Tools menu operation as the menu does, without waiting (its
     * screen is modal).
     *
     * @param operation the operation's name
     */
    public static void select(String operation) {
        // Created once and kept across tests, as the menu keeps its handler.
        if (c_tools == null) {
            c_tools = new ToolsOperationalHandler();
        }
        SwingUtilities.invokeLater(() -> c_tools.operationSelected(operation, null));
    }

    /**
     * Opens a Tools screen from its Tools menu operation and waits until it
     * shows and is idle.
     *
     * @param operation the operation's name, the screen's title
     * @return the screen
     * @throws Exception when it does not show
     */
    public static JDialog open(String operation) throws Exception {
        select(operation);
        JDialog screen = showing(operation);
        idle(screen);
        return screen;
    }

    /**
     * Opens the Connection dialog as Tools > Connection Configuration does and
     * chooses a connection type and, when given, types the device address.
     *
     * @param type "Ethernet" or "Serial"
     * @param address the device address, null to keep the one shown
     * @return the dialog
     * @throws Exception when it does not show
     */
    public static JDialog openConnectionDialog(String type, String address) throws Exception {
        // A separate thread, because changeConnection blocks on the modal dialog.
        new Thread(() -> ConnectionService.changeConnection(null)).start();
        JDialog dialog = showing("Connection Configuration");
        onScreen(() -> {
            for (JRadioButton button : find(dialog, JRadioButton.class)) {
                // Clicks only a button not yet selected, so the dialog's selection listeners run
                // only on a change.
                if (button.getText().equals(type) && !button.isSelected()) {
                    button.doClick();
                }
            }
            if (address != null) {
                // The address field is the editable one with only digits and dots whose width is
                // not 1 column. get() throws when no field matches.
                find(dialog, JTextField.class).stream()
                        .filter(field -> field.getText().matches("[0-9.]*") && field.isEditable()
                                && field.getColumns() != 1)
                        .findFirst().get().setText(address);
            }
        });
        return dialog;
    }

    /**
     * Connects CSS to the device stand-in over Ethernet through the Connection
     * dialog (the stand-in answering SNMPv1 only) and waits until connected.
     *
     * @throws Exception when it does not connect
     */
    public static void connectOverEthernet() throws Exception {
        JDialog dialog = openConnectionDialog("Ethernet", DEVICE);
        clickLater(dialog, "Connect");
        waitFor("the connection", () -> !dialog.isShowing() && ConnectionInfoObject.getConnectionState() == 1);
    }

    /**
     * Stops the device stand-in.
     */
    public static void disconnect() {
        // Popups after the device stops are shown rather than answered.
        PnmDialog.setDispatcher(null);
        ConnectionInfoObject.setConnectionState(0);
        if (c_device != null) {
            c_device.stop();
            c_device = null;
        }
    }

    /**
     * @param oid an instance OID of the device
     * @return its value as the device holds it now (a number, an address, a text)
     */
    public static String get(String oid) {
        Object[] values = new Object[1];
        // A non-zero result comes back as "error N", so an assertion shows the SNMP error instead
        // of a value.
        int result = PnmSnmp.snmpGet(DEVICE, new Object[] {oid}, values, "D", null, null);
        if (result != 0) {
            return "error " + result;
        }
        String value = String.valueOf(values[0]);
        // Texts of space-separated hex pairs are decoded, for example "41 42" gives "AB". A text
        // that is only two hex digits, such as "10", is decoded as well.
        if (values[0] instanceof String && value.matches("[0-9A-Fa-f]{2}( [0-9A-Fa-f]{2})*")) {
            // an OCTET STRING comes as its bytes in hex
            StringBuilder text = new StringBuilder();
            for (String octet : value.split(" ")) {
                text.append((char) Integer.parseInt(octet, 16));
            }
            value = text.toString();
        }
        return value;
    }

    /**
     * Sets a device object as another manager would.
     *
     * @param oids instance OIDs
     * @param syntaxes their SNMP syntaxes
     * @param values their values
     * @return the SNMP result, 0 when set
     */
    public static int set(String[] oids, byte[] syntaxes, Object[] values) {
        return PnmSnmp.snmpSet(DEVICE, oids, syntaxes, values, "D", null, null);
    }

    /**
     * Waits until a modal dialog of a title shows.
     *
     * @param title the dialog's title
     * @return the dialog
     * @throws Exception when it does not show
     */
    public static JDialog showing(String title) throws Exception {
        JDialog[] shown = new JDialog[1];
        // Matches only a showing JDialog with exactly this title. The first such window found
        // wins.
        waitFor("the screen " + title, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    shown[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    /**
     * Waits until a showing dialog holds a component of a class.
     *
     * @param type the component's class
     * @return the first such component
     * @throws Exception when none shows
     */
    public static <T> T inDialog(Class<T> type) throws Exception {
        return inDialog(type, 10000);
    }

    /**
     * Waits at most a given time until a showing dialog holds a component of a class.
     *
     * @param type the component's class
     * @param timeoutMs how long to wait, in milliseconds
     * @return the first such component
     * @throws Exception when none shows
     */
    public static <T> T inDialog(Class<T> type, long timeoutMs) throws Exception {
        List<T> shown = new ArrayList<T>();
        // A list holds the result, because the lambda can only capture effectively final
        // variables.
        waitFor("a dialog with a " + type.getSimpleName(), timeoutMs, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    List<T> found = find(window, type);
                    if (!found.isEmpty()) {
                        shown.add(found.get(0));
                        return true;
                    }
                }
            }
            return false;
        });
        return shown.get(0);
    }

    /**
     * Waits until a condition checked on the event thread holds.
     *
     * @param what what is waited for (for the failure)
     * @param condition the condition
     * @throws Exception when the check fails
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 10000, condition);
    }

    /**
     * Waits at most a given time until a condition checked on the event thread holds.
     *
     * @param what what is waited for (for the failure)
     * @param timeoutMs how long to wait, in milliseconds
     * @param condition the condition
     * @throws Exception when the check fails
     */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        // Checks every 50 ms. The default 10000 ms gives 200 checks, so at least 10 s before
        // failing. A timeout under 50 ms gives no check and fails at once.
        for (long i = 0; i < timeoutMs / 50; i++) {
            final boolean[] holds = new boolean[1];
            // The condition runs on the event thread so it reads Swing state there. An exception
            // counts as "not yet", for example a table read before it has rows.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    holds[0] = condition.call();
                } catch (Exception e) {
                    // not yet there
                }
            });
            if (holds[0]) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Waits until a screen has run the rules of the last user action (its
     * input is no longer locked).
     *
     * @param screen the screen
     * @throws Exception when the check fails
     */
    public static void idle(JDialog screen) throws Exception {
        // The screen shows its glass pane while it locks input for the rules of an action.
        waitFor("the screen idle", () -> !screen.getGlassPane().isVisible());
    }

    /**
     * Runs a user action on the event thread.
     *
     * @param action the action
     * @throws Exception when it fails
     */
    public static void onScreen(Runnable action) throws Exception {
        // Blocks until the action has run. SwingUtilities.invokeAndWait throws when called from
        // the event thread itself.
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Answers the next option pane shown (a popup not shown through
     * PnmDialog) and keeps its message in {@link #MESSAGES}.
     *
     * @param button the text of the button pressed ("OK", "Yes", "No")
     * @throws Exception when no option pane shows
     */
    public static void answer(String button) throws Exception {
        JDialog[] popup = new JDialog[1];
        JOptionPane[] pane = new JOptionPane[1];
        waitFor("a popup to answer " + button, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    List<JOptionPane> panes = find((JDialog) window, JOptionPane.class);
                    // The dialog must also have a button with the wanted text, so a pane without
                    // that choice is passed over.
                    if (!panes.isEmpty() && find((JDialog) window, AbstractButton.class).stream()
                            .anyMatch(b -> button.equals(b.getText()))) {
                        popup[0] = (JDialog) window;
                        pane[0] = panes.get(0);
                        return true;
                    }
                }
            }
            return false;
        });
        // The message is recorded before the click closes the pane.
        MESSAGES.add(String.valueOf(pane[0].getMessage()));
        click(popup[0], button);
    }

    /**
     * Presses a button of a dialog.
     *
     * @param dialog the dialog
     * @param caption the button's text
     * @throws Exception when there is no such button
     */
    public static void click(JDialog dialog, String caption) throws Exception {
        // The button is looked up on the calling thread, so a missing caption fails here. The
        // click blocks until its action returns.
        onScreen(button(dialog, caption)::doClick);
    }

    /**
     * Presses a button of a dialog without waiting (its action shows a modal popup).
     *
     * @param dialog the dialog
     * @param caption the button's text
     */
    public static void clickLater(JDialog dialog, String caption) {
        // The lookup runs on the event thread, so a missing caption fails there and not in the
        // caller.
        SwingUtilities.invokeLater(() -> button(dialog, caption).doClick());
    }

    /**
     * @param dialog a dialog
     * @param caption a button's text
     * @return the first button of the dialog with that text
     */
    private static AbstractButton button(JDialog dialog, String caption) {
        // The first match in find()'s depth-first order.
        for (AbstractButton button : find(dialog, AbstractButton.class)) {
            if (caption.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + caption);
    }

    /**
     * @param container a window or panel
     * @param type a component class
     * @return its components of that class, in layout order
     */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // A component is added before its own children, giving depth-first layout order.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Closes a screen as its window's close button does.
     *
     * @param dialog the screen
     * @throws Exception when interrupted
     */
    public static void close(JDialog dialog) throws Exception {
        onScreen(() -> dialog.setVisible(false));
    }
}
