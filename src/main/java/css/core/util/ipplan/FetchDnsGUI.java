package css.core.util.ipplan;

import css.core.util.CssLogger;
import css.core.util.GridBagAdder;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pnm.ui.PnmDialog;

/**
 * The Device Name wizard: builds the DNS name of a device from the IP plan.
 * <p>
 * The user chooses the subnet the device sits on and enters the zone, site,
 * subsite and device IDs that the names of that subnet use; the host name and
 * the domain name are shown as they are built. OK keeps them in the
 * {@link IPPlanBean} (IDs outside the constraints of the IP plan are refused),
 * Cancel leaves both names empty.
 */
public class FetchDnsGUI extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(FetchDnsGUI.class);

    private static final String TITLE = "Device Name Wizard";
    private static final String SUBNET_LABEL = "Subnet";
    private static final String HOST_LABEL = "Host name:";
    private static final String DOMAIN_LABEL = "Domain name:";
    private static final String NAME_LABEL = "Device name:";
    private static final String NOT_APPLICABLE_TEXT = "n/a";
    private static final String ANY_RANGE_TEXT = "any";
    private static final String OK_STRING = "OK";
    private static final String CANCEL_STRING = "Cancel";

    private static final String c_subnetTooltip = "The subnet of the IP plan the device sits on.";
    private static final String c_idTooltip = "A number in the range shown beside it.";

    private static final String SUBNET_NOT_SELECTED = "dns_wizard_subnet_not_selected";
    private static final String ID_OUT_OF_RANGE = "dns_wizard_id_out_of_range";

    /** Argument numbers of the IDs in the format elements (device, site, zone, subsite). */
    private static final int DEVICE_ARG = 1;
    private static final int SITE_ARG = 2;
    private static final int ZONE_ARG = 3;
    private static final int SUBSITE_ARG = 4;

    /** The bean that brings the IP plan and takes the names back. */
    private final IPPlanBean m_oIpPlanBean;
    /** The IP plan of the bean. */
    private final IpPlan m_oIpPlan;

    JComboBox<Subnets> m_subnetCBox;
    IdField m_zoneId;
    IdField m_siteId;
    IdField m_subsiteId;
    IdField m_deviceId;
    JLabel m_hostNameLbl;
    JLabel m_domainNameLbl;
    JLabel m_deviceNameLbl;
    JButton m_okBtn;
    JButton m_cancelBtn;

    /**
     * Builds the wizard for the IP plan of a bean; the bean's names are left
     * empty until OK is pressed.
     *
     * @param oIpPlanBean the bean holding the IP plan (device type and format table)
     */
    public FetchDnsGUI(IPPlanBean oIpPlanBean)
    {
        LOG.enter("FetchDnsGUI", oIpPlanBean);
        m_oIpPlanBean = oIpPlanBean;
        m_oIpPlan = oIpPlanBean.getIpPlan();
        m_oIpPlanBean.setNames(IpPlan.INVALID_DEVICE_DATA, IpPlan.INVALID_DEVICE_DATA);
        initComponents();
        subnetSelected();
        LOG.exit("FetchDnsGUI");
    }

    /**
     * @return the bean: after OK it holds the host name and the domain name
     *         chosen, otherwise both are ""
     */
    public IPPlanBean getIpPlanBean()
    {
        return m_oIpPlanBean;
    }

    /**
     * Shows the wizard in a modal dialog and returns when it is closed.
     *
     * @param owner the frame owning the dialog
     * @param oDnsGui the wizard to show
     */
    public static void showDialog(Frame owner, final FetchDnsGUI oDnsGui)
    {
        LOG.enter("showDialog", owner);
        JDialog dialog = new JDialog(owner, TITLE, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                oDnsGui.cancelBtnActionPerformed();
            }
        });
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_STRING);
        dialog.getRootPane().getActionMap().put(CANCEL_STRING, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                oDnsGui.cancelBtnActionPerformed();
            }
        });
        dialog.getContentPane().add(oDnsGui, BorderLayout.CENTER);
        dialog.getRootPane().setDefaultButton(oDnsGui.m_okBtn);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        LOG.exit("showDialog");
    }

    /**
     * Lays out the subnet choice, the ID fields, the names and the buttons.
     */
    private void initComponents()
    {
        setLayout(new GridBagLayout());

        m_subnetCBox = new JComboBox<Subnets>();
        m_subnetCBox.addItem(Subnets.MOCKSUBNET);
        for (Subnets eSubnet : m_oIpPlan.getSubnets())
        {
            m_subnetCBox.addItem(eSubnet);
        }
        m_subnetCBox.setToolTipText(c_subnetTooltip);
        m_subnetCBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                subnetSelected();
            }
        });
        JPanel subnetPanel = new JPanel(new GridBagLayout());
        subnetPanel.setBorder(new TitledBorder(SUBNET_LABEL + " (" + m_oIpPlan.getDevice().getNewDevName() + ")"));
        GridBagAdder.add(subnetPanel, m_subnetCBox, 0, 0, 1.0, 0.0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, 5, 5, 5, 5, 0);
        GridBagAdder.add(this, subnetPanel, 0, 0, 1.0, 0.0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, 10, 10, 5, 10, 0);

        JPanel idPanel = new JPanel(new GridBagLayout());
        idPanel.setBorder(new TitledBorder("IDs"));
        m_zoneId = new IdField("Zone ID", ZONE_ARG, idPanel, 0);
        m_siteId = new IdField("Site ID", SITE_ARG, idPanel, 1);
        m_subsiteId = new IdField("Subsite ID", SUBSITE_ARG, idPanel, 2);
        m_deviceId = new IdField("Device ID", DEVICE_ARG, idPanel, 3);
        GridBagAdder.add(this, idPanel, 0, 1, 1.0, 0.0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, 5, 10, 5, 10, 0);

        JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.setBorder(new TitledBorder("DNS"));
        m_hostNameLbl = new JLabel();
        m_domainNameLbl = new JLabel();
        m_deviceNameLbl = new JLabel();
        addNameRow(namePanel, HOST_LABEL, m_hostNameLbl, 0);
        addNameRow(namePanel, DOMAIN_LABEL, m_domainNameLbl, 1);
        addNameRow(namePanel, NAME_LABEL, m_deviceNameLbl, 2);
        GridBagAdder.add(this, namePanel, 0, 2, 1.0, 0.0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, 5, 10, 5, 10, 0);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        m_okBtn = new JButton(OK_STRING);
        m_cancelBtn = new JButton(CANCEL_STRING);
        m_okBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                okBtnActionPerformed();
            }
        });
        m_cancelBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelBtnActionPerformed();
            }
        });
        buttonPanel.add(m_okBtn);
        buttonPanel.add(m_cancelBtn);
        GridBagAdder.add(this, buttonPanel, 0, 3, 0.0, 0.0, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, 5, 10, 10, 10, 0);
    }

    /**
     * Adds a row "label: value" to the names panel.
     */
    private static void addNameRow(JPanel panel, String sLabel, JLabel valueLbl, int nRow)
    {
        GridBagAdder.add(panel, new JLabel(sLabel), 0, nRow, 0.0, 0.0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.NONE, 2, 5, 2, 5, 0);
        GridBagAdder.add(panel, valueLbl, 1, nRow, 1.0, 0.0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, 2, 5, 2, 5, 0);
    }

    /**
     * The subnet chosen, null while none is.
     */
    private Subnets getSelectedSubnet()
    {
        Subnets eSubnet = (Subnets) m_subnetCBox.getSelectedItem();
        return (Subnets.MOCKSUBNET == eSubnet) ? null : eSubnet;
    }

    /**
     * Sets the IP plan to the subnet chosen and offers the IDs its names use,
     * with their ranges.
     */
    private void subnetSelected()
    {
        LOG.enter("subnetSelected");
        Subnets eSubnet = getSelectedSubnet();
        m_oIpPlan.setSubnet(eSubnet);
        IpPlanConstraints oConstraints = (null == eSubnet) ? null : m_oIpPlan.getParameterConstraints();
        String sUsedArgs = (null == oConstraints) ? "" : getUsedArguments();
        m_zoneId.setConstraints(oConstraints, sUsedArgs);
        m_siteId.setConstraints(oConstraints, sUsedArgs);
        m_subsiteId.setConstraints(oConstraints, sUsedArgs);
        m_deviceId.setConstraints(oConstraints, sUsedArgs);
        updateNames();
        LOG.exit("subnetSelected");
    }

    /**
     * Lists the argument numbers (as digits) of the IDs that the host and the
     * domain format of the plan's entry for its device and subnet use.
     */
    private String getUsedArguments()
    {
        IpPlanFormat oEntry = m_oIpPlan.getFormatObject();
        StringBuilder oArgs = new StringBuilder();
        if (null != oEntry)
        {
            appendArguments(oArgs, oEntry.getHostFormat());
            appendArguments(oArgs, oEntry.getDomainFormat());
        }
        return oArgs.toString();
    }

    private static void appendArguments(StringBuilder oArgs, String[] tabFormat)
    {
        for (String sElement : tabFormat)
        {
            if (sElement.startsWith("%") && (sElement.length() > 1))
            {
                oArgs.append(sElement.charAt(1));
            }
        }
    }

    /**
     * Gives the IDs entered to the IP plan and shows the names it builds.
     */
    private void updateNames()
    {
        m_zoneId.store();
        m_siteId.store();
        m_subsiteId.store();
        m_deviceId.store();
        String sHost = m_oIpPlan.getHostName();
        String sDomain = m_oIpPlan.getDomainName();
        m_hostNameLbl.setText(sHost);
        m_domainNameLbl.setText(sDomain);
        m_deviceNameLbl.setText(sHost.isEmpty() ? "" : sHost + "." + sDomain);
    }

    /**
     * OK: refuses a missing subnet or an ID out of its range, else keeps the
     * names in the bean and closes the wizard.
     */
    void okBtnActionPerformed()
    {
        LOG.enter("okBtnActionPerformed");
        updateNames();
        if (null == getSelectedSubnet())
        {
            PnmDialog.error(this, SUBNET_NOT_SELECTED);
            m_subnetCBox.requestFocusInWindow();
        }
        else
        {
            IdField invalid = firstInvalid();
            if (null != invalid)
            {
                PnmDialog.error(this, ID_OUT_OF_RANGE);
                invalid.m_idTFld.requestFocusInWindow();
            }
            else
            {
                m_oIpPlanBean.setNames(m_oIpPlan.getHostName(), m_oIpPlan.getDomainName());
                closeWindow();
            }
        }
        LOG.exit("okBtnActionPerformed");
    }

    /**
     * Cancel: leaves the names empty and closes the wizard.
     */
    void cancelBtnActionPerformed()
    {
        LOG.enter("cancelBtnActionPerformed");
        m_oIpPlanBean.setNames(IpPlan.INVALID_DEVICE_DATA, IpPlan.INVALID_DEVICE_DATA);
        closeWindow();
        LOG.exit("cancelBtnActionPerformed");
    }

    private IdField firstInvalid()
    {
        for (IdField field : new IdField[] {m_zoneId, m_siteId, m_subsiteId, m_deviceId})
        {
            if (!field.isValidId())
            {
                return field;
            }
        }
        return null;
    }

    private void closeWindow()
    {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (null != window)
        {
            window.dispose();
        }
    }

    /**
     * One ID: its label, text field and range. An ID that the names of the
     * subnet do not use is not asked for; it takes a value its constraint
     * accepts.
     */
    final class IdField
    {
        private final int m_nArg;
        private final JLabel m_idLbl;
        final JTextField m_idTFld;
        private final JLabel m_rangeLbl;
        /** Constraints of the subnet chosen, null while none is. */
        private IpPlanConstraints m_oConstraints = null;
        /** Whether the names of the subnet use this ID. */
        private boolean m_bUsed = false;

        IdField(String sLabel, int nArg, JPanel panel, int nRow)
        {
            m_nArg = nArg;
            m_idLbl = new JLabel(sLabel);
            m_idTFld = new JTextField(5);
            m_idTFld.setToolTipText(c_idTooltip);
            m_rangeLbl = new JLabel();
            m_idTFld.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    changed();
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    changed();
                }

                @Override
                public void changedUpdate(DocumentEvent e)
                {
                    changed();
                }
            });
            GridBagAdder.add(panel, m_idLbl, 0, nRow, 0.0, 0.0, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, 2, 5, 2, 5, 0);
            GridBagAdder.add(panel, m_idTFld, 1, nRow, 0.0, 0.0, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, 2, 5, 2, 5, 0);
            GridBagAdder.add(panel, m_rangeLbl, 2, nRow, 1.0, 0.0, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, 2, 5, 2, 5, 0);
        }

        private void changed()
        {
            if (m_bUsed)
            {
                updateNames();
            }
        }

        /**
         * Takes the constraints of a newly chosen subnet.
         *
         * @param oConstraints constraints, null when no subnet is chosen
         * @param sUsedArgs argument numbers the subnet's names use
         */
        void setConstraints(IpPlanConstraints oConstraints, String sUsedArgs)
        {
            m_oConstraints = oConstraints;
            m_bUsed = (null != oConstraints) && (sUsedArgs.indexOf(Character.forDigit(m_nArg, 10)) >= 0);
            m_idLbl.setEnabled(m_bUsed);
            m_idTFld.setEnabled(m_bUsed);
            if (m_bUsed)
            {
                if (NOT_APPLICABLE_TEXT.equals(m_idTFld.getText()))
                {
                    m_idTFld.setText("");
                }
                m_rangeLbl.setText(rangeText());
            }
            else
            {
                m_idTFld.setText(NOT_APPLICABLE_TEXT);
                m_rangeLbl.setText("");
            }
        }

        /**
         * The range the ID must lie in, as shown beside it.
         */
        private String rangeText()
        {
            int[] tabRanges = ranges();
            if (null == tabRanges)
            {
                return "(" + ANY_RANGE_TEXT + ")";
            }
            StringBuilder oText = new StringBuilder("(");
            for (int nI = 0; nI + 1 < tabRanges.length; nI += 2)
            {
                if (nI > 0)
                {
                    oText.append(", ");
                }
                oText.append(tabRanges[nI]).append(" - ").append(tabRanges[nI + 1]);
            }
            return oText.append(")").toString();
        }

        /**
         * Min/max pairs the constraints allow for this ID, null when any value is allowed.
         */
        private int[] ranges()
        {
            switch (m_nArg)
            {
            case ZONE_ARG:
                return pair(m_oConstraints.getMinZoneId(), m_oConstraints.getMaxZoneId());
            case SITE_ARG:
                return m_oConstraints.getSiteIdConstraints();
            case SUBSITE_ARG:
                return pair(m_oConstraints.getMinSubsiteId(), m_oConstraints.getMaxSubsiteId());
            default:
                return pair(m_oConstraints.getMinDeviceId(), m_oConstraints.getMaxDeviceId());
            }
        }

        private int[] pair(int nMin, int nMax)
        {
            return (IpPlanConstraints.NOT_APPL == nMin) ? null : new int[] {nMin, nMax};
        }

        /**
         * The value of the ID: the number entered when the names use it
         * ({@link IpPlan#INVALID_DNS_DATA} when it is not a number), else the
         * lowest value its constraint allows, or {@link IpPlan#ID_NOT_APPLICABLE}.
         */
        int getValue()
        {
            if (null == m_oConstraints)
            {
                return IpPlan.INVALID_DNS_DATA;
            }
            if (m_bUsed)
            {
                String sText = m_idTFld.getText().trim();
                return sText.matches(IpPlan.ID_IN_DNS_STRING_REG_EXP) ? Integer.parseInt(sText) : IpPlan.INVALID_DNS_DATA;
            }
            int[] tabRanges = ranges();
            return (null == tabRanges || tabRanges.length < 2) ? IpPlan.ID_NOT_APPLICABLE : tabRanges[0];
        }

        /**
         * Gives the value to the IP plan.
         */
        void store()
        {
            int nValue = getValue();
            switch (m_nArg)
            {
            case ZONE_ARG:
                m_oIpPlan.setZoneId(nValue);
                break;
            case SITE_ARG:
                m_oIpPlan.setSiteId(nValue);
                break;
            case SUBSITE_ARG:
                m_oIpPlan.setSubsiteId(nValue);
                break;
            default:
                m_oIpPlan.setDeviceId(nValue);
                break;
            }
        }

        /**
         * @return whether the value lies within the constraints of the subnet
         */
        boolean isValidId()
        {
            int nValue = getValue();
            if ((null == m_oConstraints) || (IpPlan.INVALID_DNS_DATA == nValue))
            {
                return false;
            }
            switch (m_nArg)
            {
            case ZONE_ARG:
                return m_oConstraints.verifyZoneId(nValue);
            case SITE_ARG:
                return m_oConstraints.verifySiteId(nValue);
            case SUBSITE_ARG:
                return m_oConstraints.verifySubsiteId(nValue);
            default:
                return m_oConstraints.verifyDeviceId(nValue);
            }
        }
    }
}
