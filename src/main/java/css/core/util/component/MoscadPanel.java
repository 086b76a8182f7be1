package css.core.util.component;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pnm.ui.PnmDialog;
import pnm.util.Audit;

/**
 * The <code>MoscadPanel</code> class displays and receives the MOSCAD
 * multiplier of the connection: a whole number from 1 up.
 */
public class MoscadPanel extends JPanel implements CssConstants
{
    private static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(MoscadPanel.class);

    private static final String FILE = "MoscadPanel";

    private static final String MOSCAD_LABEL = "MOSCAD Multiplier";
    private static final String MOSCAD_MULTIPLIER_INVALID = "moscad_multiplier_invalid";

    //Tool Tips
    private static final String c_moscadTooltip = "The MOSCAD multiplier of the connection.";

    //Status Messages
    private static final String c_moscadStatusMsg = "The MOSCAD multiplier must be a whole number from 1 up";

    /**
     * Instantiates a new {@code MoscadPanel}.
     *
     * @param g_window the parent window
     * @param statusListener the StatusBarListener
     */
    public MoscadPanel(Window g_window, StatusBarListener statusListener)
    {
        Audit.audit(1009, FILE, "Enter MoscadPanel g_window" + g_window);
        m_window = g_window;
        m_statusListener = statusListener;
        initComponents();
        Audit.audit(1010, FILE, "Exit MoscadPanel ");
    }

    /**
     * Initialize the MOSCAD panel components in the panel to be displayed.
     */
    private void initComponents()
    {
        Audit.audit(1009, FILE, "Enter initComponents ");

        m_moscadPanelInt_1 = new JPanel(new GridBagLayout());
        m_moscadLbl = new JLabel(MOSCAD_LABEL);
        m_moscadTFld = new JTextField();
        m_moscadTFld.setName("m_moscadTFld");
        m_moscadTFld.setToolTipText(c_moscadTooltip);
        m_moscadTFld.setPreferredSize(new Dimension(60, 22));

        m_moscadPanelInt_1.add(m_moscadLbl, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), 0, 0));
        m_moscadPanelInt_1.add(m_moscadTFld, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), 0, 0));
        add(m_moscadPanelInt_1);

        m_statusListener.registerComponent(m_moscadTFld, c_moscadStatusMsg);

        Audit.audit(1010, FILE, "Exit initComponents ");
    }

    /**
     * Shows a MOSCAD multiplier.
     *
     * @param moscadMultiplier the multiplier
     */
    public void setMoscadMultiplier(String moscadMultiplier)
    {
        Audit.audit(1009, FILE, "Enter setMoscadMultiplier " + moscadMultiplier);
        m_moscadTFld.setText(moscadMultiplier);
        Audit.audit(1010, FILE, "Exit setMoscadMultiplier ");
    }

    /**
     * @return the MOSCAD multiplier entered, without validating it
     */
    public String getMoscadMultiplier()
    {
        Audit.audit(1009, FILE, "Enter getMoscadMultiplier ");
        String moscadMultiplier = m_moscadTFld.getText().trim();
        Audit.audit(1010, FILE, "Exit getMoscadMultiplier " + moscadMultiplier);
        return moscadMultiplier;
    }

    /**
     * Validates the MOSCAD multiplier entered; tells the user when it is not
     * a whole number from 1 up.
     *
     * @return true if the multiplier is valid, otherwise false
     */
    public boolean validateMoscadMult()
    {
        LOG.enter("validateMoscadMult");
        boolean isValid = CSSUtilities.parseInt(getMoscadMultiplier(), 0) >= 1;
        if (!isValid)
        {
            Window parent = (null != m_window) ? m_window : SwingUtilities.getWindowAncestor(this);
            PnmDialog.info(parent, MOSCAD_MULTIPLIER_INVALID);
        }
        LOG.exit("validateMoscadMult", isValid);
        return isValid;
    }

    /**
     * Enables all the components in the panel.
     */
    public void enablePanel()
    {
        Audit.audit(1009, FILE, "Enter enablePanel ");
        m_moscadLbl.setEnabled(true);
        m_moscadTFld.setEnabled(true);
        Audit.audit(1010, FILE, "Exit enablePanel ");
    }

    /**
     * Disables all the components in the panel.
     */
    public void disablePanel()
    {
        Audit.audit(1009, FILE, "Enter disablePanel ");
        m_moscadLbl.setEnabled(false);
        m_moscadTFld.setEnabled(false);
        Audit.audit(1010, FILE, "Exit disablePanel ");
    }

    private JPanel m_moscadPanelInt_1;
    private JLabel m_moscadLbl;

    /** The MOSCAD multiplier. */
    public JTextField m_moscadTFld;

    private StatusBarListener m_statusListener;

    /** Window Object for maintaining the parent. */
    private Window m_window;
}
