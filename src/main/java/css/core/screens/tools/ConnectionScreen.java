/*
 * Builds the connection dialog's panel, which holds a connection-type chooser, serial, Ethernet
 * and Moscad panels, Connect and Cancel buttons, and a status bar. The constructor creates the
 * sub-panels and wires their listeners. displayConnectionScreen must then attach the screen to a
 * dialog, because window closing, Escape, Cancel and closeScreen all use that dialog. Settings
 * come in through setConnectionInfoOnGUI as a six-slot array and go out through
 * getConnectionInfoFromGUI in the same slot order. Choosing a type enables that type's panel and
 * disables the other, and Connect validates input, locks the controls and hands off to
 * ConnectionService.
 */
package css.core.screens.tools;

import css.core.appservices.cs.ConnectionService;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.component.ConnectionBtnPanel;
import css.core.util.component.ConnectionTypePanel;
import css.core.util.component.EthernetPanel;
import css.core.util.component.MoscadPanel;
import css.core.util.component.SerialPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import pnm.navigation.ConfigView;
import pnm.ui.UIStatusBar;
import pnm.util.path.PathConstants;

public class ConnectionScreen extends JPanel implements CssConstants
{

    private static final CssLogger LOG = CssLogger.getCssLogger(ConnectionScreen.class);

    public static final long serialVersionUID = 0L;

    /* Title strings */
    private static final String CONNECTION_TYPE_PANEL_TITLE = "Connection Type";

    private static final String ETHERNET_PANEL_TITLE = "Ethernet Settings";

    private static final String SERIAL_PANEL_TITLE = "Serial Settings";

    /* Status bar messages */
    private static final String cancelMsg = "Click this button to return to previous settings and close the window";

    private static final String connectMsg = "Click this button to verify connection information and establish the connection with the device";

    /**
     * Case-sensitive prefix tested by is3600OnlyCSS; a matching version makes the constructor pass
     * false as the Ethernet panel's third argument.
     */
    private static final String CSS_3600_VERSION_PREFIX = "R024";

    /**
     * Length of the connection-info array exchanged with the configuration; slots 0 to 5 are all
     * filled by getConnectionInfoFromGUI.
     */
    private static final int CONNECTION_INFO_SIZE = 6;

    private ConnectionBtnPanel connectionButtonPanel;

    private ConnectionTypePanel connectionTypePanel;

    private EthernetPanel ethernetPanel;

    private SerialPanel serialPanel;

    private MoscadPanel moscadPanel;

    /**
     * Assigned only in displayConnectionScreen; the window listener, closeScreen, the key handler
     * and the Cancel path all use it, so that method has to run before any of them.
     */
    public JDialog windowDialog;

    /**
     * Slot 0 of the loaded settings. updateGuiToSelectedConnection reads it only when no radio
     * button is selected, so setConnectionInfoOnGUI must run before that case arises.
     */
    private String connectionType = null;

    /**
     * selectedConnection restricts the screen to one connection type
     * ("ethernet" or "serial"), or allows both when null or any other value.
     */
    private String selectedConnection = null;

    /**
     * Cached copies of slots 2 to 5 of the last loaded settings; getConnectionInfoFromGUI reads
     * the sub-panels, not these fields, so edits on screen never flow back here.
     */
    private String baundRate = null;

    private String comPort = null;

    private String ipAddress = null;

    private String moscadMultiplier = null;

    private UIStatusBar statusbar = null;

    /**
     * Shared holder; displayConnectionScreen assigns a fresh instance before each add, so settings
     * from one row never carry into the next.
     */
    private GridBagConstraints gridBagConstraints;

