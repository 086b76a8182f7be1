/*
 * Reads the device's security services over the serial console into an ordered map of name to
 * enabled state, and shows a check box for each. On Apply, it sends a set command for the boxes
 * that differ from that map. GetSecurityServices is added as the session's open rule and
 * SetSecurityServices as the Apply button's rule. Both pass device replies to update, which parses
 * them and rebuilds the boxes through SnmpScreenSupport.onScreen. The map and the boxes are shared
 * by the screen and its rules. buildService must run once before initialize.
 */
package css.core.screens.tools;

import css.core.service.MessageIfc;
import css.core.service.ProtocolMultiplexer;
import css.core.service.Rule;
import css.core.service.RuleIfc;
import css.core.service.SessionIfc;
import css.core.service.SessionManager;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import pnm.ui.UIStatusBar;

/**
 * SecurityServicesScreenMaker makes the Set Security Services screen: the
 * security services of the device (secure shell, SFTP, clear FTP...), each
 * enabled or disabled, read and set over the device's serial console.
 */
public class SecurityServicesScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(SecurityServicesScreenMaker.class);

    private static final String TITLE = "Set Security Services";
    private static final String NOT_READ = "security_services_not_read";
    private static final String NOT_SET = "security_services_not_set";
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    private SecurityServicesScreen m_gui;

    /**
     * Clears the states read at the last opening so their boxes are not shown again before
     * GetSecurityServices reads the device afresh.
     */
    @Override
    public void initialize() {
        LOG.enter("initialize");
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        m_gui = new SecurityServicesScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        m_oSessionManager.addRule(m_gui.m_applyBtn, new RuleIfc[] {m_gui.new SetSecurityServices()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_applyBtn, true);
        m_oSessionManager.addOpenRule(new RuleIfc[] {m_gui.new GetSecurityServices()});
        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: one check box a service, checked when the service is enabled.
     */
    static class SecurityServicesScreen extends JPanel {

        private static final long serialVersionUID = 1L;

        /** Sets the services whose box changed. */
        final JButton m_applyBtn = new JButton("Apply");
        /**
         * Zero rows and one column in the GridLayout give one box a line, however many services
         * the device reports.
         */
        private final JPanel m_servicesPnl = new JPanel(new GridLayout(0, 1));
        /** The state of each service as the device reported it last, in its order. */
        private final Map<String, Boolean> m_deviceStates = new LinkedHashMap<String, Boolean>();
        /**
         * Holds the boxes by service name; after showServices its keys are those of
         * m_deviceStates, in the same order.
         */
        private final Map<String, JCheckBox> m_serviceBoxes = new LinkedHashMap<String, JCheckBox>();
        /**
         * Set in buildScreen; showServices registers each new box with it, so buildScreen must run
         * before any services are shown.
         */
        private StatusBarListener m_statusBarListener;
        private Window m_window;

        SecurityServicesScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            m_servicesPnl.setBorder(BorderFactory.createTitledBorder("Enabled services"));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_applyBtn);
            add(m_servicesPnl, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            m_statusBarListener = new StatusBarListener(statusBar);
            m_statusBarListener.registerComponent(m_applyBtn, "Enable or disable the services whose box changed.");
        }

        void initialize() {
            m_deviceStates.clear();
            showServices();
        }

        /**
         * Takes the services of a device reply, one "service = enabled|disabled" a line.
         *
         * @param reply the reply
         */
        private void readServices(String reply) {
            m_deviceStates.clear();
            // Runs of CR and LF split the lines, so blank lines vanish. Lines with no '=', or
            // starting with one, are skipped, and only a value of exactly "enabled" after trimming
            // counts as enabled. Example: "ssh = enabled\r\n\r\nftp = disabled" gives ssh true,
            // then ftp false; a repeated name keeps its first position but takes the last value.
            for (String line : reply.split("[\r\n]+")) {
                int separator = line.indexOf('=');
                if (separator > 0) {
                    m_deviceStates.put(line.substring(0, separator).trim(),
                            Boolean.valueOf(ENABLED.equals(line.substring(separator + 1).trim())));
                }
            }
        }

        // Shows a check box for each service the device reported.
        private void showServices() {
            // Rebuilds all the boxes from scratch, dropping the old ones along with any check
            // changes that were not applied.
            m_servicesPnl.removeAll();
            m_serviceBoxes.clear();
            for (Map.Entry<String, Boolean> service : m_deviceStates.entrySet()) {
                JCheckBox box = new JCheckBox(service.getKey(), service.getValue().booleanValue());
                m_statusBarListener.registerComponent(box, "Checked: the service " + service.getKey() + " is enabled.");
                m_serviceBoxes.put(service.getKey(), box);
                m_servicesPnl.add(box);
            }
            m_servicesPnl.revalidate();
            m_servicesPnl.repaint();
            // Repacking lets a shown dialog fit the new number of rows; the null test covers a
            // call before buildScreen.
            if (m_window != null && m_window.isShowing()) {
                m_window.pack();
            }
        }

        /**
         * A null reply means the command failed: the old states stay, but the boxes are still
         * rebuilt, so they go back to what the device last reported.
         */
        private void update(final String reply) {
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    if (reply != null) {
                        readServices(reply);
                    }
                    showServices();
                }
            });
        }

        /**
         * Reads the services and their states.
         */
        class GetSecurityServices extends Rule {

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // On failure send shows the NOT_READ error and returns null, which update treats
                // as keeping the last states.
                SecurityServicesScreen.this.update(SerialScreenSupport.send(session, m_window, NOT_READ,
                        SerialScreenSupport.GET_SECURITY_SERVICES));
                return true;
            }
        }

        /**
         * Enables or disables each service whose box differs from the state
         * the device reported.
         */
        class SetSecurityServices extends Rule {

            /**
             * Filled by condition and sent by update: service name to "enabled" or "disabled", in
             * the boxes' order.
             */
            private final Map<String, String> m_changes = new LinkedHashMap<String, String>();

            @Override
            public boolean condition(SessionIfc session) {
                // Cleared first so changes from a previous Apply are not sent again.
                m_changes.clear();
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        for (Map.Entry<String, JCheckBox> box : m_serviceBoxes.entrySet()) {
                            boolean enabled = box.getValue().isSelected();
                            // A service missing from m_deviceStates gives null and so always
                            // counts as changed. Example: ssh reported true with its box unchecked
                            // gives ssh mapped to "disabled".
                            if (!Boolean.valueOf(enabled).equals(m_deviceStates.get(box.getKey()))) {
                                m_changes.put(box.getKey(), enabled ? ENABLED : DISABLED);
                            }
                        }
                    }
                });
                return !m_changes.isEmpty();
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // Sending stops at the first failure, and the later changes stay unsent. Example:
                // with ssh and ftp changed, if ssh succeeds and ftp fails, the boxes are rebuilt
                // from the ssh reply; if ssh fails, reply stays null.
                String reply = null;
                for (Map.Entry<String, String> change : m_changes.entrySet()) {
                    String answer = SerialScreenSupport.send(session, m_window, NOT_SET,
                            SerialScreenSupport.SET_SECURITY_SERVICE, change.getKey(), change.getValue());
                    if (answer == null) {
                        break;
                    }
                    reply = answer;
                }
                // the reply lists the services as they are now
                SecurityServicesScreen.this.update(reply);
                return true;
            }
        }
    }
}
