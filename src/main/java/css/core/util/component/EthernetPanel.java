package css.core.util.component;

import css.core.appservices.mas.VersionObj;
import css.core.screens.tools.StatusBarListener;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.IpAddressValidater;
import css.core.util.ipplan.FetchDnsGUI;
import css.core.util.ipplan.IPPlanBean;
import css.core.util.ipplan.IpPlan;
import css.core.util.ipplan.IpPlanFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pnm.ui.PnmDialog;
import pnm.util.Audit;
import pnm.util.EngineUtilities;

/**
 * The <code>EthernetPanel</code> class displays and receives input 
 * concerning the Ethernet connection for the device being configured.
 *
 */ 
public class EthernetPanel extends JPanel implements CssErrorCodes, CssConstants {

    private static final long serialVersionUID = 1L;

    private static final String FILE = "EthernetPanel";

	private final String DNS_ENTRY_BUTTON_STRING = "Device Name Wizard";
	private final String FRONT_PANEL_STRING = "Front Panel Ethernet";
    private final String IP_ADDRESS_FRONT_PANEL = "192.168.1.1";

    //Tool Tips
    private final String c_ipAddressTooltip = "The Ethernet IP address of the connected device.";
	private final String c_dnsBtnTooltip = "Set the Ethernet IP address based on the DNS information.";
	private final String c_frontPanelTooltip = "Sets IP address for the front panel connector";

	//Status Messages
	private final String c_ipAddressStatusMsg = "Each IP address component must be from 0 to 255 or a valid DNS entry";
	private final String c_dnsBtnStatusMsg = "Click this button to input the DNS information";
	private final String c_frontPanelStatusMsg = "Click this button to set the front panel IP address";




    private static final CssLogger LOG = CssLogger.getCssLogger(EthernetPanel.class);

    //-------------------------------------------------------------------------
    // Declaration of methods and fields
    //-------------------------------------------------------------------------


    /**
     * Instantiates a new {@code EthernetPanel}.
     * <p>
     * The DNS Wizard button is only shown when requested.
     * 
     * @param g_window the parent window
     * @param statusListener the StatusBarListener
     * @param showEntryButton the show dnsButton flag
     */
    public EthernetPanel(Window g_window, StatusBarListener statusListener, boolean showEntryButton)
    {
        Audit.audit(1009, FILE, "Enter EthernetPanel g_window" + g_window);

		//Save the passed window for later use.
		m_window = g_window;
		//Save the passed StatusBarListener for later registration of components.
		m_statusListener = statusListener;

        initComponents(showEntryButton);

        Audit.audit(1010, FILE, "Exit EthernetPanel ");
    }

    /**
     * Initialize the Ethernet panel components in the panel to be displayed.
     *
     * @param showEntryButton flag to determine the display of the DNS Wizard button.
     */
	private void initComponents(boolean showEntryButton)
    {
        Audit.audit(1009, FILE, "Enter initComponents ");
        
        m_ethernetPanelInt_1 = new JPanel();
        GridBagLayout ethernetPanelGridBagLayout = new GridBagLayout();
        m_ethernetPanelInt_1.setLayout(ethernetPanelGridBagLayout);
        m_ethernetPanelInt_1.setMaximumSize(new Dimension(400, 60));
        m_ethernetPanelInt_1.setMinimumSize(new Dimension(400, 60));

        m_ipAddressTextFld = new JTextField();
        m_fetchDnsBtn = new JButton();
        m_deviceIpAddressLbl = new JLabel();
		m_frontPanelBtn = new JButton();

        m_ipAddressTextFld.setMaximumSize(new Dimension(112, 27));
        m_ipAddressTextFld.setMinimumSize(new Dimension(112, 27));
        m_ipAddressTextFld.setPreferredSize(new Dimension(112, 27));
        m_ipAddressTextFld.setMargin(new Insets(0, 1, 0, 1));
        m_ipAddressTextFld.setFont(new Font("Lucida Sans Typewriter", 0, 12));
        m_ipAddressTextFld.setText("0.0.0.0");

        m_fetchDnsBtn.setMaximumSize(new Dimension(147, 27));
        m_fetchDnsBtn.setMinimumSize(new Dimension(147, 27));
        m_fetchDnsBtn.setPreferredSize(new Dimension(147, 27));
        m_fetchDnsBtn.setText(DNS_ENTRY_BUTTON_STRING);
        m_fetchDnsBtn.setToolTipText(c_dnsBtnTooltip);

        m_deviceIpAddressLbl.setText("Device IP Address");
        m_deviceIpAddressLbl.setToolTipText( c_ipAddressTooltip );

		m_frontPanelBtn.setMaximumSize(new Dimension(147, 27));
        m_frontPanelBtn.setMinimumSize(new Dimension(147, 27));
        m_frontPanelBtn.setPreferredSize(new Dimension(147, 27));
        m_frontPanelBtn.setText(FRONT_PANEL_STRING);
        m_frontPanelBtn.setToolTipText(c_frontPanelTooltip);

        m_ethernetPanelInt_1.add(m_ipAddressTextFld, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        m_ethernetPanelInt_1.add(m_deviceIpAddressLbl, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), 0, 0));

