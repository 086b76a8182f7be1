/*
 * Reads and sets a device's Ethernet IP address, subnet mask and default gateway over a serial
 * session. buildService creates the panel, window and session manager and must run before
 * initialize, which dereferences the panel. An open rule reads the three values into the fields,
 * and the Set button carries a set rule and a read rule. The set rule's condition copies the
 * trimmed field texts on the event thread and validates them, and its update sends them one
 * command at a time in the order of the value array.
 */
package css.core.screens.tools;

import css.core.service.MessageIfc;
import css.core.service.ProtocolMultiplexer;
import css.core.service.Rule;
import css.core.service.RuleIfc;
import css.core.service.SessionIfc;
import css.core.service.SessionManager;
import css.core.util.CssLogger;
import css.core.util.IpAddressValidater;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pnm.ui.UIStatusBar;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * SetIpScreenMaker makes the Set Device IP Address screen: the device's
 * Ethernet IP address, subnet mask and default gateway, read and set over the
 * device's serial console.
 */
public class SetIpScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(SetIpScreenMaker.class);

    /**
     * Message keys; INVALID and NOT_SET reach SnmpScreenSupport.error, which takes them as
     * translation keys.
     */
    private static final String INVALID = "set_ip_address_invalid";
    private static final String NOT_READ = "set_ip_address_not_read";
    private static final String NOT_SET = "set_ip_address_not_set";
    private static final String SET_DONE = "set_ip_address_done";

    /**
     * Title used when buildService runs before any menuSelected call; a later call retitles the
     * window instead.
     */
    private String m_operationName = "Set Device IP Address";
    /**
     * Created only in buildService, so initialize throws if called first.
     */
    private SetIpScreen m_gui;

    /**
     * Selects the operation the screen serves: its name is the screen's title.
     *
     * @param operationName the name of the menu operation selected
     */
    public void menuSelected(String operationName) {
        LOG.enter("menuSelected", operationName);
        m_operationName = operationName;
        // Before buildService the window does not exist yet, so only the name is kept and
        // buildService later uses it as the title.
        if (m_window != null) {
            m_window.setTitle(Translator.defaultTranslate(LangProperty.TITLE, operationName));
        }
        LOG.exit("menuSelected");
    }

    @Override
    public void initialize() {
        LOG.enter("initialize");
        // Empties the fields before the session process restarts its reads.
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        m_gui = new SetIpScreen();
        setAsDialogWindow(m_operationName);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        // Comes after setAsDialogWindow because the panel keeps this window as the parent of the
        // dialogs its rules open.
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(),
                m_operationName);
        // The Set button carries both the set rule and a read rule, so the fields can be refilled
        // from what the device holds.
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new SetIpConfiguration()});
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new GetIpConfiguration()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_setBtn, true);
        // Reads the device's values when the screen opens.
        m_oSessionManager.addOpenRule(new RuleIfc[] {m_gui.new GetIpConfiguration()});
        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: the device's IP address, subnet mask and gateway.
     */
    static class SetIpScreen extends JPanel {

        private static final long serialVersionUID = 1L;

        /** Sets the values entered in the device. */
        final JButton m_setBtn = new JButton("Set");
        private final JTextField m_ipAddressFld = new JTextField(15);
        private final JTextField m_netmaskFld = new JTextField(15);
        private final JTextField m_gatewayFld = new JTextField(15);
        /**
         * Set by buildScreen; null until then, and the rules use it as the parent of their
         * dialogs.
         */
        private Window m_window;

        SetIpScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel fields = new JPanel(new GridBagLayout());
            addRow(fields, 0, "IP address:", m_ipAddressFld);
            addRow(fields, 1, "Subnet mask:", m_netmaskFld);
            addRow(fields, 2, "Default gateway:", m_gatewayFld);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_setBtn);
            add(fields, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            StatusBarListener listener = new StatusBarListener(statusBar);
            listener.registerComponent(m_ipAddressFld, "IP address of the device's Ethernet interface.");
            listener.registerComponent(m_netmaskFld, "Subnet mask of the device's Ethernet interface.");
            listener.registerComponent(m_gatewayFld, "Default gateway of the device.");
            listener.registerComponent(m_setBtn, "Set the IP address, subnet mask and gateway in the device.");
        }

        void initialize() {
            m_ipAddressFld.setText("");
            m_netmaskFld.setText("");
            m_gatewayFld.setText("");
        }

        /**
         * Reads the device's IP address, subnet mask and gateway.
         */
        class GetIpConfiguration extends Rule {

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // Each read runs only if the one before it returned a reply, so a null address
                // skips both later reads.
                final String ipAddress = SerialScreenSupport.send(session, m_window, NOT_READ,
                        SerialScreenSupport.GET_IP_ADDRESS);
                final String netmask = ipAddress == null ? null
                        : SerialScreenSupport.send(session, m_window, NOT_READ, SerialScreenSupport.GET_NETMASK);
                // Example: if the netmask read returns null, the gateway is not requested and the
                // fields show the address with an empty mask and gateway.
                final String gateway = netmask == null ? null
                        : SerialScreenSupport.send(session, m_window, NOT_READ, SerialScreenSupport.GET_GATEWAY);
                // Field writes run on the event thread, and this thread waits for them to finish.
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        m_ipAddressFld.setText(ipAddress == null ? "" : ipAddress);
                        m_netmaskFld.setText(netmask == null ? "" : netmask);
                        m_gatewayFld.setText(gateway == null ? "" : gateway);
                    }
                });
                // Returns true whether or not every read succeeded.
                return true;
            }
        }

        /**
         * Sets the values entered; an entry that is not an IPv4 address is refused.
         */
        class SetIpConfiguration extends Rule {

            /**
             * Filled by condition and read by update: 0 is the address, 1 the mask, 2 the gateway,
             * the same order as the command keys in update.
             */
            private final String[] m_values = new String[3];

            @Override
            public boolean condition(SessionIfc session) {
                // The copy waits on the event thread, so the array is filled before the validation
                // loop below reads it.
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        m_values[0] = m_ipAddressFld.getText().trim();
                        m_values[1] = m_netmaskFld.getText().trim();
                        m_values[2] = m_gatewayFld.getText().trim();
                    }
                });
                for (String value : m_values) {
                    // The first refused entry shows a single error and makes the condition false;
                    // the remaining entries are not checked.
                    if (!IpAddressValidater.isValidIpAddress(value)) {
                        SnmpScreenSupport.error(m_window, INVALID);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // Indexed in parallel with m_values, so keys[i] is sent with m_values[i].
                int[] keys = {SerialScreenSupport.SET_IP_ADDRESS, SerialScreenSupport.SET_NETMASK,
                    SerialScreenSupport.SET_GATEWAY};
                for (int i = 0; i < keys.length; i++) {
                    String reply = SerialScreenSupport.send(session, m_window, NOT_SET, keys[i], m_values[i]);
                    // A null reply ends the sequence with no message from this method; NOT_SET has
                    // already been handed to send.
                    if (reply == null) {
                        return true;
                    }
                    // A reply without the success text stops the sequence. Example: if the mask is
                    // refused, the address set before it stays in the device and the gateway is
                    // never sent.
                    if (!reply.contains(SerialScreenSupport.SET_SUCCESSFULLY)) {
                        LOG.warn("SetIpConfiguration - the device answered " + reply);
                        SnmpScreenSupport.error(m_window, NOT_SET);
                        return true;
                    }
                }
                // Reached only when all three replies contained the success text.
                SerialScreenSupport.info(m_window, SET_DONE);
                return true;
            }
        }
    }
}
