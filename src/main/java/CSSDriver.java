/*
 * Starts the desktop configuration program and then sends each menu or tree operation the user
 * picks to the matching handler. main runs a fixed startup order: Java version and data folder
 * checks, the JCE provider, the Windows taskbar identity, the look and feel, the single-instance
 * lock and temp-file cleaner, logging, window and SNMP settings from system properties, loading
 * the shell archive, an access check, and finally window sizing and background services. After
 * startup, operationSelected matches the operation name and creates the file, read, write and find
 * handlers only when first needed. Open, read, close and exit first ask about unsaved remote
 * access banner changes. Window size and position live in one static Properties object that is
 * loaded at startup, applied to the main window and written back on exit, and a nested observer
 * ends the process when the zip step reports it is finished or skipped.
 */
import com.mot.auth.AuthService;
import com.motorolasolutions.css.verifier.JavaVersionVerifier;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.WString;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.DisconnectionService;
import css.core.appservices.das.SnmpEngineUtilities;
import css.core.appservices.fas.ArchivingServices;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.io.PrintScreen;
import css.core.operationhandlers.FileOperationHandler;
import css.core.operationhandlers.ReadOperationHandler;
import css.core.operationhandlers.ToolsOperationalHandler;
import css.core.operationhandlers.WriteOperationHandler;
import css.core.screens.tools.FindMaker;
import css.core.screens.tools.StatusBarListener;
import css.core.service.Destroyable;
import css.core.service.ProtocolMultiplexer;
import css.core.service.ScreenManagerProxy;
import css.core.util.CSSUtilities;
import css.core.util.CssClassLoader;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.TemporaryFilesCleaner;
import css.core.util.component.CssFocusManager;
import css.core.util.component.SerialInitializer;
import css.core.util.lock.InstanceLockerFactory;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.Popup;
import css.core.util.popup.PopupProperties;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.security.Security;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import pnm.gui.GuiDefaults;
import pnm.ui.PnmDialog;
import pnm.ui.UINavigator;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.GarbageCollector;
import pnm.util.LogManager;
import pnm.util.OperationHandlerIfc;
import pnm.util.PnmSnmp;
import pnm.util.PnmZip;
import pnm.util.RemoteOperationHandler;
import pnm.util.Translator;
import pnm.util.path.PathConstants;

/**
 * Serves as the top-level operation handler; the file, read and write handlers belong to each
 * instance, while the command manager, find maker, log manager and window properties are static
 * and shared by every instance.
 */
public class CSSDriver implements OperationHandlerIfc, CssConstants
{
	//Loading the texts for the localization files.
	static
    {
		// Static initializers run in source order, so the translated texts are loaded before the
		// common properties block below and before main is entered.
		Translator.load();
    }
	//Loading the common properties
    static
    {
		try
		{
			// A failure here shows an error dialog and ends the process with status -1 before main
			// is ever entered.
			EngineUtilities.loadPropertiesFile("common.properties");
		}
		catch (final EngineUtilitiesException e)
		{
			PnmDialog.error(null, "unable_to_load_common.properties");
		  	System.exit(-1);
		}
		// Popup properties are set once when the class loads and are set again after every
		// successful close in operationSelected.
		Popup.setPopupProperties(PopupProperties.getInstance());

        // Initialization of the serial port producers
		SerialInitializer.getInstance();

    }
	private static final CssLogger LOG = CssLogger.getCssLogger(CSSDriver.class);

    /**
     * Set in main; the access-refused path and the exit branch use it to close logging.
     */
    private static LogManager c_LogManager = null;
    /**
     * This handler and the two below are created on the first operation that needs them and reused
     * afterwards, so any state inside a handler carries over between operations on the same driver
     * instance.
     */
    private FileOperationHandler m_fileOpHandler = null;
    private ReadOperationHandler m_readOpHandler = null;
    private WriteOperationHandler m_writeOpHandler = null;
    /**
     * Static, so the find service is built once and later selections on any driver instance only
     * reinitialize it.
     */
    private static FindMaker m_findMaker = null;

    private static GarbageCollector c_gc = null;
    /**
     * File name only; it is prefixed with the data directory path both when loading in main and
     * when saving on exit.
     */
    private static String c_windowPropertyFile = "window.properties";
    /**
     * Supplied from outside through setCmdManager and destroyed after a successful open or read,
     * so a newly loaded configuration does not keep the previous command manager.
     */
    private static Destroyable m_cmdManager = null;
    /**
     * Holds the five PROP_WINDOW_* keys: filled in main, read by setMainWindowProperties and
     * overwritten by storeMainWindowPropertiesOnExit before it is saved.
     */
    private static Properties c_windowPropertiesObject = new Properties();

