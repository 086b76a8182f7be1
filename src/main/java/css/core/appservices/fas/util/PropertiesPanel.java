/*
 * Swing panel for an archive's properties: read-only device name, device type and last-modified
 * time, plus editable IP address, changed-by, customer ID and description fields and OK and Cancel
 * buttons. buildScreen creates every component and must run before any other method, since they
 * all use those fields. setData resets the panel for a fresh launch, loadProperties fills it from
 * stored properties, and updateInterdependencies enables or disables the editable fields by
 * action. saveProperties copies the fields back into a Properties object. The raw device type is
 * kept in a field while its converted form is displayed.
 */
package css.core.appservices.fas.util;

import css.core.appservices.fas.ArchivingServices;
import css.core.io.XmlData;
import css.core.screens.tools.StatusBarListener;
import css.core.util.ConvertDeviceNameUtilities;
import css.core.util.CssConstants;
import css.core.util.GridBagAdder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import pnm.ui.UIStatusBar;

public class PropertiesPanel extends JPanel implements Serializable, CssConstants {  


   private static final long serialVersionUID = 1L;
   /**
    * Public so the owning screen can attach the OK and Cancel actions; this panel adds no
    * listeners to them.
    */
   public JButton okButton;
   public JButton cancelButton;
   
   private static final String DEVICE_NAME = "Device Name";
   private static final String DEVICE_TYPE = "Device Type";
   private static final String CUSTOMER_ID = "Customer ID";
   private static final String IP_ADDRESS = "IP Address or DNS";
   private static final String DESCRIPTION = "File Description and Comments";
   private static final String CHANGED_BY = "Changed By";
   private static final String LAST_MODIFIED = "Last Modified";
   private static final String DEVICE_INFORMATION = "Device Information";
   private static final String MODIFICATION_INFORMATION = "Modification Information";
   
   private JLabel     deviceNameLabel;
   private JLabel     deviceTypeLabel;
   /**
    * Created but added to no panel, so it only carries the Swdl value from XmlData or stored
    * properties into saveProperties.
    */
   private JLabel     swdlLabel;
   private JLabel     lastModifiedLabel;
   
   private JTextField changedByTextField;
   private JTextField customerIdTextField;
   private JTextField ipAddressTextField;
   private JTextArea descriptionTArea;
   
 
   /**
    * Parsed again in buildScreen, setData and a save load, so the device name follows the XML file
    * at that moment.
    */
   private XmlData xmlData =new XmlData(); 
   /**
    * Raw type from properties or ArchivingServices; the label shows a converted name, while
    * saveProperties writes this raw value.
    */
   private String deviceType=null;
         

   //Constructor
   public PropertiesPanel() {         
   }
 
