/*
 * Collects SNMPv3 user credentials and, optionally, a device address through a modal dialog, then
 * either returns them to the caller or hands them to a connection attempt. The static display
 * method builds a fresh prompt, fills in the username and security level, and blocks on the modal
 * window until something hides it. The result field shared by the close path and the Ok handler
 * decides what display returns. With the Ethernet settings group shown, Ok starts a connector
 * registered in ConnectionService and keeps the window open with its inputs grayed; without the
 * group, Ok hides the window at once.
 */
package css.core.util;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.screens.tools.StatusBarListener;
import css.core.util.component.EthernetPanel;
import css.core.util.ipplan.FetchDnsGUI;
import css.core.util.ipplan.IPPlanBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import pnm.ui.PnmDialog;
import pnm.ui.UIStatusBar;
import pnm.util.Audit;
import pnm.util.EngineUtilities;

/**
 * Dialog displayed to user to obtain snmpv3 security information before
 * communicating with a device.
 */
@Deprecated
public final class Snmpv3PasswordPrompt extends JDialog implements CssConstants, CssErrorCodes, ActionListener {

    /**
     * Source name passed to every Audit call so that the log entries from this class can be told
     * apart.
     */
    public static final String FILE = "Snmpv3PasswordPrompt.java";
    public static final long serialVersionUID = 0;

    /**
     * Status bar hints; StatusBarListener pairs each one with its component in the constructor,
     * and display swaps the Ok hint for the trap variant when needed.
     */
    private static final String securityLevelComboBoxStatusMessage = 
                                            "Select user security level.";
    private static final String authPasswordFieldStatusMessage = 
                                            "Enter the authentication passphrase.";
    private static final String privPasswordFieldStatusMessage = 
                                            "Enter the encryption passphrase.";
    private static final String deviceIpAddressFieldStatusMessage = 
                                  "Enter device IP address or fully qualified domain name.";
    private static final String fetchDnsButtonStatusMessage = 
                                            "Click this button to input DNS information.";
    private static final String frontPanelEthernetButtonStatusMessage = 
                                "Click this button to set front panel IP address.";
    private static final String okButtonStatusMessage = 
                                            "Click this button to establish the connection with the device.";
    /**
     * Trap variants of the Ok hint and tooltip, used by display for the usernames "MotoInformA"
     * and "MotoInformB" instead of the connection wording.
     */
    private static final String okButtonStatusMessageTrap = 
                                            "Click this button to register as a trap receiver.";
    private static final String cancelButtonStatusMessage = 
                                            "Click this button to close the window.";

    /**
     * Tooltip texts, each set once on its component in the constructor; display may later replace
     * the Ok button's tooltip.
     */
    private static final String usernameTextFieldTooltip = "Snmpv3 username.";
    private static final String securityLevelComboBoxTooltip = "Security level.";
    private static final String authPasswordFieldTooltip = "Authentication passphrase.";
    private static final String privPasswordFieldTooltip = "Encryption passphrase.";
    private static final String deviceIpAddressFieldTooltip = 
                                 "Device IP address or fully qualified domain name.";
    private static final String fetchDnsButtonTooltip = 
                                            "Sets IP address based on the DNS information.";
    private static final String frontPanelEthernetButtonTooltip = 
                                            "Sets IP address for the front panel connector.";
    private static final String okButtonTooltip = 
                                            "Establish the connection with the device.";
    private static final String okButtonTooltipTrap = 
                                            "Register as a trap receiver.";
    private static final String cancelButtonTooltip = "Close the window.";

    /**
     * The dialog that is actually laid out and shown; every component is added to its content
     * pane, and hiding it is what lets display return.
     */
    private JDialog m_window;

