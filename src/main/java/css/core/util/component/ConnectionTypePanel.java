/*
 * Shows a two-choice connection type selector, Ethernet or serial, and reports which one is
 * chosen. The constructor stores the status listener first, then initComponents builds an inner
 * one-row grid holding both radio buttons. The buttons share one ButtonGroup, one action handler
 * and status bar messages. The handler routes each click to ethernetConnectionSelected or
 * serialConnectionSelected. getConnectionType maps the selection to "ethernet" or "serial", and
 * enablePanel and disablePanel toggle both buttons together.
 */
package css.core.util.component;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import pnm.util.Audit;

/**
 * The <code>ConnectionTypePanel</code> class a visual class used to display and receive input 
 * concerning the serial or ETHERNET connection for the device being configured.
 */ 
public class ConnectionTypePanel extends JPanel implements CssConstants
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Passed as the source name on every Audit.audit call in this class.
     */
    private static final String FILE = "ConnectionTypePanel";
    
    //-------------------------------------------------------------------------
    // Declaration of methods and fields
    //-------------------------------------------------------------------------
    
    //Tool Tips
    private static final String c_serialTooltip = "Communication with the device will use a serial protocol.";
    private static final String c_ethernetTooltip = "Communication with the device will use an Ethernet protocol.";

	//Status Messages
	private static final String c_serialStatusMsg = "Select the serial radio button to setup a serial connection.";
	private static final String c_ethernetStatusMsg = "Select the Ethernet radio button to set up an Ethernet connection.";
    
    /**
     * Shown as the button text; public, so other code can refer to the same label.
     */
    public static final String ETHERNET_CONNECTION_LABEL = "Ethernet";
    public static final String SERIAL_CONNECTION_LABEL = "Serial";

    /**
     * Instantiates a new {@code ConnectionTypePanel}.
     * <p>
     * Setup of a particular instance of a panel for setting the connection 
     *  type. The panel is made up of a radio button for each possible 
     *  connection type:  serial and Ethernet.
     *
     * @param g_window the parent window
     * @param statusListener the StatusBarListener
     */
    
    public ConnectionTypePanel(Window g_window, StatusBarListener statusListener)
    {
        // Code 1009 marks entry and 1010 marks exit in every audit call here.
        Audit.audit(1009, FILE, "Enter ConnectionTypePanel ");
		//Save the passed StatusBarListener for later registration of components.
		m_statusListener = statusListener;

        // Must run after the listener is stored, since initComponents ends by registering both
        // buttons with m_statusListener; a null listener would throw there.
        initComponents();

        Audit.audit(1010, FILE, "Exit ConnectionTypePanel ");
    }

    /**
     * Initialize the different panels of the class.
     */
    private void initComponents()
    {
        Audit.audit(1009, FILE, "Enter initComponents ");
        m_serialConnectionRBtn = new JRadioButton();
        m_serialConnectionRBtn.setToolTipText( c_serialTooltip );
        m_ethernetConnectionRBtn = new JRadioButton();
        m_ethernetConnectionRBtn.setToolTipText( c_ethernetTooltip );
        
        m_connectionTypePanelInt_1 = new JPanel();
        // One row and two columns with 5-pixel gaps; the Ethernet button is added first, so it
        // sits on the left and serial on the right.
        m_connectionTypePanelInt_1.setLayout(new GridLayout(1, 2, 5, 5));
        m_connectionTypePanelInt_1.setPreferredSize(new Dimension(360, 25));
        m_connectionTypePanelInt_1.setMaximumSize(new Dimension(360, 35));
        m_connectionTypePanelInt_1.setMinimumSize(new Dimension(360, 35));

        m_gridBagConstraints_1 = new GridBagConstraints();
        m_gridBagConstraints_1.gridx = 0;
        m_gridBagConstraints_1.gridy = 0;
        // Top 15, left 10, bottom 25 and right 0 pixels of space around the inner panel.
        m_gridBagConstraints_1.insets = new Insets(15, 10, 25, 0);
        m_gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        add(m_connectionTypePanelInt_1, m_gridBagConstraints_1);

        
        m_ethernetConnectionRBtn.setPreferredSize(new Dimension(35, 24));
        m_ethernetConnectionRBtn.setMaximumSize(new Dimension(35, 24));
        m_ethernetConnectionRBtn.setMinimumSize(new Dimension(35, 24));
        m_ethernetConnectionRBtn.setName("m_ethernetConnectionRBtn");
        // The action command holds the same string that getConnectionType returns for this button.
        m_ethernetConnectionRBtn.setActionCommand("ethernet");
        // sets the text of this button
        m_ethernetConnectionRBtn.setText(ETHERNET_CONNECTION_LABEL);
        m_connectionTypePanelInt_1.add(m_ethernetConnectionRBtn);


        m_serialConnectionRBtn.setPreferredSize(new Dimension(35, 24));
        m_serialConnectionRBtn.setMinimumSize(new Dimension(35, 24));
        m_serialConnectionRBtn.setMaximumSize(new Dimension(35, 24));
        m_serialConnectionRBtn.setName("m_serialConnectionRBtn");
        m_serialConnectionRBtn.setActionCommand("serial");
        m_serialConnectionRBtn.setText(SERIAL_CONNECTION_LABEL);
        m_connectionTypePanelInt_1.add(m_serialConnectionRBtn);
        
        // The group lets only one button be selected at a time, but nothing is selected at start,
        // so getConnectionType reports "serial" until a choice is made.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_ethernetConnectionRBtn);
        bg.add(m_serialConnectionRBtn);
        
        // A single handler instance serves both buttons and tells them apart by event source.
        ConnectionTypeRBtnActionEventHandler connectionTypeRBtnActionEventHandler
                = new ConnectionTypeRBtnActionEventHandler();
        m_ethernetConnectionRBtn.addActionListener(connectionTypeRBtnActionEventHandler);
        m_serialConnectionRBtn.addActionListener(connectionTypeRBtnActionEventHandler);
		// Each button gets its own status bar message through the listener saved in the
		// constructor.
		m_statusListener.registerComponent(m_ethernetConnectionRBtn, c_ethernetStatusMsg);
		m_statusListener.registerComponent(m_serialConnectionRBtn, c_serialStatusMsg);
        Audit.audit(1010, FILE, "Exit initComponents ");
    }

    /**
     * Handle ethernet connection.
     */
    public void ethernetConnectionSelected()
    {
    	// Called by the handler on a click, and callable from outside to preset the choice; the
    	// other button is cleared explicitly as well.
    	m_ethernetConnectionRBtn.setSelected(true);
    	m_serialConnectionRBtn.setSelected(false);
    }
    
    /**
     * Handle serial connection.
     */
    public void serialConnectionSelected()
    {
    	m_serialConnectionRBtn.setSelected(true);
    	m_ethernetConnectionRBtn.setSelected(false);
    }
    
    /**
     * Gets the connection type.
     *
     * @return the connection type as a string
     */
    public String getConnectionType()
    {
        Audit.audit(1009, FILE, "Enter getConnectionType ");

        // Only an Ethernet selection gives "ethernet"; serial selected or nothing selected both
        // fall through to "serial".
        if (m_ethernetConnectionRBtn.isSelected())
        {
            Audit.audit(1010, FILE, "Exit getConnectionType return ethernet");
            return "ethernet";
        }
        Audit.audit(1010, FILE, "Exit getConnectionType return serial");
        return "serial";
    }



	/**
	 * This disables the entire panel.
	 *
	 */
	public	void	disablePanel()
    {
        Audit.audit(1009, FILE, "Enter disablePanel");
	    // Only the two buttons are disabled; the panel containers keep their own enabled state.
	    m_ethernetConnectionRBtn.setEnabled(false);
	    m_serialConnectionRBtn.setEnabled(false);
        Audit.audit(1010, FILE, "Exit disablePanel");
	}

	/**
	 * Reverses disablePanel by enabling both buttons again; unlike the other methods it writes no
	 * audit entries.
	 */
	public void enablePanel() {
		m_ethernetConnectionRBtn.setEnabled(true);
		m_serialConnectionRBtn.setEnabled(true);
	}
    //-------------------------------------------------------------------------
    // Action Listeners
    //-------------------------------------------------------------------------

    /**
     * The Class ConnectionTypeRBtnActionEventHandler.
     */
    class ConnectionTypeRBtnActionEventHandler implements ActionListener {

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
		public void actionPerformed(ActionEvent event)
        {
            // Compared by identity against the two fields, so an event from any other source
            // changes nothing.
            Object src = event.getSource();
            if (src == m_ethernetConnectionRBtn)
            {
                ethernetConnectionSelected();
            } else if (src == m_serialConnectionRBtn)
            {
                serialConnectionSelected();
            }
        }
    }
    
    //Declare variables
    public JRadioButton m_serialConnectionRBtn;
    public JRadioButton m_ethernetConnectionRBtn;
    
    /**
     * Built once in initComponents to hold the two buttons.
     */
    private JPanel m_connectionTypePanelInt_1;
    /**
     * Positions the inner panel at grid cell 0,0, anchored west.
     */
    private GridBagConstraints m_gridBagConstraints_1;

	/**
	 * Set once in the constructor before any component is registered with it.
	 */
	private StatusBarListener m_statusListener;

}
