/*
 * Builds the Reset Password dialog and connects its two SNMP rules to a SessionManager. When the
 * screen opens, GetAccounts walks the account index and name columns of the device, fills the
 * combo box with the names and keeps the indexes in a parallel list. Pressing Reset runs
 * ResetPassword. Its condition copies the chosen index and both password fields, and refuses a
 * missing account, an empty password or a mismatch. Its update writes the password to the instance
 * of that index. The screen stays locked during the open and while Reset is processed.
 */
package css.core.screens.security;

import css.core.protocol.snmp.SnmpInterface;
import css.core.screens.tools.ScreenMaker;
import css.core.screens.tools.SnmpScreenSupport;
import css.core.screens.tools.StatusBarListener;
import css.core.service.Message;
import css.core.service.MessageIfc;
import css.core.service.ProtocolMultiplexer;
import css.core.service.Rule;
import css.core.service.RuleIfc;
import css.core.service.SessionIfc;
import css.core.service.SessionManager;
import css.core.tables.ToolsOidTable;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import pnm.ui.PnmDialog;
import pnm.ui.UIStatusBar;

/**
 * ResetPasswordScreenMaker makes the Reset Password screen: the local
 * accounts of the device, and a new password for the one chosen, entered
 * twice. Ethernet only; the accounts are read and the password written over
 * SNMP.
 */
