/*
 * Builds a dialog where the user picks which device password to change and starts the change with
 * one button. buildService creates the panel, the dialog window and a SessionManager on the core
 * protocol multiplexer, and attaches a ChangePassword rule to the Change button. The rule reads
 * the radio choice on the event thread in condition. In update it sends the matching serial
 * console command through SerialScreenSupport.send, which shows the failure error itself. A
 * success message follows only when a reply came back. initialize resets the choice to the login
 * password before the window is shown again.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import pnm.ui.UIStatusBar;

/**
 * PasswordProtectionScreenMaker makes the Set Device Password screen: the
 * user picks the device password to change (the login password or the
 * elevated privileges password); the device's serial console then asks for
 * the old and the new password, which CSS asks the user for in a password
 * change prompt.
 */
public class PasswordProtectionScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(PasswordProtectionScreenMaker.class);

    private static final String TITLE = "Set Device Password";
    /**
     * Translation keys for the dialogs: SerialScreenSupport.send shows the first when the command
     * fails, and the rule shows the second on success.
     */
    private static final String NOT_CHANGED = "device_password_not_changed";
    private static final String CHANGED = "device_password_changed";

    /**
     * Created in buildService; initialize uses it, so buildService must run first.
     */
    private PasswordProtectionScreen m_gui;

    @Override
    public void initialize() {
        LOG.enter("initialize");
        // Resets the choice before the session restarts, so a reopened dialog again starts on the
        // login password.
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        m_gui = new PasswordProtectionScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        // Clicking Change runs the ChangePassword rule, an inner instance bound to m_gui so it can
        // read that panel's radio buttons and window.
        m_oSessionManager.addRule(m_gui.m_changeBtn, new RuleIfc[] {m_gui.new ChangePassword()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_changeBtn, true);
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: which password is changed.
     */
    static class PasswordProtectionScreen extends JPanel {

        private static final long serialVersionUID = 1L;

        /** Starts the change of the password picked. */
        final JButton m_changeBtn = new JButton("Change");
        private final JRadioButton m_loginRBtn = new JRadioButton("Login password", true);
        private final JRadioButton m_elevatedRBtn = new JRadioButton("Elevated privileges password");
        private Window m_window;

        PasswordProtectionScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            // The ButtonGroup makes the two choices exclusive; with the login button selected from
            // the start, one of them is always selected.
            ButtonGroup group = new ButtonGroup();
            group.add(m_loginRBtn);
            group.add(m_elevatedRBtn);
            JPanel choices = new JPanel(new GridLayout(2, 1));
            choices.setBorder(BorderFactory.createTitledBorder("Password to change"));
            choices.add(m_loginRBtn);
            choices.add(m_elevatedRBtn);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_changeBtn);
            add(choices, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            // Kept so the rule can show its dialogs over this window.
            m_window = window;
            StatusBarListener listener = new StatusBarListener(statusBar);
            listener.registerComponent(m_loginRBtn, "The password of the device's serial console login.");
            listener.registerComponent(m_elevatedRBtn, "The password that enables the device's privileged commands.");
            listener.registerComponent(m_changeBtn, "Change the password picked: enter the old one and the new one.");
        }

        void initialize() {
            m_loginRBtn.setSelected(true);
        }

        /**
         * Changes the password picked; the console's questions are answered
         * in a password change prompt, whose errors are shown as they come.
         */
        class ChangePassword extends Rule {

            /**
             * Protocol key of the command to send. condition sets it and update reads it, so
             * condition must run before update.
             */
            private int m_protocolKey;

            @Override
            public boolean condition(SessionIfc session) {
                // Swing components are read on the event thread; onScreen runs the code at once
                // when already there, and otherwise waits for it, so m_protocolKey is set when
                // condition returns.
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        m_protocolKey = m_loginRBtn.isSelected() ? SerialScreenSupport.CHANGE_LOGIN_PASSWORD
                                : SerialScreenSupport.CHANGE_ELEVATED_PASSWORD;
                    }
                });
                return true;
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // send returns null only when the command failed, after it has already shown the
                // NOT_CHANGED error; an empty reply still counts as success and gets the CHANGED
                // information.
                if (SerialScreenSupport.send(session, m_window, NOT_CHANGED, m_protocolKey) != null) {
                    SerialScreenSupport.info(m_window, CHANGED);
                }
                // true is returned either way, since the outcome has already been shown to the
                // user.
                return true;
            }
        }
    }
}
