/*
 * Builds a dialog that reads the device's service port state and sets it to locked or unlocked.
 * buildService makes the panel, then a session manager whose rules hold the device work:
 * GetServicePort reads the state when the screen opens, and SetServicePort sends the picked state
 * when Set is pressed, with a read added on the same button. The rules are inner classes of the
 * panel, so they reach its window, label and radio buttons directly. Each rule touches Swing
 * widgets only inside runnables handed to SnmpScreenSupport.onScreen.
 */
package css.core.screens.tools;

import css.core.service.MessageIfc;
import css.core.service.ProtocolMultiplexer;
import css.core.service.Rule;
import css.core.service.RuleIfc;
import css.core.service.SessionIfc;
import css.core.service.SessionManager;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import pnm.ui.UIStatusBar;

/**
 * UnlockServicePortScreenMaker makes the Service Port Configuration screen:
 * whether the device's service port is locked or unlocked, read and set over
 * the device's serial console.
 */
public class UnlockServicePortScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(UnlockServicePortScreenMaker.class);

    private static final String TITLE = "Service Port Configuration";
    /**
     * Passed to the serial sends and the error dialog when the state cannot be read or set.
     */
    private static final String NOT_READ = "service_port_not_read";
    private static final String NOT_SET = "service_port_not_set";
    /**
     * Both the text sent to set the port and the exact, case-sensitive reply matched when reading
     * it.
     */
    private static final String LOCKED = "locked";
    private static final String UNLOCKED = "unlocked";

    private UnlockServicePortScreen m_gui;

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
        // The panel must exist before the session manager, since every rule is created from it.
        m_gui = new UnlockServicePortScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        // Runs after setAsDialogWindow, so the window it stores for the rules' messages is already
        // set.
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new SetServicePort()});
        // A second rule on the same button reads the state so the label can show the result of a
        // set.
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new GetServicePort()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_setBtn, true);
        // Reads the state once when the screen opens, with the screen locked meanwhile.
        m_oSessionManager.addOpenRule(new RuleIfc[] {m_gui.new GetServicePort()});
        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        // Comes after all rules are added, so the manager sees every component they use.
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: the state of the service port, and the state to set.
     */
    static class UnlockServicePortScreen extends JPanel {

        private static final long serialVersionUID = 1L;

        /** Sets the state picked in the device. */
        final JButton m_setBtn = new JButton("Set");
        /**
         * A single space rather than an empty string keeps the label's height before a state
         * arrives.
         */
        private final JLabel m_stateLbl = new JLabel(" ");
        private final JRadioButton m_lockedRBtn = new JRadioButton("Locked");
        private final JRadioButton m_unlockedRBtn = new JRadioButton("Unlocked");
        private Window m_window;

        UnlockServicePortScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            ButtonGroup group = new ButtonGroup();
            group.add(m_lockedRBtn);
            group.add(m_unlockedRBtn);
            JPanel fields = new JPanel(new GridBagLayout());
            int w = GridBagConstraints.WEST;
            int n = GridBagConstraints.NONE;
            GridBagAdder.add(fields, new JLabel("Service port:"), 0, 0, 0, 0, 1, 1, w, n, 5, 5, 5, 5, 0);
            GridBagAdder.add(fields, m_stateLbl, 1, 0, 1, 0, 1, 1, w, n, 5, 5, 5, 5, 0);
            GridBagAdder.add(fields, m_lockedRBtn, 0, 1, 0, 0, 1, 1, w, n, 5, 5, 5, 5, 0);
            GridBagAdder.add(fields, m_unlockedRBtn, 1, 1, 1, 0, 1, 1, w, n, 5, 5, 5, 5, 0);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_setBtn);
            add(fields, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            StatusBarListener listener = new StatusBarListener(statusBar);
            listener.registerComponent(m_lockedRBtn, "Lock the service port of the device.");
            listener.registerComponent(m_unlockedRBtn, "Unlock the service port of the device.");
            listener.registerComponent(m_setBtn, "Set the state picked in the device.");
        }

        void initialize() {
            // Clears any state left from an earlier opening, so an old reading is not shown as
            // current.
            m_stateLbl.setText(" ");
        }

        /**
         * Reads the state of the service port.
         */
        class GetServicePort extends Rule {

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // The reply is the state text, or null when nothing came back.
                final String state = SerialScreenSupport.send(session, m_window, NOT_READ,
                        SerialScreenSupport.GET_SERVICE_PORT);
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        // With a null reply the label shows a blank; any other reply, even an
                        // unexpected one, is shown as is.
                        m_stateLbl.setText(state == null ? " " : state);
                        // Only the exact texts "locked" and "unlocked" select a button.
                        m_lockedRBtn.setSelected(LOCKED.equals(state));
                        m_unlockedRBtn.setSelected(UNLOCKED.equals(state));
                    }
                });
                return true;
            }
        }

        /**
         * Sets the state picked.
         */
        class SetServicePort extends Rule {

            private String m_state;

            @Override
            public boolean condition(SessionIfc session) {
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        // Neither button is picked until a state has been read or chosen, so
                        // m_state can be null here.
                        m_state = m_lockedRBtn.isSelected() ? LOCKED : m_unlockedRBtn.isSelected() ? UNLOCKED : null;
                    }
                });
                // Reads the value the runnable above stored; false when no state is picked.
                return m_state != null;
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                String reply = SerialScreenSupport.send(session, m_window, NOT_SET,
                        SerialScreenSupport.SET_SERVICE_PORT, m_state);
                // A null reply raises no message here; only a non-null reply without the success
                // text is logged and reported as not set.
                if (reply != null && !reply.contains(SerialScreenSupport.SET_SUCCESSFULLY)) {
                    LOG.warn("SetServicePort - the device answered " + reply);
                    SnmpScreenSupport.error(m_window, NOT_SET);
                }
                // Returns true whether or not the device accepted the state.
                return true;
            }
        }
    }
}
