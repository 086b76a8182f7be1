/*
 * Builds a modal dialog holding a text and a Reset button, and binds the button to the ResetSnmpv3
 * rule through a SessionManager on the core protocol multiplexer. The rule asks the user to
 * confirm, sends the RESET_SNMPV3 console command through SerialScreenSupport.send and reports
 * success; send reports failures itself. buildService must run once before initialize, which only
 * restarts the session and shows the dialog again.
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
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.ui.UIStatusBar;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * ResetSnmp3ConfigurationScreenMaker makes the Reset SNMPv3 Configuration
 * (Serial) screen: once the user confirms, the device's SNMPv3 configuration
 * (its users and their keys) is reset to the defaults over the device's
 * serial console.
 */
public class ResetSnmp3ConfigurationScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(ResetSnmp3ConfigurationScreenMaker.class);

    private static final String TITLE = "Reset SNMPv3 Configuration (Serial)";
    /**
     * Translation keys, in order: the screen's text, the confirmation question, the error send
     * shows when the command fails, and the notice shown after it succeeds.
     */
    private static final String TEXT = "reset_snmpv3_text";
    private static final String CONFIRM = "reset_snmpv3_confirm";
    private static final String NOT_RESET = "reset_snmpv3_not_reset";
    private static final String RESET_DONE = "reset_snmpv3_done";

    private ResetSnmp3ConfigurationScreen m_gui;

    /**
     * Reuses the session manager made by buildService, so calling this first would fail on a null
     * m_oSessionManager; the screen has no data to refresh.
     */
    @Override
    public void initialize() {
        LOG.enter("initialize");
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        m_gui = new ResetSnmp3ConfigurationScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        // Packing before centerWindow gives the dialog its real size, which setLocationRelativeTo
        // needs to centre it.
        m_window.pack();
        centerWindow();
        // Runs after setAsDialogWindow so the screen gets the window that its confirmation and
        // notice dialogs open over.
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        m_oSessionManager.addRule(m_gui.m_resetBtn, new RuleIfc[] {m_gui.new ResetSnmpv3()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_resetBtn, true);
        m_oSessionManager.registerAllComponents();
        // The dialog is modal, so setVisible blocks until it is closed; the session has to be
        // started before that call.
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: what the reset does, and the button that does it.
     */
    static class ResetSnmp3ConfigurationScreen extends JPanel {

        private static final long serialVersionUID = 1L;

        /** Resets the SNMPv3 configuration of the device. */
        final JButton m_resetBtn = new JButton("Reset");
        private Window m_window;

        ResetSnmp3ConfigurationScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_resetBtn);
            add(new JLabel(Translator.defaultTranslate(LangProperty.MESSAGE, TEXT)), BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            new StatusBarListener(statusBar).registerComponent(m_resetBtn,
                    "Reset the SNMPv3 users and keys of the device to their defaults.");
        }

        /**
         * Resets the SNMPv3 configuration once the user confirms it.
         */
        class ResetSnmpv3 extends Rule {

            @Override
            public boolean condition(SessionIfc session) {
                return SerialScreenSupport.confirm(m_window, CONFIRM);
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // send returns null only when the command failed, after it has shown the NOT_RESET
                // error; an empty reply still counts as done.
                if (SerialScreenSupport.send(session, m_window, NOT_RESET, SerialScreenSupport.RESET_SNMPV3) != null) {
                    SerialScreenSupport.info(m_window, RESET_DONE);
                }
                return true;
            }
        }
    }
}