   /**
    * Builds a four-row GridBag layout placed by GridBagAdder at rows 0 to 3: device information,
    * modification information, description, then buttons.
    */
   public void buildScreen(UIStatusBar statusBar) {
	   StatusBarListener statusbar = new StatusBarListener(statusBar);     
	   xmlData.parseXmlFile();
	   
	   setLayout(new GridBagLayout());
	     
	   //Device Specific Information
	   JPanel devicePanel = new JPanel();
	   TitledBorder tb = BorderFactory.createTitledBorder(DEVICE_INFORMATION);
	   devicePanel.setEnabled(false);
	   devicePanel.setBorder(tb);
	   // Three label-and-value rows: device name, device type and IP address.
	   devicePanel.setLayout(new GridLayout(3,2,1,1));
	  
	   //deviceNameLabel
	   JLabel dlabel = new JLabel();
	   dlabel.setText(DEVICE_NAME);
	   dlabel.setToolTipText("Name of the device");
	   devicePanel.add(dlabel);
	   deviceNameLabel = new JLabel();
	   deviceNameLabel.setText(xmlData.getDeviceName());
	   devicePanel.add(deviceNameLabel);
	  
	   //deviceTypeLabel
	   dlabel = new JLabel();
	   dlabel.setText(DEVICE_TYPE);
	   dlabel.setToolTipText("Type of device");
	   devicePanel.add(dlabel);
	   deviceTypeLabel = new JLabel();
	   // Left empty here; setData or loadProperties fills it with the converted device type.
	   devicePanel.add(deviceTypeLabel);
	   
	   //IP Address
	   dlabel = new JLabel();
	   dlabel.setText(IP_ADDRESS);
	   dlabel.setToolTipText("IP Address of the connected device");
	   devicePanel.add(dlabel);
	   ipAddressTextField = new JTextField();
	   ipAddressTextField.setMinimumSize(new Dimension(160,24));
	   devicePanel.add(ipAddressTextField);
	   
	  
	   swdlLabel=new JLabel();
	   swdlLabel.setText(xmlData.getSwdl());
	   	   
	   GridBagAdder.add(this, devicePanel, 0, 0, 0.0, 0.0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 5, 0, 5, 0, 0);
	    	   
	   JPanel modificationPanel = new JPanel();
	   modificationPanel.setEnabled(false);
	   tb = BorderFactory.createTitledBorder(MODIFICATION_INFORMATION);
	   modificationPanel.setBorder(tb);
	   // Three label-and-value rows: last modified, changed by and customer ID.
	   modificationPanel.setLayout(new GridLayout(3,2,1,1));
	   
	   // Last Modified
	   JLabel descriptionLabel = new JLabel();
	   descriptionLabel.setText(LAST_MODIFIED);
	   descriptionLabel.setToolTipText("Date and time when the archive file was last modified");
	   modificationPanel.add(descriptionLabel);
	   lastModifiedLabel = new JLabel();
	   // Stamped with the current time at build; setData and loadProperties overwrite it.
	   lastModifiedLabel.setText(getDate());
	   modificationPanel.add(lastModifiedLabel);
	   
	   // Changed By
	   descriptionLabel = new JLabel();
	   descriptionLabel.setText(CHANGED_BY);
	   descriptionLabel.setToolTipText("The name of the person who is modifying this archive file");
	   modificationPanel.add(descriptionLabel);
	   changedByTextField = new JTextField("");
	   changedByTextField.setMinimumSize(new Dimension(160,24));
	   modificationPanel.add(changedByTextField);
	   
	   // Customer ID
	   descriptionLabel = new JLabel();
	   descriptionLabel.setText(CUSTOMER_ID);
	   descriptionLabel.setToolTipText("ID of the person who is changing this file");
	   modificationPanel.add(descriptionLabel);

	   customerIdTextField = new JTextField();
	   customerIdTextField.setMinimumSize(new Dimension(160,24));
	   GridBagAdder.add(modificationPanel, customerIdTextField, 1, 2, 0.0, 0.0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 35, 5, 15, 0);
	   modificationPanel.add(customerIdTextField);

	   GridBagAdder.add(this, modificationPanel, 0, 1, 0.0, 0.0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 5, 0, 5, 0, 0);
	   	   
	   JPanel descriptionPanel = new JPanel();
       descriptionPanel.setEnabled(false);
       descriptionPanel.setLayout(new GridLayout(2,1,1,1));
       descriptionLabel = new JLabel();
       descriptionLabel.setText(DESCRIPTION);
       descriptionLabel.setToolTipText("Comments to identify changes in archive file");
       descriptionPanel.add(descriptionLabel);
       
       descriptionTArea = new JTextArea("");
       JScrollPane tAreaPane;
       add(descriptionTArea);
       descriptionTArea.setBackground(Color.white);
       descriptionTArea.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 12));
       tAreaPane = new JScrollPane(descriptionTArea);
       // An always-visible scrollbar and a 320 by 50 preferred size keep the description box the
       // same height however much is typed.
       tAreaPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
       tAreaPane.setPreferredSize(new Dimension(320,50));
       descriptionPanel.add(tAreaPane);
       
       GridBagAdder.add(this,descriptionPanel, 0, 2, 0.0, 0.0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 5, 0, 0);
       	
       
       //Ok and Cancel buttons
	   JPanel buttonPanel= new JPanel();
	   // Five equal cells with blank labels in the first, third and fifth, so the two buttons are
	   // spaced apart and away from the edges.
	   buttonPanel.setLayout(new GridLayout(1,5,1,1));
	   buttonPanel.add(new JLabel());
	   okButton = new JButton();
	   okButton.setText("OK");
	   okButton.setToolTipText("Save the changes on properties screen and close it");
	   buttonPanel.add(okButton);
	   
	   buttonPanel.add(new JLabel());
	   cancelButton = new JButton();
	   cancelButton.setText("Cancel");
	   cancelButton.setToolTipText("Return to previous settings and close window");
	   buttonPanel.add(cancelButton);
	   buttonPanel.add(new JLabel());
	   	   	  
	   GridBagAdder.add(this, buttonPanel, 0, 3, 0.0, 0.0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 10, 0, 5,0, 0);	  
	   
	   statusbar.registerComponent(okButton, "Click this button to save changes in the archive file "+ 
     	"or to open archive file or to close screen if properties menu item is selected ");
       statusbar.registerComponent(cancelButton, "Click this button to return to previous settings and close the window");
       statusbar.registerComponent(changedByTextField, "Enter the name of person who is modifying this archive file");
       statusbar.registerComponent(customerIdTextField, "Enter the ID of person who is changing this file");
       statusbar.registerComponent(ipAddressTextField, "Each IP Address component must be from 0 to 255. No Leading zeros required");
       statusbar.registerComponent(descriptionTArea, "Enter comments to identify the changes in archive file");
       
       // Making tab key work for swings.
       changedByTextField.setNextFocusableComponent(customerIdTextField); 
       // Continues a focus cycle: changed by, customer ID, description, OK, Cancel, IP address,
       // then back to changed by.
       customerIdTextField.setNextFocusableComponent(descriptionTArea);
       descriptionTArea.setNextFocusableComponent(okButton);
       okButton.setNextFocusableComponent(cancelButton);
       cancelButton.setNextFocusableComponent(ipAddressTextField);
       ipAddressTextField.setNextFocusableComponent(changedByTextField);
      
       // A text area would otherwise insert a tab character; the key is consumed and focus moves
       // forward, or backward with Shift, so Tab leaves the description as it leaves the other
       // fields.
       descriptionTArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                 if(e.getKeyCode() == KeyEvent.VK_TAB) {
                     e.consume();
                     KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                     if(e.isShiftDown()) {
                         manager.focusPreviousComponent();
                     }
                     else {
                         manager.focusNextComponent();
                     }
                 }
           }
      });
               
      // OK may serve as the default button and Cancel may not; which one becomes default is
      // decided by the containing root pane.
      okButton.setDefaultCapable(true);
      cancelButton.setDefaultCapable(false);
   }

    /**
     * Every key is always written: a null or empty value is stored as a single space, so a later
     * load finds each key present; loadProperties turns the space back into an empty field only
     * for the IP address.
     */
    public void saveProperties(Properties tempProperties) {
    
        if((deviceNameLabel.getText() != null)&&(!deviceNameLabel.getText().equals(""))) 
             tempProperties.put("deviceName",deviceNameLabel.getText()); 
        else
             tempProperties.put("deviceName"," "); 
        
        // Emptiness is judged by the displayed label, but the raw deviceType field is what gets
        // stored, so a later load can convert it again.
        if((deviceTypeLabel.getText() != null)&&(!deviceTypeLabel.getText().equals("")))
             tempProperties.put("deviceType",deviceType);
        else
           tempProperties.put("deviceType"," ");
        
        if((customerIdTextField.getText() != null)&&(!customerIdTextField.getText().equals("")))
                tempProperties.put("CustomerID",customerIdTextField.getText());
        else
                tempProperties.put("CustomerID"," ");
                
        if((ipAddressTextField.getText() != null)&&(!ipAddressTextField.getText().equals("")))
              tempProperties.put("IPAddress",ipAddressTextField.getText()); 
        else
              tempProperties.put("IPAddress"," ");
              
        if((swdlLabel.getText()!=null)&&(!swdlLabel.getText().equals("")))
              tempProperties.put("Swdl",swdlLabel.getText());
        else
              tempProperties.put("Swdl"," ");
             
        if((lastModifiedLabel.getText()!=null)&&(!lastModifiedLabel.getText().equals("")))
               tempProperties.put("LastModified", lastModifiedLabel.getText());
        else
               tempProperties.put("LastModified"," ");

        if((changedByTextField.getText()!=null)&&(!changedByTextField.getText().equals("")))
               tempProperties.put("ChangedBy",changedByTextField.getText());
        else
               tempProperties.put("ChangedBy"," ");
        
        if((descriptionTArea.getText()!=null)&&(!descriptionTArea.getText().equals("")))
               tempProperties.put("Description", descriptionTArea.getText());
        else
        		 tempProperties.put("Description", " ");

      }

    	/**
    	 * A save action refreshes the device name from the XML file and stamps the current time;
    	 * any other action shows the stored name and last-modified value, so opening or viewing an
    	 * archive keeps its recorded modification time.
    	 */
    	public void loadProperties (String action, Properties tempProperties) {
    		
    		if (action.equalsIgnoreCase("save")) {
				xmlData.parseXmlFile();
				deviceNameLabel.setText(xmlData.getDeviceName());
    			    			
    			lastModifiedLabel.setText(getDate());
    		}
    		else {
    			deviceNameLabel.setText(tempProperties.getProperty("deviceName")); 
    			lastModifiedLabel.setText(tempProperties.getProperty("LastModified"));
    			
    		}
    		deviceType=tempProperties.getProperty("deviceType");
    		// A missing deviceType key leaves the label empty instead of converting null.
    		if(null!=deviceType) {
    			deviceTypeLabel.setText(ConvertDeviceNameUtilities.convertExternalDeviceName(deviceType));
    		}
    		else {
    			deviceTypeLabel.setText("");
    		}
    	 	customerIdTextField.setText(tempProperties.getProperty("CustomerID"));
    	 	ipAddressTextField.setText(tempProperties.getProperty("IPAddress"));
    	 	
    	 	// a blank placeholder stored on save is shown as an empty field
    	 	if(ipAddressTextField.getText().equals(" ")){
    	 		ipAddressTextField.setText("");
    	 	}
    	 	swdlLabel.setText(tempProperties.getProperty("Swdl"));
    	 	descriptionTArea.setText(tempProperties.getProperty("Description"));
    	 	changedByTextField.setText(tempProperties.getProperty("ChangedBy"));
        } 
	    	
	   
      
    /**
     * Open and properties make the four editable fields read-only, save and saveAs make them
     * editable, and any other action, compared ignoring case, leaves them as they are.
     */
    public void updateInterdependencies(String action) {
     	
     	if(action.equalsIgnoreCase("open")) {
             customerIdTextField.setEnabled(false);
             descriptionTArea.setEnabled(false);
 	         changedByTextField.setEnabled(false);
 	         ipAddressTextField.setEnabled(false);
     	}
     	else if(action.equalsIgnoreCase("properties")) {
             customerIdTextField.setEnabled(false);
             descriptionTArea.setEnabled(false);
 	         changedByTextField.setEnabled(false);
  	    	 ipAddressTextField.setEnabled(false);
     	}
     	else if(action.equalsIgnoreCase("save")) {
                customerIdTextField.setEnabled(true);
                descriptionTArea.setEnabled(true);
     	    	changedByTextField.setEnabled(true);
     	    	ipAddressTextField.setEnabled(true);
     	}
     	else if(action.equalsIgnoreCase("saveAs")) {
                 customerIdTextField.setEnabled(true);
                 descriptionTArea.setEnabled(true);
         	    	changedByTextField.setEnabled(true);
         	    	ipAddressTextField.setEnabled(true);
         	}
    	}    	
        
    public String getIPAddress() {
	    // Returns the field text as typed; the 0 to 255 rule appears only as status bar help text.
	    return ipAddressTextField.getText();
    	}
	    
    public String getDate(){
    	Date date=new Date();
    	// Pattern gives year-month-day, two spaces, a 12-hour hh:mm:ss with no AM or PM marker,
    	// then the time zone.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss z");
	    String formattedString = formatter.format(date);
	    return formattedString;
    	}
    /* 
     * Loads the screen with information when the screen is 
     * launched only.
     */
	public void setData(Properties tempProperties){
		// Device type comes from ArchivingServices rather than from properties, and the editable
		// fields are cleared so a new archive starts blank; tempProperties is not read.
		deviceType=ArchivingServices.getDeviceType();
		xmlData.parseXmlFile();
		deviceNameLabel.setText(xmlData.getDeviceName());
		deviceTypeLabel.setText(ConvertDeviceNameUtilities.convertExternalDeviceName(deviceType));
		lastModifiedLabel.setText(getDate());
		ipAddressTextField.setText("");
    	changedByTextField.setText("");
    	descriptionTArea.setText("");
    	customerIdTextField.setText("");
	}
      
}