    /**
     * Constructor to instantiate all panel for Connection screen
     */
    public ConnectionScreen()
    {
        statusbar = new UIStatusBar();
        // One listener instance goes to every sub-panel and to both buttons, so all hint messages
        // land on this single status bar.
        StatusBarListener statusbarlistener = new StatusBarListener(statusbar);

        // The version check runs once, at construction; a version change after this point does not
        // alter the Ethernet panel's third argument.
        boolean css3600OnlyFlag = is3600OnlyCSS();
        connectionButtonPanel = new ConnectionBtnPanel();
        connectionTypePanel = new ConnectionTypePanel(windowDialog, statusbarlistener);
        serialPanel = new SerialPanel(windowDialog, statusbarlistener);
        moscadPanel = new MoscadPanel(windowDialog, statusbarlistener);
        ethernetPanel = new EthernetPanel(windowDialog, statusbarlistener, (!css3600OnlyFlag));

        /* For the connect and cancel buttons */
        ConnectButtonActionEventHandler cbaction = new ConnectButtonActionEventHandler();
        // One handler serves both buttons and tells them apart by event source.
        connectionButtonPanel.m_connectBtn.addActionListener(cbaction);
        connectionButtonPanel.m_cancelBtn.addActionListener(cbaction);

        statusbarlistener.registerComponent(connectionButtonPanel.m_connectBtn, connectMsg);
        statusbarlistener.registerComponent(connectionButtonPanel.m_cancelBtn, cancelMsg);

        /* For the key and action events of the connection options */
        ConnectionTypeRBtnActionEventHandler rbActionEvent = new ConnectionTypeRBtnActionEventHandler();
        ConnectionTypeRBtnKeyHandler rbkeyHandler = new ConnectionTypeRBtnKeyHandler();
        connectionTypePanel.m_ethernetConnectionRBtn.addActionListener(rbActionEvent);
        connectionTypePanel.m_serialConnectionRBtn.addActionListener(rbActionEvent);
        connectionTypePanel.m_ethernetConnectionRBtn.addKeyListener(rbkeyHandler);
        connectionTypePanel.m_serialConnectionRBtn.addKeyListener(rbkeyHandler);
    }

    /**
     * @return true if the CSS version is pat of the 3600 series or false
     *         otherwise.
     */
    public static boolean is3600OnlyCSS()
    {
        // If the version variable reads "unknown" in any letter case, the version is taken from
        // the view named by the pnm.viewname system property; if no such view exists, "unknown" is
        // kept and fails the prefix test.
        String currentVersion = PathConstants.CSS_VERSION_VARIABLE.toString();
        if (currentVersion != null)
        {
            if (currentVersion.equalsIgnoreCase("unknown"))
            {
                ConfigView view = ConfigView.getByKeys(System.getProperty("pnm.viewname"));
                if (view != null)
                {
                    currentVersion = view.get_version_info();
                }
            }
        }

        if (currentVersion != null)
        {
            // For example, "R024" followed by anything returns true, while "r024..." or "unknown"
            // returns false; null falls through to false.
            return currentVersion.startsWith(CSS_3600_VERSION_PREFIX);
        }
        return false;
    }

    /**
     * Set the selected connection type.
     * 
     * @param selectedConnnection.
     */
    public synchronized void setSelectedConnection(String selectedConnnection)
    {
        // The field is stored first because updateGuiToSelectedConnection reads it to decide which
        // buttons stay enabled.
        this.selectedConnection = selectedConnnection;
        updateGuiToSelectedConnection();
    }

    /**
     * Update the connection type selected by user.
     */
    private synchronized void updateGuiToSelectedConnection()
    {

        // "ethernet" disables the serial button and selects Ethernet, "serial" does the reverse,
        // and null or any other string enables both without changing the selection.
        if (selectedConnection != null)
        {
            if (selectedConnection.equals("ethernet"))
            {
                connectionTypePanel.m_serialConnectionRBtn.setEnabled(false);
                connectionTypePanel.m_ethernetConnectionRBtn.setEnabled(true);
                connectionTypePanel.m_ethernetConnectionRBtn.setSelected(true);
            }
            else if (selectedConnection.equals("serial"))
            {
                connectionTypePanel.m_ethernetConnectionRBtn.setEnabled(false);
                connectionTypePanel.m_serialConnectionRBtn.setEnabled(true);
                connectionTypePanel.m_serialConnectionRBtn.setSelected(true);
            }
            else
            {
                connectionTypePanel.m_ethernetConnectionRBtn.setEnabled(true);
                connectionTypePanel.m_serialConnectionRBtn.setEnabled(true);
            }
        }
        else
        {
            connectionTypePanel.m_ethernetConnectionRBtn.setEnabled(true);
            connectionTypePanel.m_serialConnectionRBtn.setEnabled(true);
        }

        // The first test that holds wins, and a selected Ethernet button is checked before serial.
        // The stored connectionType only counts when no restriction is set, e.g.
        // selectedConnection null, nothing selected, connectionType "Serial" leads to the serial
        // branch.
        if (connectionTypePanel.m_ethernetConnectionRBtn.isSelected()
                || (connectionType.equalsIgnoreCase("ethernet") && selectedConnection == null))
        {
            ethernetRBtnActionPerformed();
        }
        else if (connectionTypePanel.m_serialConnectionRBtn.isSelected()
                || (connectionType.equalsIgnoreCase("serial") && selectedConnection == null))
        {
            serialRBtnActionPerformed();
        }
        else
        {
            // Reached when nothing is selected and the restriction is not null, or connectionType
            // names neither type; Ethernet is then forced on and selected.
            LOG.warn("Neither Ethernet nor serial is chcecked. Falling back to Ethernet");
            connectionTypePanel.m_ethernetConnectionRBtn.setEnabled(true);
            connectionTypePanel.m_ethernetConnectionRBtn.setSelected(true);
            ethernetRBtnActionPerformed();
        }
    }

