/*
 * Builds and runs a dialog that shows the current device's type and SNMP description, and lets the
 * user read and rewrite its sysName, sysLocation and sysContact. buildService lays out the
 * DeviceInformationIdScreen panel and hands it the window and status bar. It then attaches the
 * panel's inner rules to a SessionManager: GetDeviceInformation as the open rule, and on the Set
 * button SetDeviceInformation followed by another GetDeviceInformation. initialize clears the
 * fields and restarts the session, so it depends on buildService having created m_gui and the
 * session manager first.
 */
package css.core.screens.tools;

import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.protocol.snmp.SnmpInterface;
import css.core.service.Message;
import css.core.service.MessageIfc;
import css.core.service.ProtocolMultiplexer;
import css.core.service.Rule;
import css.core.service.RuleIfc;
import css.core.service.SessionIfc;
import css.core.service.SessionManager;
import css.core.tables.ToolsOidTable;
import css.core.util.CSSException;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pnm.ui.UIStatusBar;

/**
 * DeviceInformationIdScreenMaker makes the Device Information ID screen: the
 * device's type and description, and its identification (name, location,
 * contact), which the user can change. Ethernet only; the values are read
 * and written over SNMP.
 */
public class DeviceInformationIdScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(DeviceInformationIdScreenMaker.class);

    private static final String TITLE = "Device Information ID";
    private static final String NAME_MISSING = "device_information_name_missing";
    private static final String TOO_LONG = "device_information_too_long";
    private static final String NOT_SET = "device_information_not_set";
    /** Longest identification text the device holds (a DisplayString). */
    private static final int MAX_LENGTH = 255;

    /**
     * Panel holding the fields and the rules; it is null until buildService creates it, so
     * initialize must not run before buildService.
     */
    private DeviceInformationIdScreen m_gui;

    @Override
    public void initialize() {
        LOG.enter("initialize");
        // Fields are cleared before the session restarts, so nothing typed or read during an
        // earlier showing of the dialog stays on screen.
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        m_gui = new DeviceInformationIdScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        // The window must already exist, hold the panel and be packed here, because buildScreen
        // keeps it as the owner of the panel's error messages.
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        // The Set button gets two rule arrays in this order: the write, then a separate
        // GetDeviceInformation that reads the values back from the device.
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new SetDeviceInformation()});
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new GetDeviceInformation()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_setBtn, true);
        m_oSessionManager.addOpenRule(new RuleIfc[] {m_gui.new GetDeviceInformation()});
        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: the device's type and description, and its identification.
     */
    static class DeviceInformationIdScreen extends JPanel implements ToolsOidTable {

        private static final long serialVersionUID = 1L;

        /**
         * Objects written by SetDeviceInformation; their order matches the m_values slots (name,
         * location, contact), and setValues pairs them by position.
         */
        private static final String[] IDENTIFICATION = {"sysName", "sysLocation", "sysContact"};

        /** Writes the identification to the device. */
        final JButton m_setBtn = new JButton("Set");
        private final JLabel m_deviceTypeLbl = new JLabel(" ");
        private final JLabel m_descriptionLbl = new JLabel(" ");
        private final JTextField m_nameFld = new JTextField(30);
        private final JTextField m_locationFld = new JTextField(30);
        private final JTextField m_contactFld = new JTextField(30);
        private Window m_window;

        DeviceInformationIdScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel fields = new JPanel(new GridBagLayout());
            addRow(fields, 0, "Device type:", m_deviceTypeLbl);
            addRow(fields, 1, "Description:", m_descriptionLbl);
            addRow(fields, 2, "Device name (ID):", m_nameFld);
            addRow(fields, 3, "Location:", m_locationFld);
            addRow(fields, 4, "Contact:", m_contactFld);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_setBtn);
            add(fields, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            StatusBarListener listener = new StatusBarListener(statusBar);
            listener.registerComponent(m_nameFld, "Name that identifies the device.");
            listener.registerComponent(m_locationFld, "Where the device is.");
            listener.registerComponent(m_contactFld, "Who looks after the device.");
            listener.registerComponent(m_setBtn, "Write the name, location and contact to the device.");
            // Falls back to UNKNOWN when the factory throws, so the screen still builds and the
            // label shows that text; the error is only logged.
            String deviceType = "UNKNOWN";
            try {
                deviceType = DeviceInterfaceFactory.getCurrentDeviceName();
            } catch (CSSException e) {
                LOG.error("buildScreen - Cannot Get Device Name");
            }
            m_deviceTypeLbl.setText(deviceType);
            SnmpScreenSupport.registerOids(TOOLS_OID_TABLE, TITLE);
        }

        void initialize() {
            m_descriptionLbl.setText(" ");
            m_nameFld.setText("");
            m_locationFld.setText("");
            m_contactFld.setText("");
        }

        /**
         * Reads the description and identification of the device.
         */
        class GetDeviceInformation extends Rule {

            @Override
            public MessageIfc getMessage(SessionIfc session) {
                // Reads four scalars as strings; the position of each name fixes the index update
                // uses: 0 description, 1 name, 2 location, 3 contact.
                return new Message(SnmpScreenSupport.request(SnmpInterface.GET_SCALARS,
                        new String[] {"sysDescr", "sysName", "sysLocation", "sysContact"},
                        new String[] {"String", "String", "String", "String"}));
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                final Object[] values = message.getDataObject().getParameterValuesArray();
                // The response values are copied into the Swing components inside
                // SnmpScreenSupport.onScreen rather than directly in update.
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        m_descriptionLbl.setText(String.valueOf(values[0]));
                        m_nameFld.setText(String.valueOf(values[1]));
                        m_locationFld.setText(String.valueOf(values[2]));
                        m_contactFld.setText(String.valueOf(values[3]));
                    }
                });
                return true;
            }
        }

        /**
         * Writes the identification the user entered; a device without name is refused.
         */
        class SetDeviceInformation extends Rule {

            /**
             * Filled by condition and read by update of the same rule instance, so the values
             * checked are the ones written.
             */
            private final String[] m_values = new String[IDENTIFICATION.length];

            @Override
            public boolean condition(SessionIfc session) {
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        // Text is trimmed, so a name made only of spaces counts as empty and is
                        // refused below.
                        m_values[0] = m_nameFld.getText().trim();
                        m_values[1] = m_locationFld.getText().trim();
                        m_values[2] = m_contactFld.getText().trim();
                    }
                });
                // Only the name is required; location and contact may be empty.
                if (m_values[0].length() == 0) {
                    SnmpScreenSupport.error(m_window, NAME_MISSING);
                    return false;
                }
                // Each trimmed value is checked against MAX_LENGTH: a 256-character location is
                // refused with TOO_LONG, while one of 255 characters passes.
                for (String value : m_values) {
                    if (value.length() > MAX_LENGTH) {
                        SnmpScreenSupport.error(m_window, TOO_LONG);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // Every object gets OCTET_STRING syntax and instance 0, the scalar instance, with
                // one slot per IDENTIFICATION entry.
                int[] syntaxes = new int[IDENTIFICATION.length];
                String[] instances = new String[IDENTIFICATION.length];
                for (int i = 0; i < syntaxes.length; i++) {
                    syntaxes[i] = SnmpScreenSupport.OCTET_STRING;
                    instances[i] = "0";
                }
                // A failed write shows NOT_SET, but update still returns true.
                if (!SnmpScreenSupport.setValues(IDENTIFICATION, instances, m_values.clone(), syntaxes)) {
                    SnmpScreenSupport.error(m_window, NOT_SET);
                }
                return true;
            }
        }
    }
}
