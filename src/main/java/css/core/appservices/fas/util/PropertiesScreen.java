package css.core.appservices.fas.util;

import css.core.appservices.fas.ArchivingServices;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import pnm.ui.UIStatusBar;

/**
 * The class is the UI for displaying the FAS properties to the user.
 * 
 */
public class PropertiesScreen
extends javax.swing.JDialog 
implements java.awt.event.ActionListener, CssConstants, CssErrorCodes
{
	private static final long serialVersionUID = -8175957333045981658L;

	/** The css logger for logging debug, info and error messages */
	private static final CssLogger	LOG	= css.core.util.CssLogger.getCssLogger(PropertiesScreen.class);

	/** The dialog box cancel flag variable */
	public boolean cancelSelected = false;

	/** The properties screen panel. */
	private PropertiesPanel propertiesPanel;

	/** The menu item constant. */
	private String menuItem = null;

	/** The status bar */
	private pnm.ui.UIStatusBar statusBar;
	
	private final java.util.concurrent.Semaphore available = new java.util.concurrent.Semaphore(0);

	/**
	 * Constructs a properties screen dialog box.
	 */
	public PropertiesScreen()
	{
		// Create a modal dialog owned by the main application window.
		super(pnm.util.EngineUtilities.getMainApplicationWindow(), "Properties", true);

		// Create a status bar for displaying information.
		statusBar = new UIStatusBar();

		propertiesPanel = new PropertiesPanel();
		propertiesPanel.buildScreen(statusBar);
		
		propertiesPanel.okButton.addActionListener(this);
		getRootPane().setDefaultButton(propertiesPanel.okButton);
		
		propertiesPanel.cancelButton.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent fe){
				getRootPane().setDefaultButton(propertiesPanel.cancelButton);
			}
			@Override
			public void focusLost(FocusEvent fe){
				getRootPane().setDefaultButton(propertiesPanel.okButton);
			}
		});
		
		EscapeToCancelKeyAdapter escapeToCancelKeyAdapter = new EscapeToCancelKeyAdapter();
		propertiesPanel.okButton.addKeyListener(escapeToCancelKeyAdapter);
		propertiesPanel.cancelButton.addKeyListener(escapeToCancelKeyAdapter);
		
		addWindowListener(new PropertiesWindowHandler());

		// Add listeners.
		propertiesPanel.cancelButton.addActionListener(this);

		// Add the panel to the dialog.
		this.getContentPane().add(propertiesPanel, java.awt.BorderLayout.CENTER);

		// Add the status bar to the dialog at the bottom
		this.getContentPane().add(statusBar, java.awt.BorderLayout.SOUTH);

		// Get the screen size in pixels and position the dialog so it is
		// centered on the screen with a height and
		// width of 460x460 pixels.
		setSize(new java.awt.Dimension(460,460));
		setResizable(true);
		int screenWidth = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
		setLocation(screenWidth / 2 - this.getSize().width / 2, screenHeight / 2 - this.getSize().height / 2);

		this.addWindowListener(new java.awt.event.WindowAdapter(){
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				PropertiesScreen.this.available.release();
			}
		});
	}

	/**
	 * Displays the selected property values in the UI and also sets the field interdependencies.
	 * 
	 * @param menuItem menu item selected (Open or Properties or Save)
	 * @param properties map holding the default or the selected properties values
	 */
	public void displayProperties(String menuItem,Properties properties)
	{
		this.menuItem = menuItem;

		// Calling loadProperties based on menu item selected in File menu.
		// Call Load Properties if user selects 'open'.
		if (this.menuItem.equalsIgnoreCase("open"))
			propertiesPanel.loadProperties("open",properties);
		// Call load Properties if user selects 'properties'.
		else if (this.menuItem.equalsIgnoreCase("properties"))
			propertiesPanel.loadProperties("properties",properties);
		// Call loadProperties if user selects 'save'.
		else if (this.menuItem.equalsIgnoreCase("save"))
			propertiesPanel.loadProperties("save",properties);
		// Call setData if user selects 'saveAs'.
		else if (this.menuItem.equalsIgnoreCase("saveAs"))
			propertiesPanel.setData(properties);

		// Initialize the interdependencies in the properties screen
		// based on the menu item selected.
		propertiesPanel.updateInterdependencies(this.menuItem);
	}

	/**
	 * Overriding function to capture the 'Cancel' button and 'OK' button click.
	 * 
	 * @param event click event
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		boolean cancel = false;
		Object actionSource = null;

		// Set the action source.
		actionSource = event.getSource();

		// Handle the OK button click here.
		if (actionSource == propertiesPanel.okButton)
		{
			// Apply the properties on File->Properties or File->Save there by
			// saving the changes to file. Un-select the cancel flag.
			if (( menuItem.equalsIgnoreCase("save") ) || ( menuItem.equalsIgnoreCase("saveAs") ))
			{
				// Validate the IP Address if it is present.
				String ipAddress = propertiesPanel.getIPAddress();
				if (!ipAddress.equals(""))
				{
					if (css.core.util.IpAddressValidater.validateIpAndDomainName(ipAddress) != 0)
					{
						pnm.ui.PnmDialogDispatcher tempDispatcher = pnm.ui.PnmDialog.getDispatcher();
						pnm.ui.PnmDialog.setDispatcher(null);
						pnm.ui.PnmDialog.error(pnm.util.EngineUtilities.getMainApplicationWindow(), "ip_address_domain_name_invalid");
						pnm.ui.PnmDialog.setDispatcher(tempDispatcher);
						cancel = false;
						tempDispatcher = null;
					}
					else
					{
						cancel = false;
						ArchivingServices.saveProperties();
						dispose(cancel);
					}
				}
				else
				{
					cancel = false;
					ArchivingServices.saveProperties();
					dispose(cancel);
				}
			}
			// Apply the properties on Tools->Properties or open dialog there by
			// un-selecting the cancel flag.
			else
			{
				cancel = false;
				dispose(cancel);
			}
		}
		// Handle Cancel button click here.
		else if (actionSource == propertiesPanel.cancelButton)
		{
			// Cancel properties on File->properties or File->OK, there by
			// selecting the cancel flag.
			cancel = true;
			dispose(cancel);
		}
	}

	private void dispose(final boolean b)
	{
		cancelSelected = b;
		dispose();
		getSemaphore().release();
	}
	
	/**
	 * Saves selected changes in the dialog to properties map
	 * 
	 * @param properties properties map to which changes need to be saved.
	 */
	public void saveProperties(Properties properties)
	{
		propertiesPanel.saveProperties(properties);
	}
	
	/**
	 * Returns the dialog box semaphore
	 * 
	 * @return the dialog box semaphore
	 */
	public Semaphore getSemaphore()
	{
		return this.available;
	}

	/**
	 * Class which handles clicking the red 'X' by selecting 'Cancel' button click
	 */
	class PropertiesWindowHandler extends java.awt.event.WindowAdapter
	{
		private final CssLogger	LOG	= css.core.util.CssLogger.getCssLogger(PropertiesWindowHandler.class);

		@Override
		public void windowClosing(java.awt.event.WindowEvent e)
		{
			javax.swing.JDialog window = (javax.swing.JDialog)e.getSource();
			window.hide();
			cancelSelected = true;
		}

		@Override
		public void windowOpened(java.awt.event.WindowEvent e)
		{
			propertiesPanel.okButton.requestFocus();
		}
	}

	private class EscapeToCancelKeyAdapter extends java.awt.event.KeyAdapter
	{
		private final CssLogger	LOG	= css.core.util.CssLogger.getCssLogger(EscapeToCancelKeyAdapter.class);
		@Override
		public void keyPressed(java.awt.event.KeyEvent ke) 
		{
			if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
			{				
				ke.consume();
				dispose(true);
			}
		} 
	}
}