    /**
     * Method to display the connection Screen in a dialog
     * 
     * @param dialog
     * @param panel
     */
    public void displayConnectionScreen(JDialog dialog, JPanel panel)
    {

        this.windowDialog = dialog;
        // Closing the window through its frame runs the same clear-and-cancel path as the Cancel
        // button and the Escape key.
        windowDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent winConnectionEvt)
            {
                statusbar.update("");
                ConnectionService.cancelBtnActionPerformed(windowDialog);
            }
        });

        panel.setLayout(new GridBagLayout());

        connectionTypePanel.setLayout(new GridBagLayout());
        // Preferred, minimum and maximum sizes are equal, so GridBagLayout keeps this row at
        // 400x50. The serial, Ethernet and Moscad rows repeat the pattern with heights 90, 100 and
        // 35.
        connectionTypePanel.setPreferredSize(new Dimension(400, 50));
        connectionTypePanel.setMaximumSize(new Dimension(400, 50));
        connectionTypePanel.setMinimumSize(new Dimension(400, 50));
        connectionTypePanel.setBorder(new TitledBorder(CONNECTION_TYPE_PANEL_TITLE));
        connectionTypePanel.setName("m_connectionTypePanel");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 0, 3, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // All panels share column 0, stacked in rows 0 to 4: type, serial, Ethernet, Moscad,
        // buttons.
        panel.add(connectionTypePanel, gridBagConstraints);

        serialPanel.setLayout(new GridBagLayout());
        serialPanel.setPreferredSize(new Dimension(400, 90));
        serialPanel.setMaximumSize(new Dimension(400, 90));
        serialPanel.setMinimumSize(new Dimension(400, 90));
        serialPanel.setBorder(new TitledBorder(SERIAL_PANEL_TITLE));

        serialPanel.setName("m_serialPanel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 0, 3, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(serialPanel, gridBagConstraints);

        ethernetPanel.setLayout(new GridBagLayout());
        ethernetPanel.setPreferredSize(new Dimension(400, 100));
        ethernetPanel.setMaximumSize(new Dimension(400, 100));
        ethernetPanel.setMinimumSize(new Dimension(400, 100));
        ethernetPanel.setBorder(new TitledBorder(ETHERNET_PANEL_TITLE));
        ethernetPanel.setName("m_ethernetPanel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 0, 3, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(ethernetPanel, gridBagConstraints);

        moscadPanel.setLayout(new GridBagLayout());
        moscadPanel.setPreferredSize(new Dimension(400, 35));
        moscadPanel.setMaximumSize(new Dimension(400, 35));
        moscadPanel.setMinimumSize(new Dimension(400, 35));
        // An empty title gives the Moscad panel a framed border with no caption.
        moscadPanel.setBorder(new TitledBorder(""));
        moscadPanel.setName("m_moscadPanel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 0, 3, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(moscadPanel, gridBagConstraints);

        connectionButtonPanel.setLayout(new GridBagLayout());
        connectionButtonPanel.setPreferredSize(new Dimension(400, 30));
        connectionButtonPanel.setName("m_connectBtnPanel");
        connectionButtonPanel.setMinimumSize(new Dimension(400, 30));
        // Pressing Enter anywhere in the dialog fires Connect, so it runs the same validation as a
        // click.
        windowDialog.getRootPane().setDefaultButton(connectionButtonPanel.m_connectBtn);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        panel.add(connectionButtonPanel, gridBagConstraints);

        // the following code sets the focus to the next component when
        // user press tab
        serialPanel.m_serialPortCBox.setNextFocusableComponent(serialPanel.m_baudRateCBox);
        serialPanel.m_baudRateCBox.setNextFocusableComponent(ethernetPanel.m_ipAddressTextFld);
        ethernetPanel.m_ipAddressTextFld.setNextFocusableComponent(ethernetPanel.m_fetchDnsBtn);
        ethernetPanel.m_fetchDnsBtn.setNextFocusableComponent(ethernetPanel.m_frontPanelBtn);
        ethernetPanel.m_frontPanelBtn.setNextFocusableComponent(moscadPanel.m_moscadTFld);
        moscadPanel.m_moscadTFld.setNextFocusableComponent(connectionButtonPanel.m_connectBtn);
        connectionButtonPanel.m_connectBtn.setNextFocusableComponent(connectionButtonPanel.m_cancelBtn);
        // Cancel leads back to the Ethernet radio button, closing the tab loop; the key handler
        // repoints this link to whichever radio button the arrow keys move to.
        connectionButtonPanel.m_cancelBtn.setNextFocusableComponent(connectionTypePanel.m_ethernetConnectionRBtn);

        // "South" is the BorderLayout constraint used by a JDialog's default content pane, placing
        // the status bar below the panel. Each call adds it again.
        this.windowDialog.getContentPane().add(statusbar, "South");
    }

    /**
     * Method in class ConnectionScreen This method will set the values fetched
     * from the configuration file to the GUI
     * 
     * @param connectionInfo
     *            comprises connectionType, initialConnectionType, baundRate,
     *            comPort, ipAddress and moscadMultiplier
     */
    public void setConnectionInfoOnGUI(Object[] connectionInfo)
    {
        // Slot 1 (initial connection type) is not read here. Every used slot must hold a String or
        // null, or the cast throws ClassCastException.
        connectionType = (String) connectionInfo[0];
        baundRate = (String) connectionInfo[2];
        comPort = (String) connectionInfo[3];
        ipAddress = (String) connectionInfo[4];
        moscadMultiplier = (String) connectionInfo[5];

        // Values are pushed to the sub-panels, which the getters later read back.
        serialPanel.setSerialPanelValues(baundRate, comPort);
        ethernetPanel.setEthernetPanelValues(ipAddress);
        moscadPanel.setMoscadMultiplier(moscadMultiplier);
    }

    /**
     * Method in class ConnectionScreen This method will fetch the values
     * present on the GUI set by the user
     * 
     * @returns Object array connectionInfo Information that will be set in the
     *          config file
     */
    public Object[] getConnectionInfoFromGUI()
    {
        Object[] connectionInfo = new Object[CONNECTION_INFO_SIZE];

        // Slots 0 and 1 both receive the current type, so the initial type saved equals the chosen
        // type.
        connectionInfo[0] = connectionTypePanel.getConnectionType();
        connectionInfo[1] = connectionTypePanel.getConnectionType();
        connectionInfo[2] = serialPanel.getBaudRate();
        connectionInfo[3] = serialPanel.getPort();
        connectionInfo[4] = ethernetPanel.getIpAddress();
        connectionInfo[5] = moscadPanel.getMoscadMultiplier();
        return connectionInfo;

    }

    /**
     * Method in class ConnectionScreen This method controls the enabling and
     * disabling of the Ethernet Panel when Radio button named ethernetRBtn is
     * selected
     */
    private void ethernetRBtnActionPerformed()
    {
        // Only one settings panel is editable at a time: Ethernet on, serial off.
        connectionTypePanel.ethernetConnectionSelected();
        ethernetPanel.setEthernetPanelEnable();
        serialPanel.setSerialPanelDisable();
    }

    /**
     * Method in class ConnectionScreen This method controls the enabling and
     * disabling of the Serial Panel when Radio button named serialRBtn is
     * selected
     */
    private void serialRBtnActionPerformed()
    {
        // Mirror of the Ethernet case: serial on, Ethernet off.
        connectionTypePanel.serialConnectionSelected();
        serialPanel.setSerialPanelEnable();
        ethernetPanel.setEthernetPanelDisable();
    }

    /**
     * Method in class ConnectionScreen This method moves the focus to the
     * Ethernet radio button and hides the window
     */
    public void closeScreen()
    {
        // Focus is placed on the Ethernet radio button before the dialog is hidden.
        connectionTypePanel.m_ethernetConnectionRBtn.requestFocus();
        windowDialog.setVisible(false);
    }

    /**
     * Method in class ConnectionScreen This method will reset the screen
     * components to initial state
     */
    public void resetScreenComponents()
    {
        // Reverses what Connect locked: the type and Moscad panels are enabled again, and
        // updateGuiToSelectedConnection re-enables the settings panel for the chosen type before
        // the Connect button comes back.
        statusbar.update("");
        connectionTypePanel.enablePanel();
        moscadPanel.enablePanel();
        updateGuiToSelectedConnection();
        connectionButtonPanel.m_connectBtn.setEnabled(true);
    }

    // inner class to handle arrow and escape keys on the radio buttons
    class ConnectionTypeRBtnKeyHandler implements KeyListener
    {
        /**
         * This logger belongs to the handler and shadows the outer class's LOG inside it.
         */
        private final CssLogger LOG = CssLogger.getCssLogger(ConnectionTypeRBtnKeyHandler.class);

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyPressed(KeyEvent e)
        {
            LOG.enter("keyPressed", new Object[] { e });

            Object obj = e.getSource();
            // Up and down behave the same: each toggles to the other type, since there are only
            // two.
            if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
            {

                // The move happens only if the other button is enabled; with
                // setSelectedConnection("ethernet"), serial is disabled and the arrows do nothing.
                if (obj == connectionTypePanel.m_ethernetConnectionRBtn
                        && connectionTypePanel.m_serialConnectionRBtn.isEnabled())
                {
                    // Keeps the tab loop ending on the radio button that now has focus.
                    connectionButtonPanel.m_cancelBtn
                            .setNextFocusableComponent(connectionTypePanel.m_serialConnectionRBtn);
                    connectionTypePanel.m_serialConnectionRBtn.requestFocus();
                    serialRBtnActionPerformed();
                    windowDialog.repaint();
                }
                else if (obj == connectionTypePanel.m_serialConnectionRBtn
                        && connectionTypePanel.m_ethernetConnectionRBtn.isEnabled())
                {
                    connectionButtonPanel.m_cancelBtn
                            .setNextFocusableComponent(connectionTypePanel.m_ethernetConnectionRBtn);
                    connectionTypePanel.m_ethernetConnectionRBtn.requestFocus();
                    ethernetRBtnActionPerformed();
                    windowDialog.repaint();
                }
            }
            // Escape is checked apart from the arrow keys and gives the same clear-and-cancel as
            // the Cancel button.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                statusbar.update("");
                ConnectionService.cancelBtnActionPerformed(windowDialog);
            }

            LOG.exit("keyPressed");
        }

        public void keyTyped(KeyEvent e)
        {

        }
    }

    // inner class to handle action on different radio buttons
    class ConnectionTypeRBtnActionEventHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Only the two radio buttons are registered, so other sources are ignored.
            if (e.getSource() == connectionTypePanel.m_ethernetConnectionRBtn)
            {
                ethernetRBtnActionPerformed();
            }
            else if (e.getSource() == connectionTypePanel.m_serialConnectionRBtn)
            {
                serialRBtnActionPerformed();
            }
        }
    }

    // inner class to handle the connect and cancel buttons
    class ConnectButtonActionEventHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object obj = e.getSource();

            if (obj == connectionButtonPanel.m_connectBtn)
            {
                // The Moscad multiplier is validated first; if it fails, nothing is locked and the
                // connection type is not checked.
                if (moscadPanel.validateMoscadMult())
                {
                    if (connectionTypePanel.m_ethernetConnectionRBtn.isSelected())
                    {
                        // For Ethernet, the address must also pass validation before the controls
                        // are locked.
                        if (ethernetPanel.validateValue())
                        {
                            // Controls are locked before the service call so the settings cannot
                            // change while connecting; resetScreenComponents unlocks them.
                            connectionTypePanel.disablePanel();
                            moscadPanel.disablePanel();
                            ethernetPanel.setEthernetPanelDisable();
                            connectionButtonPanel.m_connectBtn.setEnabled(false);
                            statusbar.update("Connecting...");
                            ConnectionService.connectBtnActionPerformed();
                        }
                    }
                    else
                    {
                        // Any selection other than Ethernet takes this branch, and no validation
                        // beyond the Moscad check runs here.
                        connectionTypePanel.disablePanel();
                        moscadPanel.disablePanel();
                        serialPanel.setSerialPanelDisable();
                        connectionButtonPanel.m_connectBtn.setEnabled(false);
                        statusbar.update("Connecting...");
                        ConnectionService.connectBtnActionPerformed();
                    }
                }
            }
            else if (obj == connectionButtonPanel.m_cancelBtn)
            {
                // The status bar is cleared before the service cancels, matching the
                // window-closing and Escape paths.
                statusbar.update("");
                ConnectionService.cancelBtnActionPerformed(windowDialog);
            }
        }
    }
}