    /** Shell File used to clear the tree on close */
    private static String c_sShellFile = null;
    
    /**
     * setMainWindowProperties applies nothing unless all five of these keys are present in the
     * loaded file.
     */
    private static final String PROP_WINDOW_FULLSCREEN = "css.MainWindowFullscreen";
    private static final String PROP_WINDOW_WIDTH = "css.MainWindowWidth";
    private static final String PROP_WINDOW_HEIGHT = "css.MainWindowHeight";
    private static final String PROP_WINDOW_XPOS = "css.MainWindowXpos";
    private static final String PROP_WINDOW_YPOS = "css.MainWindowYpos";
    
    /**
     * Name of the system property whose value becomes the Windows AppUserModelID of this process.
     */
    private static final String CSS_APPLICATION_ID = "windows.css.application.id";
    private static final String CSS_PERMISSION_ERROR_MSG = "Insufficient read/write access was detected on CSS data folder. Closing CSS application.";

    /**
     * Compared in main against the running java.version; the error message there repeats this
     * value as literal text, so both must change together.
     */
    private static final String MINIMUM_ALLOWED_JAVA_VERSION = "1.8.0_162";

    /**
     * JNA direct mapping: Native.register in main binds this method to shell32, and the Windows
     * call returns an HRESULT in which 0 means success.
     */
    private static native NativeLong SetCurrentProcessExplicitAppUserModelID(WString AppID);

