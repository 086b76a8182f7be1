package css.core.screens.tools;

import css.core.util.CssLogger;
import css.core.util.GridBagAdder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import pnm.util.EngineUtilities;

/**
 * LoginPrompt asks the user for the user name and password of a login to the
 * device, under the device's warning banner, in a modal dialog.
 */
public class LoginPrompt implements ActionListener {

    private static final CssLogger LOG = CssLogger.getCssLogger(LoginPrompt.class);

    /** Value of {@link #getPressedButton()} when the user pressed OK. */
    public static final String OK_BUTTON = "OK";
    /** Value of {@link #getPressedButton()} when the user pressed Cancel or closed the prompt. */
    public static final String CANCEL_BUTTON = "Cancel";

    private static final String USERNAME_LABEL = "Username:";
    private static final String PASSWORD_LABEL = "Password:";
    private static final String ELEVATED_PRIV_PASSWORD_LABEL = "Elevated Privilege Password:";

    private String m_sWarningBannerText = "";
    private String m_sLoginPromptWindowName = "";
    private boolean m_bEnableElevatedPriv = false;
    private String m_sPressedButton = CANCEL_BUTTON;

    private JDialog m_wndPrompt;
    private JTextField m_txtUsername = new JTextField(20);
    private JPasswordField m_txtPassword = new JPasswordField(20);
    private JPasswordField m_txtElevatedPrivPassword = new JPasswordField(20);
    private JButton m_btnOk = new JButton(OK_BUTTON);
    private JButton m_btnCancel = new JButton(CANCEL_BUTTON);

    /** @param warningBannerText the device's warning banner, shown above the fields */
    public void setWarningBannerText(String warningBannerText) {
        m_sWarningBannerText = warningBannerText;
    }

    /** @param loginPromptWindowName the title of the prompt */
    public void setLoginPromptWindowName(String loginPromptWindowName) {
        m_sLoginPromptWindowName = loginPromptWindowName;
    }

    /** @param enableElevatedPriv whether the privilege elevation password is asked too */
    public void setEnableElevatedPriv(boolean enableElevatedPriv) {
        m_bEnableElevatedPriv = enableElevatedPriv;
    }

    /**
     * Builds the prompt from the banner, title and fields set.
     */
    public void buildScreen() {
        LOG.enter("buildScreen");
        m_wndPrompt = new JDialog(EngineUtilities.getMainApplicationWindow(), m_sLoginPromptWindowName, true);
        m_wndPrompt.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JTextArea banner = new JTextArea(m_sWarningBannerText);
        banner.setEditable(false);
        banner.setLineWrap(true);
        banner.setWrapStyleWord(true);
        banner.setCaretPosition(0);
        JScrollPane bannerPane = new JScrollPane(banner);
        bannerPane.setPreferredSize(new Dimension(480, 160));

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagAdder.add(fields, bannerPane, 0, 0, 1, 1, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                10, 10, 10, 10, 0);
        addField(fields, 1, USERNAME_LABEL, m_txtUsername);
        addField(fields, 2, PASSWORD_LABEL, m_txtPassword);
        if (m_bEnableElevatedPriv) {
            addField(fields, 3, ELEVATED_PRIV_PASSWORD_LABEL, m_txtElevatedPrivPassword);
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_btnOk);
        buttons.add(m_btnCancel);
        m_btnOk.addActionListener(this);
        m_btnCancel.addActionListener(this);
        m_wndPrompt.getRootPane().setDefaultButton(m_btnOk);

        m_wndPrompt.getContentPane().add(fields, BorderLayout.CENTER);
        m_wndPrompt.getContentPane().add(buttons, BorderLayout.SOUTH);
        m_wndPrompt.pack();
        m_wndPrompt.setLocationRelativeTo(m_wndPrompt.getOwner());
        LOG.exit("buildScreen");
    }

    private static void addField(JPanel panel, int row, String label, JTextField field) {
        GridBagAdder.add(panel, new JLabel(label), 0, row, 0, 0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.NONE, 5, 10, 5, 5, 0);
        GridBagAdder.add(panel, field, 1, row, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                5, 5, 5, 10, 0);
    }

    /**
     * Shows the prompt built by {@link #buildScreen()} and returns once the user closed it.
     */
    public void showLoginPrompt() {
        LOG.enter("showLoginPrompt");
        m_sPressedButton = CANCEL_BUTTON;
        m_wndPrompt.setVisible(true);
        LOG.exit("showLoginPrompt", m_sPressedButton);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        m_sPressedButton = event.getSource() == m_btnOk ? OK_BUTTON : CANCEL_BUTTON;
        m_wndPrompt.dispose();
    }

    /** @return {@link #OK_BUTTON} or {@link #CANCEL_BUTTON} */
    public String getPressedButton() {
        return m_sPressedButton;
    }

    /** @return the user name typed */
    public String getUsername() {
        return m_txtUsername.getText();
    }

    /** @return the password typed */
    public char[] getPassword() {
        return m_txtPassword.getPassword();
    }

    /** @return the privilege elevation password typed, empty when it was not asked */
    public char[] getElevatedPrivPassword() {
        return m_txtElevatedPrivPassword.getPassword();
    }
}
