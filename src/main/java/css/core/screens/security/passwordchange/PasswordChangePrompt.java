package css.core.screens.security.passwordchange;

import css.core.screens.tools.SnmpScreenSupport;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * PasswordChangePrompt asks the user, in a modal dialog, for the old password
 * and twice for the new one, when the device's serial console asks for a
 * password change. The new password must not be empty and must be typed the
 * same twice. The subclasses say which password is changed and why.
 */
public abstract class PasswordChangePrompt {

    private static final CssLogger LOG = CssLogger.getCssLogger(PasswordChangePrompt.class);

    private final String m_titleKey;
    private final String m_messageKey;
    private boolean m_okButtonPressed = false;
    private char[] m_oldPassword = new char[0];
    private char[] m_newPassword = new char[0];
    private char[] m_confirmNewPassword = new char[0];

    /**
     * @param titleKey translation key of the dialog title
     * @param messageKey translation key of the text that says which password
     *            is changed and why
     */
    protected PasswordChangePrompt(String titleKey, String messageKey) {
        m_titleKey = titleKey;
        m_messageKey = messageKey;
    }

    /**
     * Shows the dialog and waits until it is closed.
     */
    public void displayScreen() {
        LOG.enter("displayScreen", m_titleKey);
        clear();
        m_okButtonPressed = false;
        SnmpScreenSupport.onScreen(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
        LOG.exit("displayScreen", Boolean.valueOf(m_okButtonPressed));
    }

    /**
     * @return whether the dialog was closed with OK
     */
    public boolean isOkButtonPressed() {
        return m_okButtonPressed;
    }

    /**
     * @return a copy of the old password typed
     */
    public char[] getOldPassword() {
        return m_oldPassword.clone();
    }

    /**
     * @return a copy of the new password typed
     */
    public char[] getNewPassword() {
        return m_newPassword.clone();
    }

    /**
     * @return a copy of the new password typed the second time
     */
    public char[] getConfirmNewPassword() {
        return m_confirmNewPassword.clone();
    }

    private void clear() {
        Arrays.fill(m_oldPassword, (char) 0);
        Arrays.fill(m_newPassword, (char) 0);
        Arrays.fill(m_confirmNewPassword, (char) 0);
    }

    private void showDialog() {
        final JDialog dialog = new JDialog(EngineUtilities.getMainApplicationWindow(),
                Translator.defaultTranslate(LangProperty.TITLE, m_titleKey), true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final JPasswordField oldField = new JPasswordField(20);
        final JPasswordField newField = new JPasswordField(20);
        final JPasswordField confirmField = new JPasswordField(20);
        JButton okButton = new JButton(Translator.defaultTranslate(LangProperty.TITLE, "OK"));
        JButton cancelButton = new JButton(Translator.defaultTranslate(LangProperty.TITLE, "Cancel"));

        JPanel panel = new JPanel(new GridBagLayout());
        int w = GridBagConstraints.WEST;
        int h = GridBagConstraints.HORIZONTAL;
        int n = GridBagConstraints.NONE;
        GridBagAdder.add(panel, new JLabel(Translator.defaultTranslate(LangProperty.MESSAGE, m_messageKey)),
                0, 0, 1, 0, 1, 2, w, h, 10, 10, 10, 10, 0);
        GridBagAdder.add(panel, new JLabel(Translator.defaultTranslate(LangProperty.FIELD, "password_change_old")),
                0, 1, 0, 0, 1, 1, w, n, 2, 10, 2, 5, 0);
        GridBagAdder.add(panel, oldField, 1, 1, 1, 0, 1, 1, w, h, 2, 5, 2, 10, 0);
        GridBagAdder.add(panel, new JLabel(Translator.defaultTranslate(LangProperty.FIELD, "password_change_new")),
                0, 2, 0, 0, 1, 1, w, n, 2, 10, 2, 5, 0);
        GridBagAdder.add(panel, newField, 1, 2, 1, 0, 1, 1, w, h, 2, 5, 2, 10, 0);
        GridBagAdder.add(panel, new JLabel(Translator.defaultTranslate(LangProperty.FIELD, "password_change_confirm")),
                0, 3, 0, 0, 1, 1, w, n, 2, 10, 2, 5, 0);
        GridBagAdder.add(panel, confirmField, 1, 3, 1, 0, 1, 1, w, h, 2, 5, 2, 10, 0);
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        GridBagAdder.add(panel, buttons, 0, 4, 1, 0, 1, 2, GridBagConstraints.CENTER, n, 10, 10, 10, 10, 0);

        okButton.addActionListener(e -> {
            char[] newPassword = newField.getPassword();
            char[] confirmPassword = confirmField.getPassword();
            if (newPassword.length == 0) {
                PnmDialog.error(dialog, "password_change_new_password_empty");
            } else if (!Arrays.equals(newPassword, confirmPassword)) {
                PnmDialog.error(dialog, "password_change_passwords_do_not_match");
            } else {
                m_oldPassword = oldField.getPassword();
                m_newPassword = newPassword;
                m_confirmNewPassword = confirmPassword;
                m_okButtonPressed = true;
                dialog.dispose();
                return;
            }
            Arrays.fill(newPassword, (char) 0);
            Arrays.fill(confirmPassword, (char) 0);
        });
        cancelButton.addActionListener(e -> dialog.dispose());

        dialog.getRootPane().setDefaultButton(okButton);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        oldField.setText("");
        newField.setText("");
        confirmField.setText("");
    }
}