	/**
	 * Startup order matters: the version and folder checks return from main without calling
	 * System.exit, while a failed instance lock, temp cleaner or shell load ends the JVM with
	 * status -2.
	 */
	public static void main(final String[] p_args)
	{
                // Java version verification and displaying warning message
                if (!JavaVersionVerifier.isJavaVersionAllowed(MINIMUM_ALLOWED_JAVA_VERSION, System.getProperties()
                                .getProperty("java.version"))) {
                  // The message text states the minimum version as a literal instead of using the
                  // constant.
                  final String s = "Minimum allowed Java version is 1.8.0_162. Application is closed.";

                  PnmDialog.error(null, s);
                  LOG.error(s);
                  return; 
                }
                // Data folder permission check
                if (!isReadWriteAllowed()) {
                  // This runs before the instance lock is taken and before the shell loads, so a
                  // folder without access stops startup with nothing locked.
                  PnmDialog.error(null, CSS_PERMISSION_ERROR_MSG);
                  LOG.error("Error with read/write permission to connection.properties file was detected. " +
                  		"Application is closed.");
                  return;
                }
                
                // Setting AppUserModelID of the process on Windows 6.1 and later
                final String c_winVer = System.getProperties().getProperty("os.version");

		// Position 1 makes BouncyCastle the first provider asked for any algorithm lookup that
		// does not name a provider; a failure is only logged and startup continues with the
		// existing providers.
		try {
			// Register BouncyCastle as the most preferred JCE provider
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		} catch (Exception e) {
			LOG.error("JCE from BouncyCastle's provider can't be set as the most preferred provider.", e);
		}

                // Example: os.name "Windows 7" with os.version "6.1" passes and "6.0" is skipped.
                // Testing os.name first, with short-circuit evaluation, keeps parseDouble from
                // ever seeing version strings from other systems, such as "5.10.0".
                if(c_winVer != null && System.getProperty("os.name", "").startsWith("Windows") && Double.parseDouble(c_winVer) >= 6.1) 
                {
                    try 
                    {
                        // Any Throwable from binding is caught and printed, so startup goes on.
                        Native.register("shell32");
                    } 
                    catch (Throwable t) 
                    {
                        t.printStackTrace();
                    }
                    final String appID = System.getProperty(CSS_APPLICATION_ID);
                    // A missing property gives null, which skips the native call and logs an error
                    // instead.
                    final WString wis = null!= appID ? new WString(appID) : null;
                    if(wis != null) 
                    {
                        final NativeLong nativeNumber = SetCurrentProcessExplicitAppUserModelID(wis);
                        // A nonzero HRESULT is only logged; startup continues.
                        if(nativeNumber.longValue() != 0) 
                        {
                            LOG.error("Cannot set AppUserModelID to "+wis);
                        }
                    }
                    else
                    {
                        LOG.error("Cannot get system property for "+CSS_APPLICATION_ID);
                    }
                }

		// Attempt to modify the look and feel from its original default
	    try
	    {
	    	// GuiDefaults is in the same try, so if setting the system look and feel fails, the
	    	// GUI defaults are skipped as well and only the error is logged.
	    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        new GuiDefaults().setGuiDefaults();
	    }
	    catch (final Exception ex)
	    {
	    	LOG.error("Error loading look and feel: ", ex);
	    }

		// Only one running instance can take this lock; a second one shows popup -666 and exits
		// with status -2 before logging or temp files are touched.
		if(false == InstanceLockerFactory.getLocker().lockInstance())
        {
            new ErrorPopup().display(-666);
            System.exit(-2);
        }
		// Uses the same exit status as a failed lock, with a different popup code.
		if(false == TemporaryFilesCleaner.getCleaner().initCleaner())
		{
			new ErrorPopup().display(-667);
            System.exit(-2);
		}

	    c_LogManager = LogManager.getInstance();
	    // Apply the logging level from the system property to all loggers, WARN by default.
	    CssLogger.setLevelForAllLoggers(Level.toLevel(System.getProperty("css.logging.level"), Level.WARN));
	    // Redirect System.err to log4j.
		CssLogger.redirectSystemErrToLogs();
	    
	    // Safe to call more than once: init creates the observer only once, so the observer is
	    // never registered twice.
	    CssDriverObserver.init(); //Register for zip progress and log manager notifications

		// Loading the properties file for the window.
		try
        {
            // If the file is missing or cannot be read, the error is only logged; the properties
            // stay empty, and setMainWindowProperties then leaves the window as it is.
            EngineUtilities.loadPropertiesFile(PathConstants.CSS_DATADIR_CHAIN.toString() + c_windowPropertyFile, c_windowPropertiesObject);
        }
        catch (final EngineUtilitiesException e)
        {
        	LOG.error("Error loading look window properties file: ", e);
        }
		try{
            // Example: -Dcss.snmp.write.threads=4 sets four writer threads. An absent value, 0 or
            // a negative number leaves the current setting unchanged, and a non-numeric value
            // throws NumberFormatException, which is logged.
            String param = System.getProperty("css.snmp.write.threads");
            int writeThreadCount = 0;
            if(param!=null)
            {
                writeThreadCount = Integer.parseInt(param);
            }
            // If WriteThreadCount is not provided assigned value "0" and if it is not "0" then set it 
            if(writeThreadCount>0)
            {
                SnmpEngineUtilities.setNumberOfThreadsForWriting(writeThreadCount);            
            }
		}
		catch(final Exception e){
			LOG.error("Unexpected condition when retrieving property.",e);
		}

    	// Override SNMP settings from system properties.
        LOG.info("Reading properties from file...");
        // All overrides share one try, so the first bad value stops the rest; for example, a
        // non-numeric css.snmpv3.timeout leaves the engine ID discovery timeout and both PDU sizes
        // unapplied.
        try
        {
        	String param;

        	// Override/set PnmSnmp specific options
        	// auth protocol
            param = System.getProperty("css.authentication.protocol");
            if (param != null) {
            	PnmSnmp.snmpv3SetAuthProtocol(param);
            }

        	// privacy protocol
            param = System.getProperty("css.privacy.protocol");
            if (param != null) {
            	PnmSnmp.snmpv3SetPrivProtocol(param);
            }
            
            // debug flag
            param = System.getProperty("css.snmpv3.debug");
           	// The mere presence of the property turns debug on; its value is never read, so even
           	// "false" enables it.
           	if (param != null) {
           		PnmSnmp.snmpv3EnableDebug();
           	}
           
            // SNMP timeout
            param = System.getProperty("css.snmpv3.timeout");
           	if (param != null) {
           		PnmSnmp.snmpv3SetTimeout(Integer.parseInt(param));
           	}
            
            // EngineID discovery timeout
            param = System.getProperty("css.snmpv3.engine.id.discovery.timeout");
            if (param!=null) {
            	PnmSnmp.snmpv3SetEngineIdDiscoveryAdditionalTimeout(Integer.parseInt(param));
            }
            
            // PDU max size
            param = System.getProperty("css.snmp.pdu.max.size");
            if (param!=null) {
            	SnmpEngineUtilities.setMaxSnmpPduSize(Integer.parseInt(param));
            }
			
            // Subband PDU max size
            param = System.getProperty("css.subband.snmp.pdu.max.size");
            if (param!=null) {
            	SnmpEngineUtilities.setMaxSubBandTablesSnmpPduSize(Integer.parseInt(param));
            }
        }
        catch(final Exception e)
        {
            LOG.error("Unexpected condition when retrieving property.",e);
        }

	    // Loads the empty shell metadata to set up the tree and enable some fields
        try
        {
        	// Set Shell (to use/load) from command line
        	if(p_args.length > 0)
        	{		
        		// The first argument names the shell archive without its extension, so "myshell"
        		// loads "myshell.zip" and any further arguments are ignored. The name is stored
        		// statically, so the close operation reloads the same shell.
        		c_sShellFile = p_args[0];
        		c_sShellFile += ".zip";
        	}
        	else
        	{		
        		c_sShellFile = "csscore5.1.zip";
        	}
        	
         	// Loads into the temporary directory, which is the same root later handed to
         	// CssClassLoader; a failure shows the exception text and exits with status -2.
         	EngineUtilities.loadShell(c_sShellFile, PathConstants.CSS_TEMPDIR_CHAIN.toString());
         }
        catch (final EngineUtilitiesException e)
        {
            PnmDialog.error(null, e.toString());
        	System.exit(-2);
        }
        // Start the RBAC logic
        LOG.info("Starting RBAC verification...");
        // A refused start shows the service's message, closes logging and exits with status 0; an
        // allowed start may still show the service's message as an error dialog.
        AuthService service = new AuthService();
        if (!service.validateAppStart("CSS")) {
            PnmDialog.error(null, service.getPopupMessage());
            c_LogManager.safeClose();
            System.exit(0);
        } else {
            if (service.shouldDisplayError()) {
                PnmDialog.error(null, service.getPopupMessage());
            }
        }
        // Initialize the window for the application
        LOG.info("Initializing window size and location...");
        
        // Runs after the shell load and the access check; if no main window is available, it only
        // logs an error.
        setMainWindowProperties();		

		EngineUtilities.setExitHandler("exit", "CSSDriver");
		// Points metadata class loading at the same temporary directory that loadShell was given.
		CssClassLoader.setMetadataRootPath(PathConstants.CSS_TEMPDIR_CHAIN.toString());

		// Start protocol multiplexer
		LOG.info("Creating protocol multiplexer...");
		ProtocolMultiplexer.setCoreProtocolMultiplexer(new ProtocolMultiplexer());

        // init disconnect service
        DisconnectionService.getService().initService();
		
		/** Launch the GarbageCollector */
		c_gc = GarbageCollector.getInstance();
		c_gc.start();

		// Use the CSS focus manager on JVMs with a specification version below 1.3.
		String spec = System.getProperty("java.specification.version");
		// The version check at the top of main already guarantees a spec version of at least 1.8,
		// so the CSS focus manager is not installed here; a value such as "1.2" would install it,
		// and an unparsable value keeps the default manager.
		try
		{
			if (Double.valueOf(spec).doubleValue() < 1.3d)
			{
				// set CSS patched Focus Manager
				FocusManager.setCurrentManager(new CssFocusManager());
			}
		}
		catch(NumberFormatException ex)
		{
			LOG.warn("Unable to determine JVM version. Using default Focus Manager");
		}
		catch(SecurityException ex)
		{
			LOG.warn("Unable to determine JVM version - Security Exception");
		}

		LOG.info("CSS initialization finished.");
	}

