/*
 * Shows a modal password dialog and hands back what the user typed. The constructor builds a
 * PasswordPrompt and calls setVisible(true). Because the dialog is modal, that call blocks, so the
 * constructor returns only after the dialog is disposed. One actionPerformed handles OK, Cancel
 * and Enter in the field, and it marks a cancel only for the Cancel button. Callers then read
 * m_passwordFld and m_CancelPressed from m_passwordPrompt.
 */
package css.core.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import pnm.util.EngineUtilities;

/**
 * PasswordPromptScreen asks the user for a password once more, in a modal
 * dialog shown by the constructor. The answer is read from
 * {@link #m_passwordPrompt} once the constructor returns.
 */
public class PasswordPromptScreen {

    private static final CssLogger LOG = CssLogger.getCssLogger(PasswordPromptScreen.class);

    private static final String TITLE = "Password";
    private static final String PASSWORD_LABEL = "Enter password:";
    private static final String OK_BUT_CAPTION = "OK";
    private static final String CANCEL_BUT_CAPTION = "Cancel";

    /** The dialog, with the answer of the user. */
    public PasswordPrompt m_passwordPrompt;

    /**
     * Shows the prompt and returns once the user closed it.
     */
    public PasswordPromptScreen() {
        LOG.enter("PasswordPromptScreen");
        m_passwordPrompt = new PasswordPrompt();
        // Blocks here until actionPerformed or the window frame disposes the dialog, because the
        // super call makes it modal.
        m_passwordPrompt.setVisible(true);
        // Logs whether the prompt ended as cancelled, which is true also when the frame was
        // closed.
        LOG.exit("PasswordPromptScreen", m_passwordPrompt.m_CancelPressed);
    }

    /**
     * The modal password dialog.
     */
    public static class PasswordPrompt extends JDialog implements ActionListener {

        private static final long serialVersionUID = 1L;

        /** True when the user pressed Cancel or closed the dialog. */
        public boolean m_CancelPressed = true;

        /** The password typed. */
        public JPasswordField m_passwordFld = new JPasswordField(20);

        private JButton m_btnOk = new JButton(OK_BUT_CAPTION);
        private JButton m_btnCancel = new JButton(CANCEL_BUT_CAPTION);

        PasswordPrompt() {
            // The third argument true makes the dialog modal, and that is what makes the
            // constructor wait for the answer.
            super(EngineUtilities.getMainApplicationWindow(), TITLE, true);
            // Closing through the frame fires no action event, so m_CancelPressed keeps its
            // initial true.
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    // Puts the caret in the field once the dialog opens, so the user can type at
                    // once.
                    m_passwordFld.requestFocusInWindow();
                }
            });
            JPanel fields = new JPanel(new GridBagLayout());
            GridBagAdder.add(fields, new JLabel(PASSWORD_LABEL), 0, 0, 0, 0, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, 10, 10, 10, 5, 0);
            GridBagAdder.add(fields, m_passwordFld, 1, 0, 1, 0, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, 10, 5, 10, 10, 0);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_btnOk);
            buttons.add(m_btnCancel);
            m_btnOk.addActionListener(this);
            m_btnCancel.addActionListener(this);
            // Enter in the field fires an action whose source is the field, so it counts as OK,
            // not as Cancel.
            m_passwordFld.addActionListener(this);
            getRootPane().setDefaultButton(m_btnOk);
            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            // Centres the dialog over its owner; this comes after pack so the final size is known.
            setLocationRelativeTo(getOwner());
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only the Cancel button sets true; a press of OK or Enter in the field sets false.
            m_CancelPressed = event.getSource() == m_btnCancel;
            dispose();
        }
    }
}