public class ResetPasswordScreenMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(ResetPasswordScreenMaker.class);

    private static final String TITLE = "Reset Password";
    /**
     * Message keys passed to SnmpScreenSupport.error or PnmDialog.info, not literal text.
     */
    private static final String NO_ACCOUNT = "reset_password_no_account";
    private static final String PASSWORD_MISSING = "reset_password_missing";
    private static final String PASSWORD_MISMATCH = "reset_password_mismatch";
    private static final String NOT_RESET = "reset_password_not_reset";
    private static final String RESET_DONE = "reset_password_done";

    private ResetPasswordScreen m_gui;

    @Override
    public void initialize() {
        // Empties the password fields before startProcess and showing the window again, so a
        // reopened screen does not show what was typed before.
        LOG.enter("initialize");
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        // The panel exists before setStandardLayout uses it, and the dialog window exists before
        // buildScreen keeps it. The rules are added before registerAllComponents and startProcess.
        m_gui = new ResetPasswordScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        // Reset runs ResetPassword, and the auto lock keeps the screen locked while it is
        // processed.
        m_oSessionManager.addRule(m_gui.m_resetBtn, new RuleIfc[] {m_gui.new ResetPassword()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_resetBtn, true);
        // GetAccounts is the open rule, so the account list is read with the screen locked during
        // the open.
        m_oSessionManager.addOpenRule(new RuleIfc[] {m_gui.new GetAccounts()});
        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: the account and its new password.
     */
    static class ResetPasswordScreen extends JPanel implements ToolsOidTable {

        private static final long serialVersionUID = 1L;

        /** Writes the new password of the account to the device. */
        final JButton m_resetBtn = new JButton("Reset");
        private final JComboBox<String> m_accountCBox = new JComboBox<String>();
        private final JPasswordField m_passwordFld = new JPasswordField(20);
        private final JPasswordField m_confirmFld = new JPasswordField(20);
        /** Row index of each account of the combo box, in its order. */
        private List<String> m_accountIndexes = new ArrayList<String>();
        /**
         * Owner of the error and info dialogs; null until buildScreen sets it.
         */
        private Window m_window;

        ResetPasswordScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel fields = new JPanel(new GridBagLayout());
            addRow(fields, 0, "Account:", m_accountCBox);
            addRow(fields, 1, "New password:", m_passwordFld);
            addRow(fields, 2, "Confirm new password:", m_confirmFld);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_resetBtn);
            add(fields, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            StatusBarListener listener = new StatusBarListener(statusBar);
            listener.registerComponent(m_accountCBox, "Account of the device whose password is reset.");
            listener.registerComponent(m_passwordFld, "New password of the account.");
            listener.registerComponent(m_confirmFld, "The new password again.");
            listener.registerComponent(m_resetBtn, "Write the new password to the device.");
            // Registers the name/OID rows of TOOLS_OID_TABLE under the screen title, in
            // buildService before the session manager starts.
            SnmpScreenSupport.registerOids(TOOLS_OID_TABLE, TITLE);
        }

        void initialize() {
            // Empties only the password fields; the account list stays as read.
            m_passwordFld.setText("");
            m_confirmFld.setText("");
        }

        /**
         * Reads the accounts of the device.
         */
        class GetAccounts extends Rule {

            @Override
            public MessageIfc getMessage(SessionIfc session) {
                // WALK_COLUMNS walks both columns together, so each name lines up with the index
                // cell at the same position.
                return new Message(SnmpScreenSupport.request(SnmpInterface.WALK_COLUMNS,
                        new String[] {"nmaAccountIndex", "nmaAccountName"}, new String[] {"String[]", "String[]"}));
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                Object[] values = message.getDataObject().getParameterValuesArray();
                // A column missing from the answer becomes an empty array, which leaves the combo
                // box empty instead of failing.
                final String[] indexes = values[0] == null ? new String[0] : (String[]) values[0];
                final String[] names = values[1] == null ? new String[0] : (String[]) values[1];
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the model are replaced in the same Runnable, so position i
                        // of the combo box maps to indexes[i].
                        m_accountIndexes = Arrays.asList(indexes);
                        m_accountCBox.setModel(new DefaultComboBoxModel<String>(names));
                    }
                });
                return true;
            }
        }

        /**
         * Writes the new password of the chosen account; an empty password, or
         * one confirmed wrong, is refused.
         */
        class ResetPassword extends Rule {

            private String m_sIndex;
            private String m_sAccount;
            private char[] m_password;

            @Override
            public boolean condition(SessionIfc session) {
                // A one-element array lets the Runnable hand the confirmation back, because a
                // captured local must be final.
                final char[][] confirm = new char[1][];
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        int selected = m_accountCBox.getSelectedIndex();
                        // Maps the selection to its row index. With indexes ["1", "3"] and the
                        // second account chosen, m_sIndex is "3". No selection (-1), or a position
                        // past the index list, gives null.
                        m_sIndex = selected >= 0 && selected < m_accountIndexes.size() ? m_accountIndexes.get(selected) : null;
                        m_sAccount = (String) m_accountCBox.getSelectedItem();
                        m_password = m_passwordFld.getPassword();
                        confirm[0] = m_confirmFld.getPassword();
                    }
                });
                // The checks read what the Runnable set, and only the first failure, in the order
                // account, empty password, mismatch, is reported.
                String error = null;
                if (m_sIndex == null) {
                    error = NO_ACCOUNT;
                } else if (m_password.length == 0) {
                    error = PASSWORD_MISSING;
                } else if (!Arrays.equals(m_password, confirm[0])) {
                    error = PASSWORD_MISMATCH;
                }
                // The confirmation is needed only for the comparison, so it is overwritten
                // whatever the outcome; m_password is kept for update.
                Arrays.fill(confirm[0], ' ');
                if (error != null) {
                    SnmpScreenSupport.error(m_window, error);
                    return false;
                }
                return true;
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // Writes the password as an OCTET STRING to the nmaAccountPassword instance of the
                // chosen index; the message from the session is not used.
                boolean result = SnmpScreenSupport.setValues(new String[] {"nmaAccountPassword"}, new String[] {m_sIndex},
                        new Object[] {new String(m_password)}, new int[] {SnmpScreenSupport.OCTET_STRING});
                // Overwrites the typed characters once they are sent, whether or not the write
                // succeeded.
                Arrays.fill(m_password, ' ');
                if (result) {
                    // Logs only the account name.
                    LOG.info("Password of the account " + m_sAccount + " reset");
                    SnmpScreenSupport.onScreen(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the fields and confirms on screen; the account list is not
                            // read again.
                            initialize();
                            PnmDialog.info(m_window, RESET_DONE);
                        }
                    });
                } else {
                    SnmpScreenSupport.error(m_window, NOT_RESET);
                }
                // Returns true on failure as well, since the error dialog has already reported it.
                return true;
            }
        }
    }
}