	/** Method which returns the UI navigator object to the invoking class */
	public static UINavigator getCssWindowHandle()
	{
		return EngineUtilities.getMainApplicationNavigator();
	}

	/** Method to fetch the main application window */
	public static UIWindow getCssMainFrameHandle()
	{
		return EngineUtilities.getMainApplicationWindow();
	}

	/** Method to fetch status bar listener */
	public static StatusBarListener getCssStatusBarListenerHandle()
	{

	    return CSSUtilities.getCssStatusBarListenerHandle();
	}

	/** This method allows to disable the Service menu*/
	public static void disableServiceMenu()
	{
		CSSUtilities.disableServiceMenu();	    
	}

	public static void setCmdManager(Destroyable cmdMan)
	{
		// The stored reference is destroyed and cleared by the next successful open or read in
		// operationSelected.
		m_cmdManager = cmdMan;
	}
	/** Dispatches the operation which the user selects either from the
	 *  Tree view or JMenu Bar to its handler.
	 */
	@Override
	public void operationSelected(String p_operation, Object p_argument)
	{
        // Names are compared case-insensitively against a fixed chain; an unknown name matches no
        // branch, so it is only logged and given the repaint and window cleanup below.
        LOG.info("Operation selected: " + p_operation);
	    // These two steps run for every operation, before the branch is chosen.
	    EngineUtilities.getMainApplicationWindow().repaint();
	    EngineUtilities.destroyUncommittedChangesWindow();
		if (p_operation.equalsIgnoreCase("open"))
		{
			// If "open" button selected then disable help button
			EngineUtilities.enableContextHelp(false);
			EngineUtilities.getMainApplicationWindow().setSelectedToolBarItem("Help_Field", false);
			
			if(m_fileOpHandler == null)
				m_fileOpHandler = new FileOperationHandler();
			
				// The open goes ahead only when pending remote access banner changes have been
				// resolved through the prompt.
				if ( true == discardRemoteAccessChanges() )
				{ 
					m_fileOpHandler.operationSelected("open", p_argument);
				}
			/** If Open was successful, destroy the previous command manager */
		    	 if(m_fileOpHandler.isOpenSuccessful())
		    	 {
		    	 	// Destroying the old command manager here ties its lifetime to the
		    	 	// configuration that was loaded when it was set.
		    	 	if(m_cmdManager!=null)
		    	 	{
		    	 		m_cmdManager.destroy();
		    	 		m_cmdManager = null;
		    	 	}
		    	 }
		}
		else if((p_operation.equalsIgnoreCase("save"))||
				(p_operation.equalsIgnoreCase("save as")))
		{
			if(m_fileOpHandler == null)
				m_fileOpHandler = new FileOperationHandler();

	    	 // The handler always gets the lowercase name, whatever case was selected; for
	    	 // example, "Save As" is passed on as "save as".
	    	 if (p_operation.equalsIgnoreCase("save")) {
	    	     m_fileOpHandler.operationSelected("save", p_argument);
	    	 } else if (p_operation.equalsIgnoreCase("save as")) {
	    	     m_fileOpHandler.operationSelected("save as", p_argument);
	    	 }
	    }
	    else if(p_operation.equalsIgnoreCase("read configuration from device"))
	    {
	    	// If "read configuration from device" button selected then disable help button
	    	EngineUtilities.enableContextHelp(false);
	    	EngineUtilities.getMainApplicationWindow().setSelectedToolBarItem("Help_Field", false);
			
			if(m_readOpHandler == null)
		    	 {
		    	 	m_readOpHandler = new ReadOperationHandler();
		    	 }

	    	 if ( true == discardRemoteAccessChanges() )
				{ 
	    		 // Unlike the save branch, the operation name is passed on exactly as it was
	    		 // received.
	    		 m_readOpHandler.operationSelected(p_operation, p_argument);
	    	 }
		    	 /** If Read was successful, destroy the previous command manager */
		    	 if(ReadOperationHandler.isReadSuccessful())
		    	 {
		    	 	// Read success comes from a static flag on ReadOperationHandler, not from the
		    	 	// instance kept in m_readOpHandler.
		    	 	if(m_cmdManager != null)
		    	 	{
		    	 		m_cmdManager.destroy();
		    	 		m_cmdManager = null;
		    	 	}
		    	 }
     	 }
	    else if(p_operation.equalsIgnoreCase("write configuration to device"))
	    {
		    if(m_writeOpHandler == null)
	    	 {
	    	 	m_writeOpHandler = new WriteOperationHandler();
	    	 }
	    	 // Unlike open, read and close, writing is not preceded by the banner changes prompt.
	    	 m_writeOpHandler.operationSelected(p_operation, p_argument);
    	 }
	    else if( p_operation.equalsIgnoreCase("close"))
	    {
			// Returning here cancels the close completely, before the close confirmation is shown.
			if ( false == discardRemoteAccessChanges() )
			{
				return;
			}
			
	        // True means the user confirmed the close; false leaves the current configuration and
	        // tree as they are.
	        boolean switchProject = EngineUtilities.closeSelected("css_011.File.Close");

			// Key off the state and the type of exit
			if (switchProject)
			{
			    // If "close" button selected then disable help button
				EngineUtilities.enableContextHelp(false);
				EngineUtilities.getMainApplicationWindow().setSelectedToolBarItem("Help_Field", false);
			    
				//Clear down the tree
				
				ScreenManagerProxy.shutDown();
				
				/* Remove the cached rules file */
				try{
					// The relative path is resolved against the process working directory; delete
					// returns false without an exception when the file is absent.
					File c0025File = new File("../cache/cprules/0025QUANTARCP.xml");
				    c0025File.delete();
					// Metadata is reset first and then the same shell archive as at startup is
					// reloaded, so the tree goes back to the empty shell.
					EngineUtilities.resetMetadata();
					
					EngineUtilities.loadShell(c_sShellFile, PathConstants.CSS_TEMPDIR_CHAIN.toString());
					
		    	    DisconnectionService service = DisconnectionService.getService();

					
					// A state of 0 disables both buttons. Any other state leaves the disconnect
					// button as it is and enables device information only for the four device
					// families tested below.
					if ( 0 == ConnectionInfoObject.getConnectionState() )
					{
						/** since port is closed, Even device information button should be disabled */
						service.disableDisconnectButton();
						service.disableDeviceInformationButton();		
						LOG.info("Disable Disconnect and Device Information Button.");

					}
					else
					{
						String deviceName = ConnectionInfoObject.getDeviceType();
						if (    Devices.isConvBrApplication(deviceName)
								|| Devices.isIsrApplication(deviceName)
								|| Devices.isHpdBrApplication(deviceName)
								|| Devices.isMsBrApplication(deviceName)
						)
						{
							service.enableDeviceInformationButton();
						}
						else
						{
							service.disableDeviceInformationButton();
						}
					}
				    // If any step in this try throws, the remaining steps are skipped and the user
				    // sees the "problem_closing" error.
				    CSSUtilities.clearFlags();
                    ArchivingServices.clearContext();
					MetadataAcquisitionService.clearMetadata();
					CSSUtilities.setCurrentlySelectedOperation("close");
					Popup.setPopupProperties(PopupProperties.getInstance());
                }
				catch(Exception ex){
					PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "problem_closing");
					LOG.error("Problem with Clearing Metadata On A Close: " + ex.getMessage(), ex);
				}
			}
		}
	    else if(p_operation.equalsIgnoreCase("exit"))
	    {
		    // Both conditions short-circuit: if the user keeps the banner changes, the exit
		    // confirmation is never shown. Window geometry is stored before logging is closed, and
		    // the window is unlocked last.
		    if ( ( true == discardRemoteAccessChanges() ) && ( EngineUtilities.closeSelected("css_011.File.Exit") ) )
		    	
		    {
				//Clear down the tree
				ScreenManagerProxy.shutDown();
				CSSUtilities.closeFactories();
				EngineUtilities.resetMetadata();
				// Must run while the main window still exists, because its size, position and
				// maximized state are read from it.
				storeMainWindowPropertiesOnExit();
                c_LogManager.safeClose();
                EngineUtilities.getMainApplicationWindow().unlockWindow(); 

			} 
		}
	    /** Properties windows*/
	    else if (p_operation.equalsIgnoreCase("properties"))
	    {
	    	if(m_fileOpHandler == null)	
	    		m_fileOpHandler = new FileOperationHandler();

	    	m_fileOpHandler.operationSelected("properties", p_argument);
	    }
		/**Output to printer*/
		else if (p_operation.equalsIgnoreCase("report"))
		{
			new PrintScreen();
		}
		 else if ((p_operation.equalsIgnoreCase("Connection Configuration")) ||
					(p_operation.equalsIgnoreCase("Disconnect"))||
					(p_operation.equalsIgnoreCase("Known Hosts List Management")) ||
					(p_operation.equalsIgnoreCase("Manager/NTP Definition")) ||
					(p_operation.equalsIgnoreCase("Device Information ID"))||
					(p_operation.equalsIgnoreCase("Set Device Date And Time")) ||
					(p_operation.equalsIgnoreCase("Set Device IP Address")) ||
					(p_operation.equalsIgnoreCase("Set Device Password"))||
    			(p_operation.equalsIgnoreCase("Codeplug diff")))
		{
			LOG.info("Tools menu item selections.");
			//Delegate control to OperationalHandler for processing the selected Operation
			ToolsOperationalHandler toolsOpHandler = new ToolsOperationalHandler();
			toolsOpHandler.operationSelected(p_operation, p_argument);
		}
	    /** Set the values for search and find operation*/
	    else if(p_operation.equalsIgnoreCase("Find Device Fields"))
	    {
		    // The first selection builds the find service; later ones only reinitialize the same
		    // static instance.
		    if(m_findMaker == null)
		    {
		    	m_findMaker = new FindMaker();
		    	m_findMaker.buildService();
		    }
		    else
		    	m_findMaker.initialize();
	    }
	    /** Toggles the context help for device fields*/
	    else if(p_operation.equalsIgnoreCase("Help Device Fields"))
	    {
	    	// Both the toolbar button and the menu check box are set to the new value, so they
	    	// stay in step with the help flag.
	    	boolean flag = EngineUtilities.isContextHelpEnable();
		    EngineUtilities.enableContextHelp(!flag);
		    UIWindow window= EngineUtilities.getMainApplicationWindow();
		    window.setSelectedToolBarItem("Help_Field", !flag);
		    window.setPulldownCheckBoxMenuItemState(!flag, "Enable_Context_Help");
	    }
		else if (p_operation.equalsIgnoreCase("open logs directory"))
		{
			final String LOGS_FOLDER_PATH = PathConstants.CSS_LOGS_CHAIN.toString();
			try	
            {				 
                // Desktop.browse on a directory URI asks the platform to show that folder. An
                // IOException gets the message that Explorer could not be opened; any other
                // exception, including an unsupported browse action, gets the message that the
                // directory could not be accessed.
                if (Desktop.isDesktopSupported())
                {
                    LOG.info("Opening Logs Dir: attempting to get desktop object...");
                    final Desktop desktop = Desktop.getDesktop();
                    if (null != desktop)
                    {
                        LOG.info("Opening Logs Dir: open dir: " + LOGS_FOLDER_PATH);
                        desktop.browse(new File(LOGS_FOLDER_PATH).toURI());
                    }
                }
                else
                {
                    LOG.error("isDesktopSupported() returned false");
                }
            }
		    catch (IOException ioex)
		    {
		        LOG.error("open() threw an IO Exception: ", ioex);
		        PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "Error opening CSS logs directory.\n"
		                + "Windows Explorer could not be opened.");
		    }
		    catch (Exception e)
		    {
	              LOG.error("Error while opening log directory in explorer: ", e);
	              PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "Error opening CSS logs directory.\n"
	                      + "The directory could not be accessed.");
		    }
		}
	}
	private static void setMainWindowProperties()
	{
	    // Example on a 1920x1080 screen: fullscreen false with 1200x800 at (100,50) fits and is
	    // applied; the same size at (800,400) overflows (800+1200=2000) and nothing changes;
	    // fullscreen true or a width of 2560 maximizes instead. Sizes below 800x600 are also left
	    // unchanged.
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
	    UIWindow window = EngineUtilities.getMainApplicationWindow();
		if (null != window)
		{
		    String fullscreenProperty = c_windowPropertiesObject
            .getProperty(PROP_WINDOW_FULLSCREEN);
		    String widthProperty = c_windowPropertiesObject.getProperty(PROP_WINDOW_WIDTH);
		    String heightProperty = c_windowPropertiesObject.getProperty(PROP_WINDOW_HEIGHT);
		    String xPosProperty = c_windowPropertiesObject.getProperty(PROP_WINDOW_XPOS);
		    String yPosProperty = c_windowPropertiesObject.getProperty(PROP_WINDOW_YPOS);
		    
		    
            if (   null == fullscreenProperty
                || null == widthProperty
                || null == heightProperty
                || null == xPosProperty
                || null == yPosProperty
            ) 
		    {
		        LOG.error("Error while retrieving window properties. Fullscreen property: " + fullscreenProperty + 
		            " Width property: " + widthProperty + " Height property: " + heightProperty + 
		            " Xpos property: " + xPosProperty + " Ypos property: " + yPosProperty);
		    	return;
		    }
		    
		    try
		    {
		        // A non-numeric value throws here and is logged, so the window keeps its current
		        // bounds.
		        final int width = Integer.parseInt(widthProperty);
		        final int height = Integer.parseInt(heightProperty);
                final int xPos = Integer.parseInt(xPosProperty);
                final int yPos = Integer.parseInt(yPosProperty);
                
                
                if (   true != Boolean.valueOf(fullscreenProperty).booleanValue() 
	                && width <= screenSize.width 
                    && height <= screenSize.height
                ) 
		        {
		            if (   xPos >= 0 
	                    && yPos >= 0
	                    && (xPos + width) <= screenSize.width
	                    && (yPos + height) <= screenSize.height
	                    && width >= 800
	                    && height >= 600
	                ) 
	                {
    		            window.setSize(width, height);
    		            window.setLocation(xPos, yPos);
    		            window.validate();
	                }
		        }
		        else
		        {
                    window.setExtendedState(Frame.MAXIMIZED_BOTH);
                    window.validate();
		        }
		    }
		    catch(Exception ex)
		    {
	            LOG.error("Exception while retrieving window properties.", ex);
		    }
		}
		else
		{
		    LOG.error("Cannot set window properties. Window not found.");
		}
	}

    private static void storeMainWindowPropertiesOnExit()
    {
        final UIWindow window = EngineUtilities.getMainApplicationWindow();
        if (null != window)
        {
            
            // When the window is maximized, the stored width and height are the maximized bounds;
            // on the next start, fullscreen=true maximizes anyway, so those numbers are not
            // applied.
            final int width = window.getWidth();
            final int height = window.getHeight();
            final int x = window.getX();
            final int y = window.getY();
            final boolean isFullscreen = (Frame.MAXIMIZED_BOTH == window.getExtendedState() ?
                    true : false);
            
            c_windowPropertiesObject.setProperty(PROP_WINDOW_FULLSCREEN, String.valueOf(isFullscreen));
            c_windowPropertiesObject.setProperty(PROP_WINDOW_WIDTH, String.valueOf(width));
            c_windowPropertiesObject.setProperty(PROP_WINDOW_HEIGHT, String.valueOf(height));
            c_windowPropertiesObject.setProperty(PROP_WINDOW_XPOS, String.valueOf(x));
            c_windowPropertiesObject.setProperty(PROP_WINDOW_YPOS, String.valueOf(y));
            
            // Saves to the same data-directory path that main loads from, so the next start sees
            // these values.
            CSSUtilities.savePropertiesFile(PathConstants.CSS_DATADIR_CHAIN.toString() + c_windowPropertyFile, c_windowPropertiesObject);
        }
        else
        {
            LOG.error("Cannot save main window property file. Window not found.");
        }
    }
    /** Old implementation of discardRemoteAccessChanges*/
	@Deprecated
	private boolean discardRemoteAccessChangesFromTool()
	{
		// Returns true when nothing is pending or the user answers Yes, in which case the current
		// banner values are marked as saved. No returns false so the caller stops. Closing the
		// dialog gives CLOSED_OPTION, which matches neither branch, so the method also returns
		// true.
		boolean returnValue = true;
	    if ((ToolsOperationalHandler.getRemoteAccessLoginBanner() != null) && 
	        (true == ToolsOperationalHandler.getRemoteAccessLoginBanner().isRemoteAccessLoginBannerConfigurationChanged()))
	    {
           int choice = JOptionPane.showOptionDialog(UIWindow.getPrimaryWindow(),
                   Translator.defaultTranslate(0, "css_012.File.RemoteAccessNotSaved"),
                   Translator.defaultTranslate(2, "question"),
                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

	        if (choice == JOptionPane.NO_OPTION)
		     	{
		     		returnValue = false;
		     	}
		     	else if (choice == JOptionPane.YES_OPTION)
		     	{
                    //store the current banner values as saved
		     		ToolsOperationalHandler.getRemoteAccessLoginBanner().StoreCurrentAsSave();
		     	}
	    }
	    
	    return returnValue;
	}
	
	//Handles the remote access login banner prompt if changes were made
	private boolean discardRemoteAccessChanges()
	{
	    // The handler registered for the banner menu item is used when it is a
	    // RemoteOperationHandler; otherwise, including when it is null, the older tools-based
	    // check decides.
	    OperationHandlerIfc remoteAccessMenuItem = EngineUtilities.getMainApplicationWindow().getHandlerFor("Set Remote Access Login Banner");
	    
	    if ( remoteAccessMenuItem instanceof RemoteOperationHandler )
	    {
	        return ((RemoteOperationHandler)remoteAccessMenuItem).discardChanges();
	    }
		//Otherwise fall back to the banner held by the tools handler
	    return discardRemoteAccessChangesFromTool();
	}

        private static boolean isReadWriteAllowed() {
          // Only this one file is checked: if connection.properties does not exist, main stops
          // even when the folder itself is readable and writable.
          final String path = PathConstants.CSS_DATADIR_CHAIN.toString() + "connection.properties";
          final File file = new File(path);

          if (file.exists() &&
              file.canRead() && file.canWrite()) {
            return true;
          } else {
            return false;
          }
        }
        
	private final static class CssDriverObserver implements Observer
	{
		/**
		 * Lets init create the observer only once, so it registers with each observable a single
		 * time.
		 */
		private static CssDriverObserver c_CssDriverObserver = null;
		
		/**
		 * Registration happens in the constructor, so each new instance would add another listener
		 * to both observables; init prevents a second one.
		 */
		private CssDriverObserver()
		{
            //Register observer with ZipProgressIndicator
			PnmZip.getZipProgressIndicatorObservable().addObserver(this);
            //Register observer with LogManager
			LogManager.getInstance().getLogManagerObservable().addObserver(this);
		}
		
		public static void init()
		{
			if (null == c_CssDriverObserver)
			{
			    c_CssDriverObserver = new CssDriverObserver();
			}
		}
		
        private static final CssLogger LOG = CssLogger.getCssLogger(CssDriverObserver.class);
		/**
         * Handle notification messages provided as Strings from LogManager via PnmZip
         * (ZipProgressIndicator).
         * 
         * @param obj Observable object.
         * @param arg Notification message.
         */
		@Override
		public void update(Observable obj, Object arg)
		{
		    // Only String notifications are handled; both recognized messages, compared ignoring
		    // case, end the process, and any other argument is ignored.
		    if (arg instanceof String)
		    {
		        //No zipping was done, exit
			    if (arg.toString().equalsIgnoreCase("No_Zipping"))
			    {
			    	exitCss();
			    }
                //The zip progress indicator was closed, exit
			    else if (arg.toString().equalsIgnoreCase("ZipProgressIndicatorClosed"))
			    {
			    	exitCss();
			    }
		    }
		}
		
		private void exitCss()
		{
			// Ends the JVM with status 0 straight from the notifying thread; nothing else is
			// called first.
			System.exit(0);
		}
	}
}
