package css.core.util.component;

import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import pnm.util.Audit;

/**
 * The <code>ConnectionBtnPanel</code> class holds the Connect and Cancel
 * buttons of the Connection Configuration dialog; the dialog listens to them.
 */
public class ConnectionBtnPanel extends JPanel implements CssConstants
{
    private static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(ConnectionBtnPanel.class);

    private static final String FILE = "ConnectionBtnPanel";

    private static final String CONNECT_BUTTON_STRING = "Connect";
    private static final String CANCEL_BUTTON_STRING = "Cancel";

    //Tool Tips
    private static final String c_connectTooltip = "Verify the connection information and connect to the device.";
    private static final String c_cancelTooltip = "Return to the previous settings and close the window.";

    /**
     * Instantiates a new {@code ConnectionBtnPanel} with its two buttons.
     */
    public ConnectionBtnPanel()
    {
        Audit.audit(1009, FILE, "Enter ConnectionBtnPanel ");
        initComponents();
        Audit.audit(1010, FILE, "Exit ConnectionBtnPanel ");
    }

    /**
     * Creates the buttons and lays them out side by side in an inner panel,
     * so that they keep their spacing whatever layout the dialog gives this
     * panel.
     */
    private void initComponents()
    {
        LOG.enter("initComponents");
        m_connectionBtnPanelInt_1 = new JPanel(new GridLayout(1, 2, 10, 0));

        m_connectBtn = new JButton(CONNECT_BUTTON_STRING);
        m_connectBtn.setName("m_connectBtn");
        m_connectBtn.setToolTipText(c_connectTooltip);

        m_cancelBtn = new JButton(CANCEL_BUTTON_STRING);
        m_cancelBtn.setName("m_cancelBtn");
        m_cancelBtn.setToolTipText(c_cancelTooltip);

        m_connectionBtnPanelInt_1.add(m_connectBtn);
        m_connectionBtnPanelInt_1.add(m_cancelBtn);
        add(m_connectionBtnPanelInt_1);
        LOG.exit("initComponents");
    }

    /** Starts the connection with the information entered. */
    public JButton m_connectBtn;
    /** Closes the dialog and keeps the previous settings. */
    public JButton m_cancelBtn;

    private JPanel m_connectionBtnPanelInt_1;
}