		//Only display the DNS Wizard button if it is enabled
		if( true == showEntryButton )
		{
        	m_ethernetPanelInt_1.add(m_fetchDnsBtn, new GridBagConstraints(
																	   2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
																	   new Insets(0, 5, 5, 5), 0, 0));
			m_ethernetPanelInt_1.add(m_frontPanelBtn, new GridBagConstraints(
																	   2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
																	   new Insets(5, 5, 0, 5), 0, 0));
		}
		else
		{	
			m_ethernetPanelInt_1.add(m_frontPanelBtn, new GridBagConstraints(
															   2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
															   new Insets(0, 5, 0, 5), 0, 0));
		}

        DNSButtonActionEventHandler dnsButtonActionEventHandler
                = new DNSButtonActionEventHandler();
        m_fetchDnsBtn.addActionListener(dnsButtonActionEventHandler);
        m_frontPanelBtn.addActionListener(new ActionListener() 
        {                    
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                m_frontPanelBtn_actionPerformed(e);
            }
        });
        
        this.add(m_ethernetPanelInt_1, new GridBagConstraints(
                0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 3, 0), 0, 0));
		m_statusListener.registerComponent(m_frontPanelBtn, c_frontPanelStatusMsg);
		m_statusListener.registerComponent(m_ipAddressTextFld, c_ipAddressStatusMsg);
		m_statusListener.registerComponent(m_fetchDnsBtn, c_dnsBtnStatusMsg);

        Audit.audit(1010, FILE, "Exit initComponents ");
    }

    /**
     * Sets the {@link EthernetPanel} values.
     * 
     * @param ipAddress the ip address
     */
    public void setEthernetPanelValues(String ipAddress)
    {
        Audit.audit(1009, FILE, "Enter setEthernetPanelValues g_ipAddress " + ipAddress);

        m_ipAddressTextFld.setText(ipAddress);

        Audit.audit(1010, FILE, "Exit setEthernetPanelValues ");
    }

    /**
     * Enables all the components in the panel.
     */
    public void setEthernetPanelEnable()
    {
        Audit.audit(1009, FILE, "Enter setEthernetPanelEnable ");
        m_ipAddressTextFld.setEnabled(true);
        m_fetchDnsBtn.setEnabled(true);
		m_frontPanelBtn.setEnabled(true);
        Audit.audit(1010, FILE, "Exit setEthernetPanelEnable ");
    }

    /**
     * Disables all the components in the panel.
     */
    public void setEthernetPanelDisable()
    {
        Audit.audit(1009, FILE, "Enter setEthernetPanelDisable ");
        m_ipAddressTextFld.setEnabled(false);
        m_fetchDnsBtn.setEnabled(false);
		m_frontPanelBtn.setEnabled(false);
        Audit.audit(1010, FILE, "Exit setEthernetPanelDisable ");
    }

    /**
     * Returns the IP address value from the corresponding text box without
     * validating the same.
     * 
     * @return the ip address
     */
    public String getIpAddress()
    {
        Audit.audit(1009, FILE, "Enter getIpAddress ");

        String ipAddress = null;
        ipAddress = m_ipAddressTextFld.getText();

        Audit.audit(1010, FILE, "Exit getIpAddress ipAddress " + ipAddress);
        return ipAddress;
    }

    /**
     * Instantiate a {@link FetchDnsGUI} and display it.
     */
    public void DNSButtonActionPerformed(ActionEvent e)
    {
        Audit.audit(1009, FILE, "Enter DNSButtonActionPerformed ");
        IPPlanBean ipPlanBean;
        
        setUpInitialDNSWizardValues();
        
        ipPlanBean = setUpInitialDNSWizardValues();

        FetchDnsGUI dnsDialog = new FetchDnsGUI(ipPlanBean);
        FetchDnsGUI.showDialog(EngineUtilities.getMainApplicationWindow(), dnsDialog);

        if (!(dnsDialog.getIpPlanBean().getDomain().equals("")) || 
            !(dnsDialog.getIpPlanBean().getHostName().equals("")))
        {
            m_ipAddressTextFld.setText(dnsDialog.getIpPlanBean().getHostName()
                    + "." + dnsDialog.getIpPlanBean().getDomain());
        }

        Audit.audit(1010, FILE, "Exit DNSButtonActionPerformed ");
    }

	/**
	 * Set the IP address text field with the default front panel address.
	 * Called by the m_frontPanelBtn action handler.
	 */
    public void m_frontPanelBtn_actionPerformed(ActionEvent e)
	{
         Audit.audit(1009, FILE, "Enter m_frontPanelBtn_actionPerformed ");
		 m_ipAddressTextFld.setText(IP_ADDRESS_FRONT_PANEL);
         Audit.audit(1010, FILE, "Exit m_frontPanelBtn_actionPerformed ");
	}

    /**
     * Validate the entered Ethernet address.
     * 
     * @return true if the Ethernet connectivity information are valid,
     *         otherwise false.
     */
    public boolean validateValue()
    {
        Audit.audit(1009, FILE, "Enter validateValue ");
        boolean isValid = true;

		//Validates the IP address or a valid domain name
		if( IpAddressValidater.validateIpAndDomainName( m_ipAddressTextFld.getText() )
			!= 0 )
		{
            isValid = false;
			PnmDialog.info(m_window, "ip_address_domain_name_invalid");
		} // if invalid IP address

        Audit.audit(1010, FILE, "Exit validateValue ");
        return isValid;
    }

	/**
	 * Set up initial DNS Wizard values.
	 * @return IPPlanBean object
	 */
	public static IPPlanBean setUpInitialDNSWizardValues()
	{
		int releaseVersion = 0;
		try
		{
		    releaseVersion = (new VersionObj(CSSUtilities.getCoreVersion())).getReleaseVersion();
		}
		catch (CSSException e)
		{
		    LOG.error("Constructor fails", e);
		}
        //for this release use the GRV device with the 7171 format.
        if(releaseVersion == 29)
        {
            IpPlan ipPlan = new IpPlan(Devices.GRV );
            
            ipPlan.setIpPlanFormat(IpPlanFactory.format7171);
            IPPlanBean planBean = new IPPlanBean(ipPlan);
            return planBean;
        }
        else
        {
            IpPlan ipPlan = new IpPlan(Devices.CM);

            // Set up the last known version of the IP plan for CM
            ipPlan.setIpPlanFormat(IpPlanFactory.getLatestIpPlan());
            IPPlanBean planBean = new IPPlanBean(ipPlan);
            return planBean;
        }
	}
	
    /**
	 * The <code>DNSButtonActionEventHandler</code>
	 * instantiate a {@link FetchDnsGUI} and display it to retrieve the entered
	 * values.
	 * 
	 */
	class DNSButtonActionEventHandler implements ActionListener {


        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
		public void actionPerformed(ActionEvent event) {
			Object obj = event.getSource();
			if (obj == m_fetchDnsBtn) {
				DNSButtonActionPerformed(event);
			}
		}
	}
    
    
    private JPanel m_ethernetPanelInt_1;
    public JTextField m_ipAddressTextFld;


    public JButton m_fetchDnsBtn;
    private JLabel m_deviceIpAddressLbl;

	public JButton m_frontPanelBtn;

    private StatusBarListener m_statusListener;

	/** Window Object for maintaining the parent. */
	private Window m_window;

}
