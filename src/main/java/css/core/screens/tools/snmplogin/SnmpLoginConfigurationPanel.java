/*
 * Builds an SNMPv3 login form and runs the connection attempt in the background. The username and
 * security level are fixed and cannot be changed, the two passphrases are typed in, and the IP
 * address can be edited only when no SNMP connection exists yet. OK validates the input, locks the
 * form, strips the window's listeners, shows a wait cursor and submits a BackgroundConnector
 * wrapping a UsmConnector. The completion step restores the form on the event dispatch thread. On
 * success it sets the connected flag and disposes the enclosing window; on failure it shows an
 * error popup, and after a cancel it shows nothing.
 */
package css.core.screens.tools.snmplogin;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.appservices.cs.ci.BackgroundConnector;
import css.core.util.CssLogger;
import css.core.util.OneLineDocument;
import css.core.util.popup.ErrorPopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SnmpLoginConfigurationPanel extends JPanel {

    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpLoginConfigurationPanel.class);
    private static final String AUTH_PASSPHRASE = "Authentication Passphrase";
    private static final String ENCR_PASSPHRASE = "Encryption Passphrase";

    /**
     * Volatile, so a caller reading isConnected from another thread sees the value written on the
     * event dispatch thread in completeConnection.
     */
    private volatile boolean connected = false;

    private boolean isSnmpConnectionEstablished;
    private JTextField usernameTextField;
    private JTextField ipAddressTextField;
    private JComboBox<SecurityLevel> securityLevelComboBox;
    private JPasswordField authPasswordField;
    private JPasswordField privPasswordField;
    private JButton cancelButton = new JButton("Cancel");
    private final JButton okButton = new JButton("OK");

    /**
     * Holds the window listeners removed in connect mode so they can be put back afterwards; it
     * starts empty.
     */
    private WindowListener[] listeners = new WindowListener[0];

    public SnmpLoginConfigurationPanel(boolean isSnmpConnectionEstablished) {
        this.isSnmpConnectionEstablished = isSnmpConnectionEstablished;
        setLayout(new GridBagLayout());

        // Rows 1 to 3 share the extra width with no extra height. The button row gets all the
        // extra height (weighty 1) and is anchored to the bottom, which pushes the buttons down.
        add(createUserInformation(), getConstraints(0, 1, 1, 0, GridBagConstraints.PAGE_START));
        add(createPassphraseInformation(), getConstraints(0, 2, 1, 0, GridBagConstraints.PAGE_START));
        add(createEthernetInformationsAndSettings(!isSnmpConnectionEstablished), getConstraints(0, 3, 1, 0, GridBagConstraints.PAGE_START));
        add(createButtons(), getConstraints(0, 4, 1, 1, GridBagConstraints.PAGE_END));
    }

    public boolean isConnected() {
        return this.connected;
    }

    private Component createUserInformation() {
        JPanel userInformationPanel = createPanelWithBorder("User Information");

        usernameTextField = new JTextField("ExampleUser");
        usernameTextField.setEditable(false);
        usernameTextField.setToolTipText("Snmpv3 username");

        securityLevelComboBox = new JComboBox<>(SecurityLevel.values());
        securityLevelComboBox.setEnabled(false);
        // Index 2 selects the third SecurityLevel constant; the box is disabled, so this value is
        // always the one sent.
        securityLevelComboBox.setSelectedIndex(2);
        securityLevelComboBox.setToolTipText("Security level");

        userInformationPanel.add(new JLabel("Username"), getConstraints(0, 0));
        userInformationPanel.add(usernameTextField, getConstraints(2, 0, 1));
        userInformationPanel.add(new JLabel("Security Level"), getConstraints(0, 1));
        userInformationPanel.add(securityLevelComboBox, getConstraints(2, 1, 1));

        return userInformationPanel;
    }

    private Component createPassphraseInformation() {
        JPanel passphraseInformationPanel = createPanelWithBorder("Passphrase Information");

        authPasswordField = new JPasswordField();
        // OneLineDocument is used in place of the field's default document.
        authPasswordField.setDocument(new OneLineDocument());
        authPasswordField.setToolTipText(AUTH_PASSPHRASE);

        privPasswordField = new JPasswordField();
        privPasswordField.setDocument(new OneLineDocument());
        privPasswordField.setToolTipText(ENCR_PASSPHRASE);

        passphraseInformationPanel.add(new JLabel(AUTH_PASSPHRASE), getConstraints(0, 0));
        passphraseInformationPanel.add(authPasswordField, getConstraints(2, 0, 1));
        passphraseInformationPanel.add(new JLabel(ENCR_PASSPHRASE), getConstraints(0, 1));
        passphraseInformationPanel.add(privPasswordField, getConstraints(2, 1, 1));

        return passphraseInformationPanel;
    }

    private Component createEthernetInformationsAndSettings(boolean isEditable) {
        JPanel ethernetInformationsAndSettingsPanel = createPanelWithBorder("Ethernet Settings");

        ipAddressTextField = new JTextField("");
        ipAddressTextField.setText(ConnectionService.getIPAddress());
        // Editable only when the constructor was told no SNMP connection exists;
        // validateAndSetIpAddress reads it only in that same case.
        ipAddressTextField.setEditable(isEditable);
        ethernetInformationsAndSettingsPanel.add(new JLabel("Device IP Address"), getConstraints(0, 0));
        ethernetInformationsAndSettingsPanel.add(ipAddressTextField, getConstraints(2, 0, 1));

        return ethernetInformationsAndSettingsPanel;
    }

    private Component createButtons() {
        JPanel buttonsPanel = new JPanel(new GridBagLayout());


        okButton.addActionListener(this::okAction);

        // Cancel stays disabled until connectMode(true) enables it and attaches the listener for
        // the current attempt.
        cancelButton.setEnabled(false);

        buttonsPanel.add(okButton, getConstraints(1, 0));
        buttonsPanel.add(cancelButton, getConstraints(2, 0));

        // Fixed-width spacers in row 1 (75, 65, 65, 75) frame the OK and Cancel columns so the two
        // buttons stay centred with even widths.
        buttonsPanel.add(Box.createRigidArea(new Dimension(75, 1)), getConstraints(0, 1));
        buttonsPanel.add(Box.createRigidArea(new Dimension(65, 1)), getConstraints(1, 1));
        buttonsPanel.add(Box.createRigidArea(new Dimension(65, 1)), getConstraints(2, 1));
        buttonsPanel.add(Box.createRigidArea(new Dimension(75, 1)), getConstraints(3, 1));

        return buttonsPanel;
    }

    private GridBagConstraints getConstraints(int x, int y, double weightX, double weightY, int position) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Every constraint fills horizontally and uses the same 2 px vertical and 5 px horizontal
        // insets.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = position;
        gridBagConstraints.weightx = weightX;
        gridBagConstraints.weighty = weightY;
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        return gridBagConstraints;
    }

    private GridBagConstraints getConstraints(int x, int y, double v) {
        return getConstraints(x, y, v, 0, GridBagConstraints.CENTER);
    }

    private GridBagConstraints getConstraints(int x, int y) {
        return getConstraints(x, y, 0);
    }

    private JPanel createPanelWithBorder(String name) {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(null, name, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
        // Spacers in row 2 set minimum widths for column 0 (labels, 130), column 1 (gap, 2) and
        // column 2 (fields, 150). Each bordered panel puts its labels and fields in columns 0 and
        // 2, so the panels line up.
        panel.add(Box.createRigidArea(new Dimension(130, 1)), getConstraints(0, 2));
        panel.add(Box.createRigidArea(new Dimension(2, 1)), getConstraints(1, 2));
        panel.add(Box.createRigidArea(new Dimension(150, 1)), getConstraints(2, 2));

        return panel;
    }

    private void okAction(ActionEvent e) {
        // The IP check runs first and stores the address even if the password check then fails;
        // because of the short-circuit, the password popups appear only after the IP passes.
        if (validateAndSetIpAddress() && validatePasswords()) {
            // A named local class gives the listener a mutable task field. This lets the listener
            // be created first, captured by the task's completion callback, and then pointed at
            // that task.
            class CancelListener implements ActionListener {
                private BackgroundConnector<Boolean> task;

                @Override public void actionPerformed(ActionEvent e) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
            }

            CancelListener cancelListener = new CancelListener();
            cancelListener.task = new BackgroundConnector<Boolean>() {
                // The login fields are read when this method is called, not when OK was pressed.
                @Override protected Supplier<Callable<Boolean>> connectorTask() {
                    SnmpLoginInformation loginInformation = getSnmpLoginInformation();
                    ConnectionService.UsmConnector usmConnector = new ConnectionService.UsmConnector(
                            loginInformation.getUserName(),
                            loginInformation.getSecurityLevel().getCode(),
                            loginInformation.getAuthPassword(),
                            loginInformation.getPrivPassword());
                    // UsmConnector itself serves as the Callable<Boolean> that performs the
                    // connection.
                    return () -> usmConnector;
                }

                // May be called off the event dispatch thread, so the Swing work in
                // completeConnection is moved onto it when needed.
                @Override protected void onCompletion(Boolean result, Throwable throwable, boolean cancelled) {
                    if (SwingUtilities.isEventDispatchThread()) {
                        completeConnection(result, throwable, cancelled, cancelListener);
                    } else {
                        SwingUtilities.invokeLater(() -> completeConnection(result, throwable, cancelled, cancelListener));
                    }
                }
            };

            // The form is locked before the task is submitted, so the unlock in completeConnection
            // can only come after it.
            connectMode(true, cancelListener);

            BackgroundConnector.submit(cancelListener.task);
        }
    }

    private void completeConnection(Boolean result, Throwable throwable, boolean cancelled, ActionListener cancelListener) {
        connectMode(false, cancelListener);
        // Success needs a non-null true result with no throwable and no cancel. A cancelled
        // attempt only unlocks the form, while a false result or any error logs and shows a popup.
        if (result != null && result && throwable == null && !cancelled) {
            connected = true;
            // If the panel is not inside a window, nothing is disposed and only the flag changes.
            Optional.ofNullable(SwingUtilities.getWindowAncestor(SnmpLoginConfigurationPanel.this)).ifPresent(Window::dispose);
        } else if (!cancelled) {
            LOG.error("Connection cannot be established.", throwable);
            new ErrorPopup().display("Connection cannot be established. Check passwords or environment.");
        }
    }

    private boolean validatePasswords() {
        char[] authPass = authPasswordField.getPassword();
        // getPassword gives the typed characters; an empty passphrase is refused before any
        // connection is tried.
        if (Objects.isNull(authPass) || authPass.length == 0) {
            new ErrorPopup().display("Enter authentication password.");
            return false;
        }
        char[] privPass = privPasswordField.getPassword();
        if (Objects.isNull(privPass) || privPass.length == 0) {
            new ErrorPopup().display("Enter encryption password.");
            return false;
        }
        return true;
    }

    /**
     * When a connection already exists, the field is not read and the IP setting stays as it is.
     */
    private boolean validateAndSetIpAddress() {
        if (!isSnmpConnectionEstablished) {
            String ipAddress = ipAddressTextField.getText();
            if (ipAddress.isEmpty()) {
                new ErrorPopup().display("Enter IP address.");
                return false;
            }
            // Writes the address to shared connection settings before the connection is attempted.
            ConnectionInfoObject.setIpAddress(ipAddress);
        }
        return true;
    }

    /**
     * true locks the inputs and OK, enables Cancel, attaches the attempt's cancel listener and
     * enters window connect mode; false sets the inputs editable again, reverses the rest and
     * detaches the same listener. Passing the same listener instance both times is what lets
     * removeActionListener find it.
     */
    private void connectMode(boolean value, ActionListener cancelListener) {
        authPasswordField.setEditable(!value);
        privPasswordField.setEditable(!value);
        ipAddressTextField.setEditable(!value);
        okButton.setEnabled(!value);
        cancelButton.setEnabled(value);
        if (value) {
            Optional.ofNullable(SwingUtilities.getWindowAncestor(this))
                    .ifPresent(this::activateConnectMode);
            cancelButton.addActionListener(cancelListener);
        } else {
            Optional.ofNullable(SwingUtilities.getWindowAncestor(this))
                    .ifPresent(this::inactivateConnectMode);
            cancelButton.removeActionListener(cancelListener);
        }
    }

    /**
     * Removing every window listener means a close request during the attempt triggers none of
     * them, including the screen's closing handler.
     */
    private void activateConnectMode(Window window) {
        this.listeners = window.getWindowListeners();
        for (WindowListener listener : this.listeners) {
            window.removeWindowListener(listener);
        }
        window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Re-adds the listeners saved by activateConnectMode; if the window was never put into connect
     * mode, the saved list is the initial empty array.
     */
    private void inactivateConnectMode(Window window) {
        for (WindowListener listener : this.listeners) {
            window.addWindowListener(listener);
        }
        window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * The cast is valid because the combo box is built only from SecurityLevel.values().
     */
    private SnmpLoginInformation getSnmpLoginInformation() {
        return SnmpLoginInformation.builder()
                .userName(usernameTextField.getText())
                .securityLevel((SecurityLevel) securityLevelComboBox.getSelectedItem())
                .authPassword(authPasswordField.getPassword())
                .privPassword(privPasswordField.getPassword())
                .build();
    }
}