    private UIStatusBar statusBar;
    private JTextField usernameTextField;
    private JComboBox securityLevelComboBox;
    private JPasswordField authPasswordField;
    private JPasswordField privPasswordField;
    private JTextField deviceIpAddressField;
    private JPanel ipAndDnsPropertyPanel;
    private JButton fetchDNSButton;
    private JButton frontPanelEthernetButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Vector handed back by display: null until a close or a successful Ok assigns it, then slot 0
     * holds a status (0 after Ok, -19 after close or cancel).
     */
    private Vector result = null;
    /**
     * The prompt most recently built by display; each call replaces it, and
     * closeSnmpv3PasswordPrompt reads the Ok button and window through it.
     */
    private static Snmpv3PasswordPrompt snmpv3PasswordPrompt = null;
    /**
     * Package-visible so display can re-register the Ok button with the trap or connection hint
     * after construction.
     */
    StatusBarListener statusBarListener;

    /**
     * Snmpv3 password prompt initialization
     */
    public Snmpv3PasswordPrompt() {
        // Builds every component with absolute positions in the full layout (350x378 with the
        // Ethernet group); display then picks a layout and fills the values.
        super(EngineUtilities.getMainApplicationWindow());
        Audit.audit(1009, FILE, "Enter constructor method Snmpv3PasswordPrompt()" );

        // The third argument makes this dialog modal, so setVisible(true) in display blocks the
        // caller until the window is hidden.
        m_window = new JDialog(EngineUtilities.getMainApplicationWindow(), "SNMPv3 Passphrase Prompt", true);

        m_window.getRootPane().setPreferredSize(new java.awt.Dimension(350, 378));
        m_window.setResizable(false);
        // Null layout: every component below is placed by explicit location and size, so moving
        // one means recalculating coordinates by hand.
        m_window.getContentPane().setLayout(null);

        // Ok Button.
        okButton = new javax.swing.JButton();
        okButton.setLocation(new java.awt.Point(70, 326));
        okButton.setText("Ok");
        okButton.setSize(new java.awt.Dimension(80, 24));

        // Cancel Button.
        cancelButton = new javax.swing.JButton();
        cancelButton.setText("Cancel");
        cancelButton.setLocation(new java.awt.Point(200, 326));
        cancelButton.setSize(new java.awt.Dimension(80, 24));

        // User Information field.
        JPanel userInfoPanel = new javax.swing.JPanel();
        userInfoPanel.setLayout(null);
        userInfoPanel.setSize(new java.awt.Dimension(320, 92));
        userInfoPanel.setLocation(new java.awt.Point(10, 20));
        userInfoPanel.setBorder(
            BorderFactory.createTitledBorder(
                null, 
                "User Information", 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION, 
                new Font("Tahoma", Font.PLAIN, 11), 
                new Color(0, 70, 213)
            )
        );

        JLabel usernameLabel = new javax.swing.JLabel();
        usernameLabel.setText("Username");
        usernameLabel.setLocation(new java.awt.Point(15, 20));
        usernameLabel.setSize(new java.awt.Dimension(105, 24));

        JLabel securityLevelLabel = new javax.swing.JLabel();
        securityLevelLabel.setText("Security Level");
        securityLevelLabel.setSize(new java.awt.Dimension(105, 24));
        securityLevelLabel.setLocation(new java.awt.Point(15, 54));


        usernameTextField = new javax.swing.JTextField();
        usernameTextField.setSize(new java.awt.Dimension(126, 24));
        usernameTextField.setLocation(new java.awt.Point(163, 20));

        // The choices come from SECURITY_LEVELS in the implemented constants interface; the code
        // below compares selections against "NoAuthNoPriv", "AuthNoPriv" and "AuthPriv".
        securityLevelComboBox = new JComboBox(SECURITY_LEVELS);
        securityLevelComboBox.setLocation(new java.awt.Point(163, 54));
        securityLevelComboBox.setSize(new java.awt.Dimension(126, 24));
        securityLevelComboBox.setEditable(false);

        userInfoPanel.add(usernameLabel, null);
        userInfoPanel.add(securityLevelLabel, null);
        userInfoPanel.add(usernameTextField, null);
        userInfoPanel.add(securityLevelComboBox, null);

        // Password field.
        JPanel passphrasePanel = new javax.swing.JPanel();
        passphrasePanel.setLayout(null);
        passphrasePanel.setSize(new java.awt.Dimension(320, 92));
        passphrasePanel.setLocation(new java.awt.Point(10, 122));
        passphrasePanel.setBorder(
            BorderFactory.createTitledBorder(
                null, 
                "Passphrase Information", 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION, 
                new Font("Tahoma", Font.PLAIN, 11), 
                new Color(0, 70, 213)
            )
        );

        JLabel privLabel = new javax.swing.JLabel();
        privLabel.setText("Encryption Passphrase");
        privLabel.setLocation(new java.awt.Point(15, 54));
        privLabel.setSize(new java.awt.Dimension(145, 24));

        JLabel authLabel = new javax.swing.JLabel();
        authLabel.setText("Authentication Passphrase");
        authLabel.setSize(new java.awt.Dimension(145, 24));
        authLabel.setLocation(new java.awt.Point(15, 20));

        authPasswordField = new javax.swing.JPasswordField();
        authPasswordField.setLocation(new java.awt.Point(163, 20));
        authPasswordField.setSize(new java.awt.Dimension(146, 24));
        authPasswordField.setDocument(new OneLineDocument());

        privPasswordField = new javax.swing.JPasswordField();
        privPasswordField.setSize(new java.awt.Dimension(146, 24));
        privPasswordField.setLocation(new java.awt.Point(163, 54));
        privPasswordField.setDocument(new OneLineDocument());

        passphrasePanel.add(privLabel, null);
        passphrasePanel.add(authLabel, null);
        passphrasePanel.add(authPasswordField, null);
        passphrasePanel.add(privPasswordField, null);

        // Ethernet properties
        ipAndDnsPropertyPanel = new javax.swing.JPanel();
        // Device address group; its visibility is the flag the rest of the class uses to tell
        // connection mode (visible) from plain credential entry (hidden).
        ipAndDnsPropertyPanel.setLayout(null);
        ipAndDnsPropertyPanel.setBorder(
            BorderFactory.createTitledBorder(
                null, 
                "Ethernet Settings", 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION, 
                new Font("Tahoma", Font.PLAIN, 11), 
                new Color(0, 70, 213)
            )
        );

        ipAndDnsPropertyPanel.setLocation(new java.awt.Point(10, 224));
        ipAndDnsPropertyPanel.setSize(new java.awt.Dimension(320, 92));

        JLabel deviceIpLabel = new javax.swing.JLabel();
        deviceIpLabel.setLocation(new java.awt.Point(15, 20));
        deviceIpLabel.setText("Device IP Address");
        deviceIpLabel.setSize(new java.awt.Dimension(145, 24));

        deviceIpAddressField = new javax.swing.JTextField();
        deviceIpAddressField.setLocation(new java.awt.Point(163, 20));
        deviceIpAddressField.setSize(new java.awt.Dimension(146, 24));
        deviceIpAddressField.setDocument(new OneLineDocument());

        fetchDNSButton = new javax.swing.JButton();
        fetchDNSButton.setLocation(new java.awt.Point(15, 54));
        fetchDNSButton.setText("Device Name Wizard");
        fetchDNSButton.setSize(new java.awt.Dimension(136, 24));
        // The DNS button gets its own listener rather than this class's actionPerformed, so it is
        // left out of the listener wiring below.
        DNSButtonActionEventHandler dnsEventHandler = new DNSButtonActionEventHandler();
        fetchDNSButton.addActionListener(dnsEventHandler);

        frontPanelEthernetButton = new javax.swing.JButton();
        frontPanelEthernetButton.setLocation(new java.awt.Point(163, 54));
        frontPanelEthernetButton.setText("Front Panel Ethernet");
        frontPanelEthernetButton.setSize(new java.awt.Dimension(146, 24));

        ipAndDnsPropertyPanel.add(deviceIpLabel, null);
        ipAndDnsPropertyPanel.add(deviceIpAddressField, null);
        ipAndDnsPropertyPanel.add(fetchDNSButton, null);
        ipAndDnsPropertyPanel.add(frontPanelEthernetButton, null);

        statusBar = new UIStatusBar();
        statusBar.setSize(new java.awt.Dimension(350, 25));
        statusBar.setLocation(new java.awt.Point(0, 356));

        // Each registered component gets its hint in the status bar; the username field is left
        // out because display makes it read-only.
        statusBarListener = new StatusBarListener(statusBar);
        statusBarListener.registerComponent(securityLevelComboBox, 
                securityLevelComboBoxStatusMessage);
        statusBarListener.registerComponent(authPasswordField, 
                authPasswordFieldStatusMessage);
        statusBarListener.registerComponent(privPasswordField, 
                privPasswordFieldStatusMessage);
        statusBarListener.registerComponent(deviceIpAddressField, 
                deviceIpAddressFieldStatusMessage);
        statusBarListener.registerComponent(frontPanelEthernetButton, 
                frontPanelEthernetButtonStatusMessage);
        statusBarListener.registerComponent(fetchDNSButton, 
                fetchDnsButtonStatusMessage);
        statusBarListener.registerComponent(okButton, 
                okButtonStatusMessage);
        statusBarListener.registerComponent(cancelButton, 
                cancelButtonStatusMessage);

        usernameTextField.setToolTipText(usernameTextFieldTooltip);
        securityLevelComboBox.setToolTipText(securityLevelComboBoxTooltip);
        authPasswordField.setToolTipText(authPasswordFieldTooltip);
        privPasswordField.setToolTipText(privPasswordFieldTooltip);
        deviceIpAddressField.setToolTipText(deviceIpAddressFieldTooltip);
        fetchDNSButton.setToolTipText(fetchDnsButtonTooltip);
        frontPanelEthernetButton.setToolTipText(frontPanelEthernetButtonTooltip);
        okButton.setToolTipText(okButtonTooltip);
        cancelButton.setToolTipText(cancelButtonTooltip);

        // Routes the combo box and the other three buttons to actionPerformed, which tells them
        // apart by event source.
        securityLevelComboBox.addActionListener(this);
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        frontPanelEthernetButton.addActionListener(this);

        // Closing through the title bar cancels a running connector only in connection mode, then
        // takes the same close path as Cancel; unlike Cancel it neither calls closeWindow nor
        // clears the registered connector.
        m_window.addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ConnectionService.Connector connector = ConnectionService.getConnector();
                if (ipAndDnsPropertyPanel.isVisible() && connector != null && connector.isAlive()) {
                    connector.cancel();
                }
                closeSnmpv3PasswordPrompt();
            }
        } );

        // Add gui components to the window.
        m_window.getContentPane().add(userInfoPanel);
        m_window.getContentPane().add(passphrasePanel);
        m_window.getContentPane().add(ipAndDnsPropertyPanel);
        m_window.getContentPane().add(okButton);
        m_window.getContentPane().add(cancelButton);
        m_window.getContentPane().add(statusBar);
        Audit.audit(1010, FILE, "Exit constructor method" );
    }

    /**
     * Close the snmpv3 password prompt
     */
    public void closeSnmpv3PasswordPrompt() {
        // Shared exit for Cancel and the window close button: records status -19 in result and
        // hides the modal window, which makes display return that vector.
        Audit.audit(1009, FILE, "Enter method closeSnmpv3PasswordPrompt()" );

        // The connection screen is reset only when the Ethernet group is hidden, i.e. when the
        // prompt was used just to collect credentials.
        if (!ipAndDnsPropertyPanel.isVisible()) {
            ConnectionService.getConnectionScreen().resetScreenComponents();
        }

        // Puts Ok back as the Enter-key default on the current prompt before hiding it.
        snmpv3PasswordPrompt.m_window.getRootPane().setDefaultButton(snmpv3PasswordPrompt.okButton);
        // A new one-element vector replaces any credentials an earlier Ok may have stored, so
        // callers see only the status -19.
        result = new Vector();
        result.add(0, new Integer(-19));
        statusBar.update("");
        // Hiding the modal window releases the blocked setVisible(true) call in display.
        m_window.setVisible(false);
        Audit.audit(1010, FILE, "Exit method closeSnmpv3PasswordPrompt()" );
    }

    /**
     * Sets the ethernet settings group visible and lays out the window for it.
     */
    private void displayWithEthernetSettingsGroup() {
        // Restores the full 378-pixel layout set in the constructor, with the buttons below the
        // Ethernet group at y 326 and the status bar at y 356.
        Audit.audit(1009, FILE, "Enter method displayWithEthernetSettingsGroup()" );

        // The root pane's preferred size is what pack in display uses to size the window.
        m_window.getRootPane().setPreferredSize(new java.awt.Dimension(350, 378));
        okButton.setLocation(new java.awt.Point(70, 326));
        cancelButton.setLocation(new java.awt.Point(200, 326));

        ipAndDnsPropertyPanel.setVisible(true);

        statusBar.setLocation(new java.awt.Point(0, 356));

        Audit.audit(1010, FILE, "Exit method displayWithEthernetSettingsGroup()" );
    }

    /**
     * Grays/ungrays all of the components except for the cancel button.
     * 
     * @param gray true to enable the components, false to disable them
     */
    public void grayUngrayAll(boolean gray) {
        Audit.audit(1009, FILE, "Enter method grayOutAllExceptCancelButton" );

        // The combo box stays disabled for "MotoAdmin" whatever the flag, matching display, which
        // locks that user to "AuthPriv"; the username field is never touched here.
        setComponent(securityLevelComboBox, usernameTextField.getText().equals("MotoAdmin")? false: gray);

        // When enabling, only the passphrase fields the selected level needs are switched on; for
        // "NoAuthNoPriv" both keep their current state.
        if (gray) {
            String securityLevel = (String) securityLevelComboBox.getSelectedItem();
            if (securityLevel.equals("AuthNoPriv")) {
                setComponent(authPasswordField, true);
            }
            else if (securityLevel.equals("AuthPriv")) {
                setComponent(authPasswordField, true);
                setComponent(privPasswordField, true);
            }
        }
        else {
            // When disabling, both passphrase fields are locked regardless of level while a
            // connection attempt runs.
            setComponent(authPasswordField, false);
            setComponent(privPasswordField, false);
        }

        // The Cancel button is never disabled here, so the user can still cancel a running
        // connection.
        setComponent(deviceIpAddressField, gray);
        setComponent(fetchDNSButton, gray);
        setComponent(frontPanelEthernetButton, gray);
        setComponent(okButton, gray);

        Audit.audit(1010, FILE, "Exit method grayOutAllExceptCancelButton" );
    }

    /**
     * Hides the Ethernet settings group and lays out the window without it.
     */
    private void displayWithoutEthernetSettingsGroup() {
        // Shrinks the window by the Ethernet group's space: height 378 becomes 272 and the buttons
        // move up from y 326 to 223, 103 pixels.
        Audit.audit(1009, FILE, "Enter method displayWithoutEthernetSettingsGroup" );

        // Must be set before pack in display, or the window keeps the taller size.
        m_window.getRootPane().setPreferredSize(new java.awt.Dimension(350, 272));
        okButton.setLocation(new java.awt.Point(70, 223));
        cancelButton.setLocation(new java.awt.Point(200, 223));

        ipAndDnsPropertyPanel.setVisible(false);

        statusBar.setLocation(new java.awt.Point(0, 250));

        Audit.audit(1010, FILE, "Exit method displayWithoutEthernetSettingsGroup()" );
    }

    /**
     * Creates a new snmpv3 password prompt, initializes its components
     * with the appropriate values, locates it on the screen, and
     * sets it visible
     *
     * @param username - snmpv3 username
     * @param securityLevel - snmpv3 security level
     * @param deviceIpAddress - ip address for the device.
     * @param isDisplayingEthernetSettingsGroup - should the ip address gui
     *        components be displayed.
     * @return result - vector of parameters entered by the user
     */
    public static Vector display(String username, String securityLevel,
            String deviceIpAddress, boolean isDisplayingEthernetSettingsGroup) {
        // Blocks until the modal window is hidden and returns result as it stands then; username
        // must be non-null, since equals is called on it.
        Audit.audit(1009, FILE, "Enter Snmpv3PasswordPrompt display()" );

        // Drops the previous prompt so each call works on a new instance with empty fields and no
        // stale result.
        if (null != snmpv3PasswordPrompt) {
            snmpv3PasswordPrompt.setVisible(false);
            snmpv3PasswordPrompt = null;
        }

        // The constructor leaves result null, so a window hidden by anything other than Ok or
        // close returns null.
        snmpv3PasswordPrompt = new Snmpv3PasswordPrompt();
        snmpv3PasswordPrompt.usernameTextField.setText(username);
        snmpv3PasswordPrompt.setComponent(snmpv3PasswordPrompt.usernameTextField, false);
        // Called before the level is selected, so it can only enable fields; the synthetic event
        // further down disables those the chosen level does not use.
        snmpv3PasswordPrompt.grayUngrayAll(true);

        // These two usernames relabel Ok as trap registration; every other username gets the
        // connection wording.
        if (username.equals("MotoInformA") || username.equals("MotoInformB")) {
            snmpv3PasswordPrompt.statusBarListener.registerComponent(snmpv3PasswordPrompt.okButton, 
                    okButtonStatusMessageTrap);
            snmpv3PasswordPrompt.okButton.setToolTipText(okButtonTooltipTrap);
        }
        else {
            snmpv3PasswordPrompt.statusBarListener.registerComponent(snmpv3PasswordPrompt.okButton, 
                    okButtonStatusMessage);
            snmpv3PasswordPrompt.okButton.setToolTipText(okButtonTooltip);
        }

        // The device address is prefilled only in connection mode and only when given; a null
        // address leaves the field empty.
        if (isDisplayingEthernetSettingsGroup) {
            snmpv3PasswordPrompt.displayWithEthernetSettingsGroup();
            if (deviceIpAddress != null) {
                snmpv3PasswordPrompt.deviceIpAddressField.setText(deviceIpAddress);
            }
        }
        else {
            snmpv3PasswordPrompt.displayWithoutEthernetSettingsGroup();
        }

        // "MotoAdmin" ignores the securityLevel argument: it is forced to "AuthPriv" and the combo
        // box is locked.
        if (username.equals("MotoAdmin")) {
            snmpv3PasswordPrompt.securityLevelComboBox.setSelectedItem("AuthPriv");
            snmpv3PasswordPrompt.setComponent(snmpv3PasswordPrompt.securityLevelComboBox, false);
        }
        else {
            snmpv3PasswordPrompt.securityLevelComboBox.setSelectedItem(securityLevel);
        }

        // Runs the combo box branch of actionPerformed so the passphrase fields are enabled,
        // disabled or cleared to match the level just selected.
        snmpv3PasswordPrompt.actionPerformed(new ActionEvent(snmpv3PasswordPrompt.securityLevelComboBox, 0, ""));
        snmpv3PasswordPrompt.m_window.getRootPane().setDefaultButton(snmpv3PasswordPrompt.okButton);
        // Sizes the window from the root pane's preferred size set by one of the two layout
        // methods.
        snmpv3PasswordPrompt.m_window.pack();

        // Center the Snmpv3PasswordPrompt.m_window on the screen.
        int screenWidth = (int) java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = (int) java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
        snmpv3PasswordPrompt.m_window.setLocation(
            (screenWidth / 2) - (snmpv3PasswordPrompt.m_window.getSize().width / 2),
            (screenHeight / 2) - (snmpv3PasswordPrompt.m_window.getSize().height / 2)
        );

        // Modal: this call returns only after close, Cancel or Ok without the Ethernet group hides
        // the window, or after another party hides it.
        snmpv3PasswordPrompt.m_window.setVisible(true);

        Audit.audit(1010, FILE, "Exit Snmpv3PasswordPrompt display()" );
        // Returns the instance's result, which closeSnmpv3PasswordPrompt or the Ok handler filled
        // while the window was open.
        return snmpv3PasswordPrompt.result;
    }

    /**
     * Override from ActionListener
     * 
     * @param e action event that triggered action 
     */
    public void actionPerformed(ActionEvent e) {
        // Handles the combo box, Ok, Front Panel Ethernet and Cancel by comparing the event
        // source; display also calls it directly with a synthetic combo box event.
        Audit.audit(1009, FILE, "Enter Snmpv3PasswordPrompt actionPerformed Command:" + e.getActionCommand() + " Param:" + e.paramString());
        Object source = e.getSource();
    
        // Changing the level clears passphrases the new level does not use, so text typed earlier
        // is not carried into result.
        if (source == securityLevelComboBox) {
            String selected = (String) securityLevelComboBox.getSelectedItem();
            if ("NoAuthNoPriv".equals(selected)) {
                setComponent(authPasswordField, false);
                setComponent(privPasswordField, false);
                authPasswordField.setText("");
                privPasswordField.setText("");
            }
            else if ("AuthNoPriv".equals(selected)) {
                setComponent(authPasswordField, true);
                setComponent(privPasswordField, false);
                privPasswordField.setText("");
            }
            else if ("AuthPriv".equals(selected)) {
                setComponent(authPasswordField, true);
                setComponent(privPasswordField, true);
            }
        }

        else if (source == okButton) {
            // Maps the level to the string stored in result slot 4: "NoAuthNoPriv" gives "0",
            // "AuthNoPriv" gives "1", "AuthPriv" gives "3"; any other selection leaves it null and
            // skips passphrase checks.
            String securityLevel = null;
            String selected = (String) securityLevelComboBox.getSelectedItem();
            if ("NoAuthNoPriv".equals(selected)) {
                // No passphrase is checked at this level; the fields were already cleared when the
                // level was selected.
                securityLevel = Integer.toString(0);
            }
            else if ("AuthNoPriv".equals(selected)) {
                securityLevel = Integer.toString(1);
                if (!validatePassword(authPasswordField)) {
                    return;
                }
            }
            else if ("AuthPriv".equals(selected)) {
                securityLevel = Integer.toString(3);
                if (!validatePassword(authPasswordField) || 
                        !validatePassword(privPasswordField)) {
                    return;
                }
            }

            // In connection mode the address or domain name must pass IpAddressValidater (0 means
            // valid); otherwise an error shows and the dialog stays open for correction.
            if (ipAndDnsPropertyPanel.isVisible()) {
                // Validate the ip address/domain name.
                if (IpAddressValidater.validateIpAndDomainName(deviceIpAddressField.getText())!= 0) {
                    PnmDialog.error(m_window, "ip_address_domain_name_invalid");
                    return;
                }
                // The checked address is stored through ConnectionInfoObject before the connector
                // starts.
                ConnectionInfoObject.setIpAddress(deviceIpAddressField.getText());
            }

            // Result layout: slot 0 status 0, slot 1 username, slot 2 authentication passphrase
            // bytes, slot 3 encryption passphrase bytes, slot 4 level string.
            result = new Vector();
            result.add(0, Integer.valueOf(0));
            result.add(1, usernameTextField.getText());
            // Passphrases are read as char arrays from the password fields and converted with
            // Snmpv3Utils; fields cleared for the level yield empty arrays.
            result.add(2, Snmpv3Utils.convertCharArrayToByteArray( authPasswordField.getPassword()));
            result.add(3, Snmpv3Utils.convertCharArrayToByteArray( privPasswordField.getPassword()));
            result.add(4, securityLevel);

            // In connection mode the window stays open: inputs are grayed and a UsmConnector given
            // this prompt and result is registered in ConnectionService, where Cancel and window
            // close look it up, then started.
            if (ipAndDnsPropertyPanel.isVisible()) {
                grayUngrayAll(false);
                ConnectionService.Connector connector = new ConnectionService.UsmConnector(
                                                                            this, result, 
                                                                            "MotoAdmin", 
                                                                            "AuthPriv");
                ConnectionService.setConnector(connector);
                connector.start();
            }
            else {
                //Clean up status bar and close the Snmpv3PasswordPrompt
                statusBar.update("");
                // Without the Ethernet group, hiding the window lets display return the vector
                // built above.
                m_window.setVisible(false);
            }
        }

         // Must be the Front Panel Ethernet Button. Set the ip address to the front panel ip
        else if (source == frontPanelEthernetButton) {

            // Fills the fixed front panel address; the user still has to press Ok, which runs it
            // through the same validation.
            deviceIpAddressField.setText("192.168.1.1");
        }

        else if (source == cancelButton) {
            // A connector still running in connection mode is cancelled and asked to close its
            // window before this prompt closes.
            ConnectionService.Connector connector = ConnectionService.getConnector();
            if (ipAndDnsPropertyPanel.isVisible() && connector != null && connector.isAlive()) {
                connector.cancel();
                connector.closeWindow();
            }
            // The registration is cleared in every case, so a later prompt never finds this
            // prompt's connector.
            ConnectionService.setConnector(null);
            closeSnmpv3PasswordPrompt();
        }
        Audit.audit(1010, FILE, "Exit Snmpv3PasswordPrompt actionPerformed" );
    }

    /**
     * Enables/disables the component
     *
     * @param component to enable/disable
     * @param enable true to enable the component, false to disable it
     */
    private void setComponent(JComponent component, boolean enable) {
        // Text components are made read-only and unfocusable rather than disabled, so their text
        // stays readable; combo boxes and buttons are disabled; other component types are left
        // unchanged.
        Audit.audit(1009, FILE, "Enter Snmpv3PasswordPrompt setComponent Component:" + component.toString() + " Enable:" + enable);

        // Password and text fields both take this branch because both extend JTextComponent.
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setEditable(enable);
            ((JTextComponent) component).setFocusable(enable);
        }
        else if (component instanceof JComboBox) {
            ((JComboBox) component).setFocusable(enable);
            ((JComboBox) component).setEnabled(enable);
        }
        else if (component instanceof JButton) {
            ((JButton) component).setEnabled(enable);
        }

        Audit.audit(1010, FILE, "Exit Snmpv3PasswordPrompt setComponent" );
    }

    /**
     * Verify the password field's value is not blank
     *
     * @param passwordField - password textfield being evaluated
     * @return boolean - true if not blank, false if blank
     */
    private boolean validatePassword(JPasswordField passwordField) {
        // Reports an error keyed to the field and returns false when the passphrase is empty; any
        // non-empty value, even spaces, passes.
        Audit.audit(1009, FILE, "Enter Snmpv3PasswordPrompt:validatePassword Component:" + passwordField.toString());

        // Only the two passphrase fields have messages; any other field that is empty returns
        // false without a dialog.
        if (passwordField.getPassword().length == 0) {
            if (passwordField == authPasswordField) {
                PnmDialog.error(m_window, "enter_authentication_password");
            }
            else if (passwordField == privPasswordField) {
                PnmDialog.error(m_window, "enter_encryption_password");
            }

            return false;
        }

        Audit.audit(1010, FILE, "Exit Snmpv3PasswordPrompt setComponent" );
        return true;
    }

    /**
     * Listener for the Device Name Wizard button alone; it opens the DNS dialog and writes the
     * host and domain it produces into the address field.
     */
    class DNSButtonActionEventHandler implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            Object src = evt.getSource();

            // Ignores any other source, so attaching this handler to another component has no
            // effect.
            if (src == fetchDNSButton) {
              dnsButtonActionPerformed(evt);
            }
        }

        public void dnsButtonActionPerformed(ActionEvent evt) {
            // The wizard starts from the initial values supplied by EthernetPanel.
            IPPlanBean ipPlanBean = EthernetPanel.setUpInitialDNSWizardValues();

            FetchDnsGUI fetchDNSDataDialog = new FetchDnsGUI(ipPlanBean);
            FetchDnsGUI.showDialog(EngineUtilities.getMainApplicationWindow(), fetchDNSDataDialog);

            // The field is written when either part is non-empty: host "dev1" and domain "lab"
            // give "dev1.lab", host "dev1" with an empty domain gives "dev1.", and both empty
            // leave the field unchanged.
            if (!fetchDNSDataDialog.getIpPlanBean().getDomain().equals("") ||
                    !fetchDNSDataDialog.getIpPlanBean().getHostName().equals("")) {
                deviceIpAddressField.setText(fetchDNSDataDialog.getIpPlanBean().getHostName() + "." +
                        fetchDNSDataDialog.getIpPlanBean().getDomain());
            }
        }
    }

}
