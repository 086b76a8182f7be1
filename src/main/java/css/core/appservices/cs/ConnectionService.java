/*
 * Connects the application to a device over ethernet or serial, keeping the live settings in
 * ConnectionInfoObject and saving them to a properties file. A modal connection dialog collects
 * the settings, and its connect button starts a Connector thread that steps through numbered
 * tasks: lock check, physical link check, SNMP version probe, optional SNMPv3 credential and
 * session setup, local interface lookup, device type check, and finally locking and committing the
 * connection. Before an attempt, the last saved settings, SNMPv3 user entry, device interface
 * object and protocol listener are captured, so a failed or cancelled attempt can be rolled back
 * by restoreSnmpv3ConnectionInfo. UsmConnector runs the same task sequence for ethernet SNMPv3
 * credentials that come from a password prompt or from keys. All state is static and shared by
 * these paths, and some of it is guarded by one common lock object.
 */
package css.core.appservices.cs;

import css.core.appservices.cs.ci.ConnectionInterface;
import css.core.connection.ConnectionInfo;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.deviceifcfactory.DeviceInterfaceObject;
import css.core.deviceifcfactory.RecipeFileManager;
import css.core.operationhandlers.CssDefaultMenuHandler;
import css.core.protocol.ProtocolListener;
import css.core.protocol.ascii.SerialProtocolListener;
import css.core.protocol.ftp.FtpProtocolListener;
import css.core.screens.tools.ConnectionScreen;
import css.core.service.ProtocolMultiplexer;
import css.core.service.ScreenManagerProxy;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.InformationScreen;
import css.core.util.IpAddressValidater;
import css.core.util.Snmpv3PasswordPrompt;
import css.core.util.Snmpv3Utils;
import css.core.util.component.CssGlassPane;
import css.core.util.lock.InstanceLocker;
import css.core.util.lock.InstanceLockerFactory;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import pnm.ui.PnmDialog;
import pnm.ui.UIStatusBar;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.PnmSnmp;
import pnm.util.WorkingResourcesFactory;
import pnm.util.path.PathConstants;

/**
 * Central class for performing the connect action for any connection type.
 */
public final class ConnectionService implements CssConstants, CssErrorCodes {
    private static final CssLogger LOG = CssLogger.getCssLogger(ConnectionService.class);
    /**
     * Resolved once when the class loads. The file field below is built from this path, and every
     * read and write of the properties file goes through that field.
     */
    private static final String CONNECTION_PROPERTIES_FILE = WorkingResourcesFactory.getInstance()
                                                                                    .makeWorkingResource(PathConstants.CSS_DATADIR_CHAIN.toString() +
                                                                                                         "connection.properties",
                                                                                                         new WorkingResourcesFactory.OverwriteRestorer());
    /**
     * Message key reported when the physical link check fails. Each connector sets errorMessage to
     * it just before that check, so a failure at that step shows this text.
     */
    private static final String UNABLE_TO_ESTABLISH_PHYSICAL_CONNECTION = "unable_to_establish_physical_connection";
    /**
     * Every connection info array has six slots in a fixed order: connection type, device type,
     * baud rate, port, IP address and multiplier. The file reader, the file writer, the info
     * object copy methods and the GUI all index by these positions.
     */
    private static final int CONNECTION_INFO_SIZE = 6;
    /**
     * Default values for the six slots. They are used when the properties file is missing or
     * unreadable, and for any single entry that reads as null.
     */
    private static final String CONNECTION_TYPE_DEFAULT_VALUE = "ethernet";
    private static final String DEVICE_TYPE_DEFAULT_VALUE = Devices.ATAC.getDevName();
    private static final String BAUD_RATE_DEFAULT_VALUE = "9600";
    private static final String PORT_DEFAULT_VALUE = "COM1";
    private static final String IP_ADDRESS_DEFAULT_VALUE = "";
    private static final String MOSCAD_MULTIPLIER_DEFAULT_VALUE = "1";
    private static final String OPERATION_IS_BEING_CANCELLED_PLEASE_WAIT = "Operation is being cancelled. Please wait...";
    /**
     * Property key for the IP address of the last SNMPv3 connection. It is only written by
     * setSnmpv3ConnectionIpAddressToFile and only read by getSnmpv3ConnectionIpAddressFromFile.
     */
    private static final String SNMPV3_IP_ADDRESS_PROPERTY = "snmpv3.ethernet.ip";
    /**
     * Task identifiers for the connector state machine; nextTask holds one of them. The run order
     * comes from each case choosing its successor, not from the numbers. For example,
     * PROMPT_FOR_SNMPv3_CREDENTIALS (6) runs before SET_SNMPV3_CONNECTION_PARAMS (3).
     */
    private static final int IS_CONNECTION_LOCKED = 0;
    private static final int CHECK_PHYSICAL_CONNECTION_WITH_DEVICE = 1;
    private static final int CHECK_DEVICE_SNMP_VERSION = 2;
    private static final int SET_SNMPV3_CONNECTION_PARAMS = 3;
    private static final int SET_SNMPV3_SESSION_PARAMS = 4;
    private static final int SYNCHRONIZE_SNMPV3_TIME = 5;
    private static final int PROMPT_FOR_SNMPv3_CREDENTIALS = 6;
    private static final int VERIFY_DEVICE_TYPE = 7;
    private static final int FIND_LOCAL_INTERFACE_IP_ADDRESS = 8;
    /**
     * Interface type names. verifyDeviceType compares its connectionType argument with the
     * ethernet value to decide whether the ethernet-only device filter applies.
     */
    public static final String INTERFACE_TYPE_SERIAL = "SerialConnectionInterface";
    public static final String INTERFACE_TYPE_ETHERNET = "EthernetConnectionInterface";
    /**
     * Created on the first getConnectionScreen call and reused afterwards. The dialog, both
     * connectors and the status methods all work on this one screen.
     */
    private static ConnectionScreen connectionScreen = null;
    private static File file = new File(CONNECTION_PROPERTIES_FILE);
    /**
     * Maps a connection type to a Vector of device type names. It starts empty and is refreshed
     * from DeviceInterfaceFactory each time the dialog opens or a UsmConnector runs;
     * deviceTableToDeviceList reads it.
     */
    private static Hashtable<?, ?> devicesByConnection = new Hashtable<Object, Object>();
    /**
     * Snapshot of the settings last read from the file or reset to defaults. hasConnectionChanged
     * compares a new connection against these four fields rather than against
     * ConnectionInfoObject.
     */
    private static String connectionType = null;
    private static String deviceType = null;
    private static String serialPort = null;
    private static String ipAddress = null;
    /**
     * Connection interface for the current attempt. connect, connectForReadWrite, the connect
     * button and UsmConnector each replace it, and later steps such as device type checks and
     * restore read whichever one was set last.
     */
    private static ConnectionInterface connectionIfc;

    /**
     * Modal dialog built each time displayConnectionScreen runs. It also serves as the parent of
     * the info and error dialogs shown by the file methods and GenericConnector, and it stays null
     * until the dialog is first shown.
     */
    private static JDialog dialogWindow;
    /**
     * One Properties instance is shared by every file read and write. Properties.load adds to the
     * existing entries, so keys loaded or set earlier, such as the SNMPv3 IP, are written back by
     * each later store.
     */
    private static final Properties connectionProperty = new Properties();
    /**
     * Replaced by a new manager on every verifyDeviceType call.
     */
    private static RecipeFileManager recipeFileManager;
    /**
     * Device interface object saved when the dialog opens while connected.
     * restoreSnmpv3ConnectionInfo puts it back if the attempt fails or is cancelled.
     */
    private static DeviceInterfaceObject deviceInterfaceObject = null;
    /**
     * Settings read from the file when the dialog opens or a UsmConnector starts. Rollback and
     * updateConnectionInfo use them as the previous connection, for example to release that
     * connection's lock.
     */
    private static Object[] lastSuccessfulConnectionInfo = null;
    /**
     * SNMPv3 USM user entry that was active when the snapshot was taken, or null if none. Restore
     * re-applies it once and then clears it.
     */
    private static Object lastSuccessfulSnmpv3ConnectionInfo = null;
    /**
     * USM user entry saved after a successful connection made with the fixed user name. Once it is
     * set, GenericConnector first tries these stored credentials instead of prompting.
     */
    private static Object lastSuccessfulMotoCssConnectionInfo = null;
    /**
     * Protocol listener that was active before the attempt. It is restored on rollback only when
     * the snapshot recorded a connected state.
     */
    private static ProtocolListener storedProtocolListener = null;
    /**
     * Set by shouldRestoreMotoCSSPreviousConnection. It makes the next restore disconnect and drop
     * the saved SNMPv3 entry instead of reinstating the previous connection; that restore consumes
     * the flag.
     */
    private static boolean closePreviousConnection = false;
    /**
     * Connection state recorded with the snapshot; -1 before any snapshot.
     * restoreSnmpv3ConnectionInfo writes it back to ConnectionInfoObject, and the commit paths
     * compare it with 1 to detect that a connection was already open.
     */
    private static int storedConnectionState = -1;
    /**
     * Lock for the changeConnection reentrancy flag, the connect button handling and
     * updateConnectionInfo. The synchronized static accessors further down lock the class object
     * instead, not this one.
     */
    private static final Object semaphore = new Object();
    /**
     * Current connector thread. A Thread can be started only once, so a fresh GenericConnector is
     * installed whenever the dialog opens and after a cancel or a failed attempt.
     */
    private static Connector connector = null;
    /**
     * Set by Connector.cancel for serial connections and cleared at the start of each
     * GenericConnector run.
     */
    private static boolean isCancelSerialConnection = false;
    /**
     * True while a changeConnection call is in progress, so a second call returns at once instead
     * of opening another dialog.
     */
    private static boolean changeConnectionIsStarted=false;
    /**
     * Chosen on each connect button press: an FTP listener for ethernet and a serial listener for
     * serial. Any other type leaves the previous listener in place.
     */
    private static ProtocolListener protocolListener = null;
    /**
     * Makes the missing-parameters dialog appear at most once while the class stays loaded.
     */
    private static boolean informationWindowWasShown = false;
 
    /**
     * Internal Usage.  Do not use.
     * @return protocol listener.
     */
    public static ProtocolListener getProtocolListener() {
        return protocolListener;
    }

    
    /**
     * Returns the connection screen.
     * @return the ConnectionScreen of the system.
     */
    public static ConnectionScreen getConnectionScreen() {
        // Not synchronized; the screen is created on the first call and the same instance is
        // returned afterwards.
        if (null == connectionScreen) {
            connectionScreen = new ConnectionScreen();
        }
        return connectionScreen;
    }

    
    /**
     * If the application has not been connected, this method will force the connection dialog to launch.
     * Afterwards the physical connection and the device type are checked.
     * @throws CSSException if there is anything that prevents the user from connecting
     */
    public static void connectForReadWrite() throws CSSException
    {
        // Ethernet is the requested type. If the application is not already connected over
        // ethernet, this opens the dialog; false means the user still did not end up connected
        // that way.
        if (!requestConnectionType(CONNECTION_TYPE_DEFAULT_VALUE))
            {
                throw new CSSException(true, false, "not_connected");
            }
        
       // Reads the live settings from the info object, not from the file, so these are the values
       // the dialog just committed.
       Object[] connectionInfo = getConnectionInfoFromInfoObj();
       
       try {
           // If the factory throws, the exception is only logged and connectionIfc keeps whatever
           // interface an earlier call set.
           connectionIfc = DeviceInterfaceFactory.getCurrentConnectionObject((String) connectionInfo[0]);
       }
       catch (CSSException ex) {
           LOG.warn("Cannot initialize m_connectioIfc!", ex);
       }
     
       // A result of -99 from checkPhysicalConnection is treated as no physical link, as in the
       // connectors. Only after the link passes does checkDeviceType run, and only a result of 0
       // counts as a match.
       if (connectionIfc.checkPhysicalConnection() !=  (int) -99)
            { 
            if ((connectionIfc.checkDeviceType() == 0))
            {
                return;
            }              
            else
            {
                throw new CSSException(true, "unable_to_verify_device_type_check_settings");
            }             
            }
            else
            {
                throw new CSSException(true, "unable_to_establish_physical_connection_check_settings");
            }
    }
    
    
    /**
     * If the application has not been connected, this method will force the connection dialog
     * to launch for a particular connection type ("ethernet" or "serial").
     * Has no output if connection is already that type.
     * @param requestedType requesting connection type
     * @return true if argument requestedType equals the current type of connection. False otherwise.
     */
    public static boolean requestConnectionType(String requestedType)
    {
        boolean connected = false;
        // Only the exact lowercase strings "ethernet" and "serial" are accepted. Anything else,
        // including null, logs a warning and returns false without opening a dialog.
        if (requestedType != null && (requestedType.equals("ethernet") || requestedType.equals("serial")))
        {
            // The dialog opens when the state is not 1 (not connected) or when the live connection
            // is of another type. Example: connected over serial while ethernet is requested opens
            // the dialog.
            if ((ConnectionInfoObject.getConnectionState() != 1) || !ConnectionInfoObject.getConnectionType().equals(requestedType))
            {
                // The dialog is a modal JDialog, so this call blocks until it closes. That is why
                // the state is checked again right after.
                ConnectionService.changeConnection(requestedType);
            }
            // Re-checked after the dialog. If the user declined, cancelled or the attempt failed,
            // the state or type no longer matches and false is returned.
            if (ConnectionInfoObject.getConnectionState() == 1 && ConnectionInfoObject.getConnectionType().equals(requestedType))
            {
                connected = true;
            }
        }
        else
        {
            LOG.warn("Not requesting the connection for: "+ requestedType); 
        }
        return connected;
    }
    
    
    /**
     * Brings up the Connect dialog.
     */
    public static  void changeConnection(String requestedType)
    {
         // The flag is tested and set under the lock, so only one caller gets past here.
         // Concurrent callers return at once without any dialog.
         synchronized (semaphore) {
             if(changeConnectionIsStarted)
                 return;
             else
                 changeConnectionIsStarted = true;
         }
        try {
            // Starts as true, so a null or unknown type skips the confirmation and opens the
            // dialog directly.
            boolean confirmed = true;
            Object[] connectInfo;
            
            if(requestedType != null)
            {
	            if(requestedType.equals("ethernet"))
                {
                    // The user is asked first; answering no leaves confirmed false and the dialog
                    // is not shown.
                    confirmed = PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "ethernet_connection_is_required");
                }
	            else if(requestedType.equals("serial"))
	            {
	                confirmed = PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "serial_connection_not_established");
	            }
	            else 
	            {
	                LOG.warn("Cannot resolve connetion type: "+ requestedType);
	            }
            }
                
            if (confirmed == true) {
                // The dialog is pre-filled from the saved file, and the device lists are refreshed
                // before the screen builds its choices.
                connectInfo = ConnectionService.getConnectionInfoFromFile();
                devicesByConnection = DeviceInterfaceFactory.getDevicesByConnectionType();  
                ConnectionService.displayConnectionScreen(connectInfo, requestedType);
            }
        } catch (Exception e) {
            // Any Exception from the confirmation, file read or dialog is only logged, so the flag
            // below is still reset.
            LOG.error("Exception occureed while changeConnection()", e);
        }
        // Clearing the flag lets the next request open the dialog again. It is reached after
        // normal completion and after a caught Exception.
        changeConnectionIsStarted=false;
    }
     
    /**
     * Launches connection as though connection had originated from the connection
     * dialog whith given parameters.   Works for ethernet or serial
     * @param connectionType connection type argument.
     * Valid parameters: "ethernet" and "serial"
     * @param deviceType device type
     * @param serialBaud Valid parameters: 9600
     * @param serialPort Valid parameters: COM1, COM2
     * @param ethernetIp Valid parameters: IP address or domain name.
     * @throws CSSException if there is anything that prevents the user from connecting
     */
    public static  void connect(String connectionType, String deviceType, String serialBaud, String serialPort, String ethernetIp) throws CSSException
    {
        // Builds the same six-slot array the dialog produces. The multiplier slot always gets the
        // default, because callers cannot pass one.
        Object[] connectionInfo = new Object[CONNECTION_INFO_SIZE];
        
         // default moscad multiplier
        connectionInfo[0] = connectionType;
        connectionInfo[1] = deviceType;
        connectionInfo[2] = serialBaud;
        connectionInfo[3] = serialPort;
        connectionInfo[4] = ethernetIp;
        connectionInfo[5] = MOSCAD_MULTIPLIER_DEFAULT_VALUE;
        
        // Validation runs first, so bad arguments throw before any interface is built or any
        // shared state changes.
        ConnectionService.validateConnectionInformation(connectionType, deviceType, serialBaud, serialPort, ethernetIp);
        try {
            // Here the factory failure is rethrown as a CSSException that carries the original
            // text, unlike connectForReadWrite, which only logs it.
            connectionIfc = DeviceInterfaceFactory.getConnectionObject((String) connectionInfo[0], (String) connectionInfo[1]);
        } catch (CSSException ex) {
            LOG.warn("Cannot initialize m_connectioIfc!", ex);
            throw new CSSException(true, ex.toString());
        }
        // The settings go into the info object before the physical check, so they remain there
        // even when a later check throws.
        setConnectionInfoToInfoObj(connectionInfo);  
        if (connectionIfc.checkPhysicalConnection() != (int) -99) {
            if ((connectionIfc.checkDeviceType() == 0)) {
                try {
                    // Interface objects take the device type first and the connection type second,
                    // the reverse of the array order.
                    DeviceInterfaceFactory.initializeInterfaceObjects((String) connectionInfo[1], (String) connectionInfo[0]);
                } catch (CSSException ex) {
                    LOG.warn("Cannot initialize m_connectioIfc!", ex);
                    throw new CSSException(true, ex.toString());
                } 
            } else {
                throw new CSSException(true, "unable_to_verify_device_type");
            }
        } else {
            throw new CSSException(true, "unable_to_establish_physical_connection");
        }
    }
    
    
    public static void setConnectionInfoToInfoObj(Object[] connectionInfo)
    {
        // Copies the six slots by toString, so every slot must be non-null; a null slot throws a
        // NullPointerException partway through and leaves the earlier setters applied.
        ConnectionInfoObject.setConnectionType(connectionInfo[0].toString());
        ConnectionInfoObject.setDeviceType(connectionInfo[1].toString());
        ConnectionInfoObject.setBaudRate(connectionInfo[2].toString());
        ConnectionInfoObject.setPort(connectionInfo[3].toString());
        ConnectionInfoObject.setIpAddress(connectionInfo[4].toString());
        ConnectionInfoObject.setMoscadMultiplier(connectionInfo[5].toString());
    }
    
    
    /**
     * Launch CSS Connection dialog with a particular connection ("ethernet" or "serial")
     * highlighted when the dialog opened (and saves the user the work of selecting it!)
     * @param connectionInfo parse final string connection info for this argument
     * @param requestedType requesting connection type for highlighting.
     */
    private static void displayConnectionScreen(Object[] connectionInfo, String requestedType) {
        // Runs in this order: fill the GUI, snapshot the last saved settings and SNMPv3 state for
        // rollback, build and centre the modal dialog, install a fresh GenericConnector, preselect
        // the requested type, then show it. Showing it blocks until the dialog closes.
        getConnectionScreen().setConnectionInfoOnGUI(connectionInfo);
        // The rollback snapshot comes from the file, that is from the last successful save, not
        // from the live info object.
        lastSuccessfulConnectionInfo = getConnectionInfoFromFile();
        // Passing true also saves the device interface object and protocol listener, but only when
        // the current state is connected.
        lastSuccessfulSnmpv3ConnectionInfo = storeSnmpv3ConnectionInfo(true);
        dialogWindow = new JDialog(EngineUtilities.getMainApplicationWindow(), "Connection Configuration", true);
        dialogWindow.pack();
        // pack runs before the fixed size is set; the size then overrides the packed one.
        dialogWindow.setSize(430, 445);
        dialogWindow.setResizable(false);
        int windowLocationX = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
        int windowLocationY = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
        // Centres the dialog. On a 1920 by 1080 screen, x = 1920/2 − 430/2 = 745 and y = 1080/2 −
        // 445/2 = 540 − 222 = 318, using integer division.
        dialogWindow.setLocation(windowLocationX / 2 - dialogWindow.getSize().width / 2, windowLocationY / 2 - dialogWindow.getSize().height / 2);
        // GenericConnector shows this glass pane while it displays a failure and rolls back, which
        // blocks input to the dialog.
        CssGlassPane glassPane = new CssGlassPane(dialogWindow);
        dialogWindow.setGlassPane(glassPane);
        getConnectionScreen().displayConnectionScreen(dialogWindow, getConnectionScreen());
        dialogWindow.getContentPane().add(getConnectionScreen(), "Center");
        // Each opening gets its own connector, because a thread that has already run cannot be
        // started again.
        setConnector(new GenericConnector());
        getConnectionScreen().setSelectedConnection(requestedType);
        dialogWindow.setVisible(true);
    }

    /**
     * Retrieve connection info from information object rather than from file.
     * @return Object[] connectionInfo - parse final string connection info for this.
     */
    private static Object[] getConnectionInfoFromInfoObj() {
        // Builds a new array on each call in the standard slot order. Callers may change it
        // freely; updateConnectionInfoToFile overwrites slot 1, for example.
        Object[] connectionInfo = new Object[CONNECTION_INFO_SIZE];
        connectionInfo[0] = ConnectionInfoObject.getConnectionType();
        connectionInfo[1] = ConnectionInfoObject.getDeviceType();
        connectionInfo[2] = ConnectionInfoObject.getBaudRate();
        connectionInfo[3] = ConnectionInfoObject.getPort();
        connectionInfo[4] = ConnectionInfoObject.getIpAddress();
        connectionInfo[5] = ConnectionInfoObject.getMoscadMultiplier();
        return connectionInfo;
    }
    
    private static Object storeSnmpv3ConnectionInfo(boolean storeProtocolListener) {
        // The state is recorded on every call. The interface object and listener are saved only
        // when connected and when the caller asks for them.
        storedConnectionState = ConnectionInfoObject.getConnectionState();
        if (1 == storedConnectionState && storeProtocolListener) {
            deviceInterfaceObject = DeviceInterfaceFactory.getDeviceInterfaceObject();
            storedProtocolListener = protocolListener;
        }
        // Returns the USM user entry only when both the engine entry and the user entry are set,
        // and null otherwise. A null result means the rollback restores no SNMPv3 session.
        return (null != ConnectionInfoObject.getSnmpv3EngineEntry() && null != ConnectionInfoObject.getSnmpv3UsmUserEntry())? 
                ConnectionInfoObject.getSnmpv3UsmUserEntry() : null;
    }
    
    
    public static void restoreSnmpv3ConnectionInfo() {
        DisconnectionService disconnectionService = DisconnectionService.getService();
        // The attempted address is wrapped before the previous settings are put back, and the
        // previous address is wrapped after. That lets the two be compared.
        InstanceLocker.StringEthernetInterpreter io = new InstanceLocker.StringEthernetInterpreter(ConnectionInfoObject.getIpAddress());
        setConnectionInfoToInfoObj(lastSuccessfulConnectionInfo);
        InstanceLocker.StringEthernetInterpreter lo = new InstanceLocker.StringEthernetInterpreter(ConnectionInfoObject.getIpAddress());
        if (null != io && null != lo) {
            String ioString = io.getCommonConnectionString();
            // If the attempted and previous common connection strings differ, ignoring case, the
            // lock taken for the attempted address is released. If they match, the lock is kept,
            // since it belongs to the connection being restored.
            if (null != ioString && 0 != ioString.compareToIgnoreCase(lo.getCommonConnectionString())) {
                InstanceLocker locker = InstanceLockerFactory.getLocker();
                if (null != locker)  locker.unlockConnection(io);
            }
        }
        // All protocol labels are cleared; updateStatusBarLabels below turns one back on if the
        // restored state is connected.
        EngineUtilities.getMainApplicationWindow().getStatusBar().disableAllProtocols();
        // When shouldRestoreMotoCSSPreviousConnection armed the flag, the previous connection is
        // dropped instead of restored. The state is forced to 0 and the saved SNMPv3 entry is
        // discarded, so the rollback ends disconnected.
        if (closePreviousConnection) {
            closePreviousConnection = false;
            storedConnectionState = 0;
            lastSuccessfulSnmpv3ConnectionInfo = null;
            disconnectionService.disconnect(true, true);
        }
        // A connection was open before the attempt, so its device interface object, listener and
        // disconnect button are reinstated. The device information button is enabled only for the
        // four application families tested below.
        if (storedConnectionState == 1) {
            DeviceInterfaceFactory.setDeviceInterfaceObject(deviceInterfaceObject);
            protocolListener = storedProtocolListener;
            disconnectionService.enableDisconnectButton();
            String deviceType = connectionIfc.getDeviceType();
            if (null != deviceType && (Devices.isConvBrApplication(deviceType) ||
                    Devices.isIsrApplication(deviceType) || Devices.isHpdBrApplication(deviceType) ||
                    Devices.isMsBrApplication(deviceType))) { 
                disconnectionService.enableDeviceInformationButton();
            } else {
                disconnectionService.disableDeviceInformationButton();
            }
        }
        // Puts back the state recorded in the snapshot: 0 after a forced disconnect, otherwise
        // whatever was live when the dialog opened.
        ConnectionInfoObject.setConnectionState(storedConnectionState);
        // The saved user entry is re-applied, and its engine id is taken from the entry itself.
        // The session options and USM user are then installed again; if any entry is null or
        // either call returns false, the connection is dropped.
        if (null != lastSuccessfulSnmpv3ConnectionInfo) {
            ConnectionInfoObject.setSnmpv3EngineEntry(PnmSnmp.snmpv3GetEngineIdFromUsmUserEntry(lastSuccessfulSnmpv3ConnectionInfo));
            ConnectionInfoObject.setSnmpv3UsmUserEntry(lastSuccessfulSnmpv3ConnectionInfo);
            // Cleared so the saved entry is applied at most once.
            lastSuccessfulSnmpv3ConnectionInfo = null;
            if (null == ConnectionInfoObject.getSnmpv3UsmUserEntry() ||
               null == ConnectionInfoObject.getSnmpv3EngineEntry() ||
               !PnmSnmp.snmpv3SetSessionProtocolOptions(ConnectionInfoObject.getIpAddress()) ||
               !PnmSnmp.addUSMUserEntry(ConnectionInfoObject.getSnmpv3UsmUserEntry())) {
                disconnectionService.disconnect(true, true);
            }
        } else {
            // With no saved entry, both SNMPv3 entries are cleared. The status bar then shows
            // serial or SNMPv1 instead of SNMPv3.
            ConnectionInfoObject.setSnmpv3EngineEntry(null);
            ConnectionInfoObject.setSnmpv3UsmUserEntry(null);
        }
        updateStatusBarLabels();
        UIWindow mainApplicationWindow = EngineUtilities.getMainApplicationWindow();
        // The title prefix is rebuilt from the restored settings.
        mainApplicationWindow.setTitlePrefix(ConnectionInfoObject.getConnectionString());
        mainApplicationWindow.setTitle(mainApplicationWindow.getWindowTitle());
    }
    
    /**
     * Reads connection info from properties file.
     * @return Object[] connectionInfo parse final string connection info for this.
     */
    private static Object[] getConnectionInfoFromFile() {
        // Loads the file into the shared Properties and maps the six keys to slots, replacing null
        // entries with defaults. It then updates the snapshot fields. A missing file or any read
        // failure shows an info dialog and returns the defaults, which also reset the snapshot
        // fields.
        Object[] connectionInfo = new Object[CONNECTION_INFO_SIZE];
        FileInputStream fis = null;
        
        if (file.exists()) {
            try {
                 fis = new FileInputStream(file);
                 connectionProperty.load(fis);
                 connectionInfo[0] = connectionProperty.getProperty("connectionType");
                 connectionInfo[1] = connectionProperty.getProperty("deviceType");
                 connectionInfo[2] = connectionProperty.getProperty("serial.baudRate");
                 connectionInfo[3] = connectionProperty.getProperty("serial.port");
                 connectionInfo[4] = connectionProperty.getProperty("ethernet.ip");     
                 connectionInfo[5] = connectionProperty.getProperty("moscad.multiplier");
                 
                 // Defaults are applied before the snapshot fields are set, so on this path those
                 // fields never become null.
                 connectionInfo = defaultEmptyConnectionInfoValues(connectionInfo);
                 
                 connectionType = (String) connectionInfo[0];
                 deviceType = (String) connectionInfo[1];
                 serialPort = (String) connectionInfo[3];
                 ipAddress = (String) connectionInfo[4];
     
             } catch (IOException ex) {
                 LOG.error("IO Exception occureed while getConnectionInfoFromFile()", ex);
                 PnmDialog.info(dialogWindow, "unable_to_get_data_from_properties_file");
                 connectionInfo = setConnectionInfoToDefault();
             } catch (Exception ex) {
                 LOG.error("Exception occureed while getConnectionInfoFromFile()", ex);
                 PnmDialog.info(dialogWindow, "unable_to_get_data_from_properties_file");
                 connectionInfo = setConnectionInfoToDefault();
             }   
         } else {
             LOG.error("Cannot find properties file: " + CONNECTION_PROPERTIES_FILE);
             PnmDialog.info(dialogWindow, "unable_to_find_properties_file");
             connectionInfo = setConnectionInfoToDefault();
         }
         
         // The stream is null when the file is missing or could not be opened. Otherwise it is
         // closed after both the success and the failure paths.
         if(fis != null) {
             try {
                 fis.close();
             } catch (IOException e) {
                 LOG.error("Cannot close file", e);
             }
         }
         
         return connectionInfo;
    }
    
    /**
     * Returns a non null Object[] 
     * @param connectionInfo array that is being checked for null
     * @return a non null Object[]
     */
    private static Object[] defaultEmptyConnectionInfoValues(Object[] connectionInfo) {
        // Returns a new array: non-null slots are copied and null slots get their defaults.
        // Example: a file without moscad.multiplier gives slot 5 the value "1" and logs an error.
        // The input must have at least six elements.
        Object[] connectInfo = new Object[CONNECTION_INFO_SIZE];
        boolean valueIsNull = false;
        
        for(int i=0; i < CONNECTION_INFO_SIZE; i++) {
            
            /* if any of the values are null */
            if(null == connectionInfo[i]) {       
                valueIsNull = true;
                
                switch(i) {
                    case 0:
                        connectInfo[i] = CONNECTION_TYPE_DEFAULT_VALUE;  
                        break;
                    case 1:
                        connectInfo[i] = DEVICE_TYPE_DEFAULT_VALUE;
                        break;
                    case 2:
                        connectInfo[i] = BAUD_RATE_DEFAULT_VALUE;
                        break;
                    case 3:
                        connectInfo[i] = PORT_DEFAULT_VALUE;
                        break;
                    case 4:
                        connectInfo[i] = IP_ADDRESS_DEFAULT_VALUE;
                        break;
                    case 5:
                        connectInfo[i] = MOSCAD_MULTIPLIER_DEFAULT_VALUE;
                        break;
                    default:
                        // default case. do nothing
                        break;
                }    
            }
            else {
                connectInfo[i] = connectionInfo[i];
            }
        }
        
        if(valueIsNull) {
            LOG.error("Connection params have null values. Reset to defaults.");
            // The info dialog appears only on the first time null values are found; later
            // occurrences are only logged.
            if(! ConnectionService.informationWindowWasShown) {
                PnmDialog.info(dialogWindow, "connection_screen_parameters_are_missing");
                ConnectionService.informationWindowWasShown = true;
            }
        }
        return connectInfo;
    }
    
    /**
     * Sets one key on the shared Properties and then stores the whole set. The connection keys
     * last loaded or set are therefore rewritten too. Failures are only logged; no dialog is
     * shown.
     */
    private static void setSnmpv3ConnectionIpAddressToFile(String ipAddress) {
        FileOutputStream fos = null;
        try {
            connectionProperty.setProperty(SNMPV3_IP_ADDRESS_PROPERTY, ipAddress);
            fos = new FileOutputStream(file);
            connectionProperty.store(fos, "Connection Screen Info");
        }
        catch (IOException e) {
            LOG.error("Cannot write to file in setSnmpv3ConnectionIpAddressToFile", e);
        }
        catch (Exception e) {
            LOG.error("Unexpected condition in setSnmpv3ConnectionIpAddressToFile", e);
        }
        if (null != fos) {
            try {
                fos.close();
            }
            catch (IOException e) {
                LOG.error("Cannot close file in setSnmpv3ConnectionIpAddressToFile", e);
            }
        }
    }
    
    
    /**
     * Reloads the file into the shared Properties. Returns null when the file is missing,
     * unreadable or has no SNMPv3 IP key.
     */
    public static String getSnmpv3ConnectionIpAddressFromFile() {
        String ipAddress = null;
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                connectionProperty.load(fis);
                ipAddress = connectionProperty.getProperty(SNMPV3_IP_ADDRESS_PROPERTY);
            }
            catch (IOException e) {
                LOG.error("Cannot read connection properties file in getSnmpv3ConnectionIpAddressToFile()", e);
            }
            catch (Exception ex) {
                LOG.error("Unexpected condition in getSnmpv3ConnectionIpAddressToFile()", ex);
            }   
        } else {
            LOG.error("Cannot find file in getSnmpv3ConnectionIpAddressToFile(): " + CONNECTION_PROPERTIES_FILE);
        }
        if (null != fis) {
            try {
                fis.close();
            }
            catch (IOException e) {
                LOG.error("Cannot close file in getSnmpv3ConnectionIpAddressToFile()", e);
            }
        }
        return ipAddress;
    }
    
    
    /**
     * Writes connection info to properties file.
     * @param connectionInfo parse final string connection info for this.  
     */
    private static void setConnectionInfoToFile(Object[] connectionInfo) {
        
        // Each slot is converted with toString, so a null slot throws a NullPointerException. The
        // generic catch reports it with the same dialog as a write failure. The store rewrites the
        // whole file, including any SNMPv3 IP key held in the shared Properties.
        FileOutputStream fos = null;
        Object[] connectInfo = connectionInfo;
        
        try {
            connectionProperty.setProperty("connectionType", connectInfo[0].toString());
            connectionProperty.setProperty("deviceType", connectInfo[1].toString());
            connectionProperty.setProperty("serial.baudRate", connectInfo[2].toString());        
            connectionProperty.setProperty("serial.port", connectInfo[3].toString());
            connectionProperty.setProperty("ethernet.ip", connectInfo[4].toString());
            connectionProperty.setProperty("moscad.multiplier", connectInfo[5].toString());
            
            fos = new FileOutputStream(file);
            connectionProperty.store(fos, "Connection Screen Info");
            
        } catch (IOException ex) {
            LOG.error("Unable write to file in setConnectionInfoToFile()", ex);
            PnmDialog.info(dialogWindow, "unable_to_save_data_to_properties_file");
        } catch (Exception ex) {
            LOG.error("Unexpected exception in setConnectionInfoToFile()", ex);
            PnmDialog.info(dialogWindow, "unable_to_save_data_to_properties_file"); 
        }
        
        if(fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                LOG.error("Cannot close file", e);
            }
        }
    }
    
    /**
     * Verifies that a particular deviceName has been found from the collection of
     * device types valid for the registered connection type
     * 
     * @param deviceName device name reported by the device
     * @param connectionType connection interface type
     * @return true if the type is found, false otherwise.
     */
    @SuppressWarnings("unchecked")
    public static boolean verifyDeviceType(String deviceName, String connectionType) {
        // The device list is looked up with the live connection type from ConnectionInfoObject.
        // The connectionType argument only drives the ethernet filter and the extra-parameter
        // lookup. The first recipe device type with an extra parameter that prefixes deviceName
        // wins and is written into the info object.
        boolean foundDevice = false;
        
        try {
            recipeFileManager = new RecipeFileManager();
            // An unknown connection type yields a null Vector; the loop then never runs and false
            // is returned.
            Vector<String> tempEpgDevices = (Vector<String>) recipeFileManager.getDevicesByConnectionType().get(ConnectionService.getConnectionType());
            
            boolean isEthernet = ConnectionService.INTERFACE_TYPE_ETHERNET.equals(connectionType);
            boolean is3600OnlyCSS = ConnectionScreen.is3600OnlyCSS();
            for (int i=0;tempEpgDevices !=null && i < tempEpgDevices.size(); i++) {
                String deviceType = tempEpgDevices.get(i).toString();
                
                // When is3600OnlyCSS is on and the interface is ethernet, only device types that
                // pass this substring test are considered.
                if(is3600OnlyCSS && isEthernet && !deviceType.contains("3600")) {
                  continue;
                }
                
                for(Object device : recipeFileManager.getExtraParams(deviceType, connectionType)) {
                    // Prefix match. Example: a reported name "ABC-200 v1" matches an extra
                    // parameter "ABC-200". The inner break stops at the first match, and the check
                    // below then ends the outer loop.
                    if(deviceName.startsWith(device.toString())) {
                        foundDevice = true;
                        break;
                    }
                }
                if (foundDevice) {
                    // Side effect: the live device type is replaced with the matching recipe
                    // device type.
                    ConnectionInfoObject.setDeviceType(deviceType);
                    break;
                }
            }//end for each type of device
        } 
        catch (CSSException ex) {
            // A CSSException from the recipe manager is only logged. The method then returns
            // whatever foundDevice holds, normally false.
            LOG.warn("Cannot verify device type", ex);
        }
        return foundDevice;
    }
    
    
    public static void connectBtnActionPerformed() {
        // Refuses to connect until the core SNMP multiplexer exists. The screen is reset so the
        // user can press connect again.
        if (null == ProtocolMultiplexer.getCoreProtocolMultiplexer()) {
            PnmDialog.error(dialogWindow, "Initialization of the SNMP protocol has not been finished.\n" +
                    "Please wait a few seconds and retry the operation.");
            getConnectionScreen().resetScreenComponents();
            return;
        }       
        try{
            // Under the shared lock, the GUI values become the live settings, and then the
            // connector thread starts. This method returns right away; the thread reports success
            // or failure itself.
            synchronized(semaphore) {
                Object[] connectionInfo = getConnectionScreen().getConnectionInfoFromGUI();
                connectionIfc = DeviceInterfaceFactory.getConnectionObject((String) connectionInfo[0]);
                if (((String) connectionInfo[0]).equalsIgnoreCase("ethernet")) {
                    protocolListener = new FtpProtocolListener();   
                } else if (((String) connectionInfo[0]).equalsIgnoreCase("serial")) {
                    protocolListener = new SerialProtocolListener();
                }
                setConnectionInfoToInfoObj(connectionInfo);
                dialogWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // A thread can be started only once. Starting an already used connector throws
                // IllegalThreadStateException, which the catch below turns into a cancel and an
                // error dialog.
                connector.start();
            }
        }catch(Exception ex){     
            LOG.warn("Unexpectect exception while trying to connect", ex);
            // Any live connector is cancelled so its rollback runs before the error is shown.
            if (null != connector) {
                connector.cancel();
            }
            PnmDialog.error(dialogWindow, "unable_to_establish_connection");
            getConnectionScreen().resetScreenComponents();
        }
    }
    
    // Returns true if the connection type or the IP address differs, or if the comparison fails.
    public static boolean checkIfConnectionChanged(Object [] nodes, Object [] config_data) {
        // Compares only the type slot and the IP slot, ignoring case. Example: ("ethernet",
        // address A) against ("ETHERNET", address A) gives false. A null value, a short array or a
        // non-String slot throws, and that counts as changed.
        try {
            String nodesType = (String) nodes[0];
            String configDataType = (String) config_data[0];  
            String nodesIP = (String) nodes[4];
            String configDataIP = (String) config_data[4];  
            boolean result = ! nodesType.equalsIgnoreCase(configDataType);
            if (result == false) {       
                result = ! nodesIP.equalsIgnoreCase(configDataIP);
            }   
            return result;
        }
        catch (Exception ex) {
            LOG.warn("Unexpected exception while checking for connection change", ex);
            return true;
        }    
    }
    
    /**
     * Cancel connection in progress.
     * @param cancelDialog connection
     */
    public static void cancelBtnActionPerformed(JDialog cancelDialog) {   
        // The connector is cancelled only if its thread is still running, but its window is always
        // closed. A GenericConnector cancel installs a fresh connector, which the setConnector
        // call here then clears, so the field ends up null.
        if (null != connector) {
            if (connector.isAlive()) {
                connector.cancel();
            }
            connector.closeWindow();
            setConnector(null);
        } else if (null != cancelDialog) {
            // With no connector, the given dialog is simply hidden.
            cancelDialog.setVisible(false);
        } else {
            LOG.error("Cannot cancel! Both m_connector and g_window are null!");
        }
    }
      
    /**
    * Returns the list of device types available for the given type of connection.
    */
    public static String[] deviceTableToDeviceList(String connectionType) {
        // Returns null when the type has no entry, for example before any dialog has opened and
        // filled the map. Elements are cast to String in their stored order.
        String [] deviceList = null;
        Vector<?> deviceTypes = ((Vector<?>) devicesByConnection.get(connectionType));
        if (null != deviceTypes) { 
            int size = deviceTypes.size();
            deviceList = new String [size];
            for (int i = 0; i < size; i++) {
                deviceList[i] = (String) deviceTypes.elementAt(i);
            }
        } else {
            LOG.warn("deviceTypeListFromHashtable == null");
        }
        return deviceList;
    }
    
    /**
     * Returns an array of connection info set to the default values and stores them as the current values.
     * @return connection info with default values
     */
    public static Object[] setConnectionInfoToDefault() {
        // Resets only the returned array and the snapshot fields; neither the file nor
        // ConnectionInfoObject is touched.
        Object[] connectionInfo = new Object[CONNECTION_INFO_SIZE];
        connectionInfo[0] = CONNECTION_TYPE_DEFAULT_VALUE;
        connectionInfo[1] = DEVICE_TYPE_DEFAULT_VALUE;
        connectionInfo[2] = BAUD_RATE_DEFAULT_VALUE;
        connectionInfo[3] = PORT_DEFAULT_VALUE;
        connectionInfo[4] = IP_ADDRESS_DEFAULT_VALUE;
        connectionInfo[5] = MOSCAD_MULTIPLIER_DEFAULT_VALUE;   
        
        //update core screen configs...
        connectionType = (String) connectionInfo[0];
        deviceType = (String) connectionInfo[1];
        serialPort = (String) connectionInfo[3];
        ipAddress = (String) connectionInfo[4];
        
        return connectionInfo;
    }// end setConnectionInfoToDefault()

    
    // Checks whether the given connection info differs from the one last read from the properties file.
    public static boolean hasConnectionChanged(Object[] updateTo){
        // Compares slots 0, 1, 3 and 4 with the snapshot fields; baud rate and multiplier are
        // ignored. Every slot of updateTo that is compared must be non-null, because equals is
        // called on it.
        boolean connectionHasChanged = false;
        
        // Any difference sets the reset flag. A change counts when the type and port are the same,
        // or when the new type is not serial. Example: same type and port with a new IP gives
        // true.
        if (! (((updateTo[0]).equals(connectionType)) && ((updateTo[1]).equals(deviceType)) && ((updateTo[3]).equals(serialPort))&& ((updateTo[4]).equals(ipAddress)))){
            CSSUtilities.setResetFlag(true);
            // The remaining cases are switching to serial, or serial with a different port. In
            // those cases the device check below can turn the change into a switch to serial that
            // is not reported as changed.
            if((((updateTo[0]).equals(connectionType)) && ((updateTo[3]).equals(serialPort))) || (!((updateTo[0]).equals("serial")))){
                connectionHasChanged = true;
            }else{
                
                // if devices from new and old connection types are the same and need to do device type check
                if(checkDeviceTypeAfterConnectionSwitch(deviceType)){
                    changeConnectionTypeToSerial();
                }else
                {
                    connectionHasChanged = true;
                }
            }
        }
        return connectionHasChanged;
    }
    
    // Checks whether the given device type starts with the device type of the current connection interface.
    private static boolean checkDeviceTypeAfterConnectionSwitch(String tempDeviceType){
        String tempDeviceType2 ="";
        boolean devicesMatch = false;
        
        // Asks the current interface for its device type. A null result never matches; otherwise
        // the argument must start with it, and the argument itself must be non-null.
        tempDeviceType2 = connectionIfc.getDeviceType();
        if((tempDeviceType2 != null) && tempDeviceType.startsWith(tempDeviceType2))
        {
            devicesMatch = true;
        }
        return devicesMatch;
    }
    
    //closes the current operation screen, and resets core components for serial connection.
    private static void changeConnectionTypeToSerial(){
        // Closes the open operation screen, enables the serial menu choices and clears the reset
        // flag that hasConnectionChanged set.
        ScreenManagerProxy.closeScreen();
        CssDefaultMenuHandler.enableSerialMenuChoices(EngineUtilities.getMainApplicationWindow());
        CSSUtilities.setResetFlag(false);
    }
    
    private static void updateConnectionInfo() {
        try {
            // Commits a verified connection. GenericConnector calls this after it has taken the
            // connection lock. It releases the previous connection's lock when needed, sets state
            // 1, saves the settings, updates buttons, status bar and title, builds interface
            // objects and finally runs validation.
            synchronized (semaphore) {
                boolean connectionHasChanged = false;
                Object[] connectionInfo = getConnectionInfoFromInfoObj();
                DisconnectionService disconnectionService = DisconnectionService.getService();
                // hasConnectionChanged always runs, because it is the left operand, so its
                // reset-flag side effects happen even when nothing was connected. On a change to a
                // live connection, the old settings are reapplied briefly so unlockConnection
                // builds the old connection's interpreter; a disconnect follows only when the type
                // differs.
                if ((connectionHasChanged = hasConnectionChanged(connectionInfo)) && (1 == storedConnectionState)) {
                    setConnectionInfoToInfoObj(lastSuccessfulConnectionInfo);
                    unlockConnection();
                    if (!ConnectionInfoObject.getConnectionType().equals(connectionInfo[0])) {
                        disconnectionService.disconnect(false, true);
                    }
                    setConnectionInfoToInfoObj(connectionInfo);
                } else if (!ConnectionInfoObject.getConnectionType().equals(lastSuccessfulConnectionInfo[0])) {
                    setConnectionInfoToInfoObj(lastSuccessfulConnectionInfo);
                    unlockConnection();
                    setConnectionInfoToInfoObj(connectionInfo);
                }
                // State 1 is set before saving, and the new settings become the file contents.
                ConnectionInfoObject.setConnectionState(1);
                setConnectionInfoToFile(connectionInfo);
                disconnectionService.enableDisconnectButton();
                String deviceType = connectionIfc.getDeviceType();
                if (null != deviceType && (Devices.isConvBrApplication(deviceType) ||
                        Devices.isIsrApplication(deviceType) || Devices.isHpdBrApplication(deviceType) ||
                        Devices.isMsBrApplication(deviceType))) { 
                    disconnectionService.enableDeviceInformationButton();
                } else {
                    disconnectionService.disableDeviceInformationButton();
                }
                UIWindow mainWnd = EngineUtilities.getMainApplicationWindow();
                mainWnd.getStatusBar().disableAllProtocols();
                updateStatusBarLabels();
                
                // Interface objects are rebuilt only for a changed connection or when none exist
                // yet. Arguments are the device type, then the connection type.
                if (connectionHasChanged || DeviceInterfaceFactory.getDeviceInterfaceObject() == null) {
                    DeviceInterfaceFactory.initializeInterfaceObjects((String) connectionInfo[1], (String) connectionInfo[0]);
                }
                // The success dialog appears before validateOnConnect. A later validation failure
                // throws, and the catch below disconnects and shows an error.
                PnmDialog.info(dialogWindow, "css_connection_successful");
                mainWnd.setTitlePrefix(ConnectionInfoObject.getConnectionString());
                mainWnd.setTitle(mainWnd.getWindowTitle());
                getConnectionScreen().resetScreenComponents();
                if (!EngineUtilities.validateOnConnect()) {
                    throw new CSSException(true, "Validation after connection has failed");
                }
                // For a session with the fixed SNMPv3 user name, the IP is saved to the file, and
                // the user entry is kept so the next GenericConnector can reconnect without
                // prompting.
                if (shouldStoreSnmpv3ConnectionInfo()) {
                    setSnmpv3ConnectionIpAddressToFile(ConnectionInfoObject.getIpAddress());
                    lastSuccessfulMotoCssConnectionInfo = storeSnmpv3ConnectionInfo(false);
                }
            }
        } catch (CSSException ex) {
            // Only CSSException is caught here. Other exceptions propagate to the connector's run,
            // which disconnects and rolls back.
            LOG.warn("Unexpected exception while updating connection info", ex);
            DisconnectionService.getService().disconnect(true, false);
            PnmDialog.error(dialogWindow, "unable_to_establish_connection");
        }
    } 
    
    /*
     * Private method that is used for unlocking connections.
     */
     private static void unlockConnection() {
        // The interpreter type follows the live connection type, which is why callers briefly put
        // back the old settings before calling this. Any type other than "ethernet" is handled as
        // serial.
        InstanceLocker locker = InstanceLockerFactory.getLocker();
        InstanceLocker.ConnectionInterpreter interpreter;
        if (ConnectionInfoObject.getConnectionType().equals("ethernet")) {
            interpreter = new InstanceLocker.EthernetConnectionInterpreter();
        }
        else {  // It is a serial connection.
            interpreter = new InstanceLocker.SerialConnectionInterpreter();
        }
        locker.unlockConnection(interpreter);
    }
    
    /**
     * Updates connection info to the CSS properties file, using the current connection info object.
     * @param deviceType device type to store
     */
    public static void updateConnectionInfoToFile(String deviceType) {
        LOG.enter("updateConnectionInfoToFile", new Object [] {deviceType});
        // Only the file gets the new device type; the live info object keeps its current one.
        Object [] conn = getConnectionInfoFromInfoObj();
        conn[1] = deviceType;
        setConnectionInfoToFile(conn);
        LOG.exit("updateConnectionInfoToFile");
    }
    
    
    /**
     * Validates the connection information before connect.
     * @param connectionType connectionType argument.
     * Valid parameters: "ethernet" and "serial"
     * @param deviceType device type
     * @param serialBaud Valid parameters: 9600
     * @param serialPort Valid parameters: COM1, COM2
     * @param ethernetIp Valid parameters: IP address or domain name.
     * @throws CSSException if there is anything that prevents the user from connecting
     */
    private static void validateConnectionInformation(String connectionType, String deviceType, String serialBaud, String serialPort,
            String ethernetIp) throws CSSException {
        // Case-insensitive checks. Ethernet needs the validator to return 0; serial accepts only
        // COM1 or COM2 at 9600. Any other type is rejected, and a null connectionType throws a
        // NullPointerException instead.
        if (connectionType.equalsIgnoreCase("ethernet")) {
            if(IpAddressValidater.validateIpAndDomainName(ethernetIp) != 0) {
                throw new CSSException(true, "Invalid IP Address");
            }
        } else if (connectionType.equalsIgnoreCase("serial")) {
            if (!serialPort.equalsIgnoreCase("COM1") && !serialPort.equalsIgnoreCase("COM2")) {
                throw new CSSException(true, "Invalid Port Type");
            }
            if (!serialBaud.equalsIgnoreCase("9600")) {
                throw new CSSException(true, "Invalid Baud Rate");
            }
        } else {
            throw new CSSException(true, "Invalid Connection Type");
        }
    }
    
    /**
     * Gets currently set connection type
     * @return connection type
     */
    public static String getConnectionType() {
        // These getters read ConnectionInfoObject live, not the snapshot fields of this class.
        return ConnectionInfoObject.getConnectionType();
    }
    
    /**
     * Gets currently set device type
     * @return device type
     */
    public static String getDeviceType() {
        return ConnectionInfoObject.getDeviceType();
    }
    
    /**
     * Gets currently set serial baud
     * @return serial baud
     */
    public static String getSerialBaudRate() {
        return ConnectionInfoObject.getBaudRate();
    }
    
    /**
     * Gets currently set serial port
     * @return serial port
     */
    public static String getSerialPort() {
        return ConnectionInfoObject.getPort();
    }
    
    /**
     * Gets currently set ethernet ip
     * @return ethernet ip
     */
    public static String getIPAddress() {
        return ConnectionInfoObject.getIpAddress();
    }
    
    /**
     * Get the MOSCAD Multiplier
     * @return multiplier
     */
    public static String getMultiplier() {
        return ConnectionInfoObject.getMoscadMultiplier();
    }
    
    public static boolean shouldRestoreMotoCSSPreviousConnection() {
        boolean shouldRestore = true;
        // When the snapshot held an SNMPv3 entry and the live IP equals the last saved IP, this
        // returns false and arms closePreviousConnection. The next restore then disconnects
        // instead of reinstating.
        if (null != lastSuccessfulSnmpv3ConnectionInfo && 
                ConnectionInfoObject.getIpAddress().equals((String) lastSuccessfulConnectionInfo[4])) {
            closePreviousConnection = true;
            shouldRestore = false;
        }
        return shouldRestore;
    }
    
    private static boolean isLastSuccessfullMotoCssConnectionInfoStored() {
        // The only assignment stores a non-null entry, because shouldStoreSnmpv3ConnectionInfo
        // requires both entries; so once set, this stays true.
        return (null != lastSuccessfulMotoCssConnectionInfo);
    }
    
    private static boolean shouldStoreSnmpv3ConnectionInfo() {
        // True only when both SNMPv3 entries are present and the user name taken from the entry
        // equals the fixed name, compared case-sensitively.
        String userName = PnmSnmp.snmpv3GetUserNameFromUsmUserEntry(ConnectionInfoObject.getSnmpv3UsmUserEntry());
        return (null != userName) && (null != ConnectionInfoObject.getSnmpv3EngineEntry() &&
                null != ConnectionInfoObject.getSnmpv3UsmUserEntry() && userName.equals("MotoCSS"));
    }
    
    
    public static boolean isSnmpv3ConnectionEstablished(String userName) {
        // Requires state 1, an ethernet type and both SNMPv3 entries. A null userName accepts any
        // user; otherwise the names must match exactly.
        String snmpUserName = PnmSnmp.snmpv3GetUserNameFromUsmUserEntry(ConnectionInfoObject.getSnmpv3UsmUserEntry());
        return (null != snmpUserName) && (null != ConnectionInfoObject.getSnmpv3EngineEntry() &&
                null != ConnectionInfoObject.getSnmpv3UsmUserEntry() &&
                1 == ConnectionInfoObject.getConnectionState() &&
                ConnectionInfoObject.getConnectionType().equals("ethernet") &&
                (null == userName || snmpUserName.equals(userName)));
    }
    
    /**
     * Locks the class object, not the shared lock object.
     */
    public synchronized static boolean isCancelSerialConnection() {
        return isCancelSerialConnection;
    }
    
    /**
     * Checks if connection is SNMPv3
     * @return whether or not connection is SNMPv3
     */
    public static boolean isSnmpv3Connection() {
        // Checks only the entries and the type, not the connection state; updateStatusBarLabels
        // calls it after it has checked the state.
        return (null != ConnectionInfoObject.getSnmpv3EngineEntry() &&
                null != ConnectionInfoObject.getSnmpv3UsmUserEntry() &&
                ConnectionInfoObject.getConnectionType().equals("ethernet"));
    }
    
    
    public synchronized static Connector getConnector() {
        return connector;
    }
    
    
    /**
     * Connector.cancel calls this from the connector thread, while the UI calls the other
     * accessors; all of them lock the class object.
     */
    public synchronized static void setConnector(Connector connector) {
        ConnectionService.connector = connector;
    }
    
    
    public synchronized static boolean isConnectorRunning() {
        // False when no connector is installed or its thread has not started or has already
        // finished.
        return ((null != connector) && connector.isAlive());
    }
    
    
    private static void updateStatusBarLabels() {
        // Enables exactly one label when connected: serial, else SNMPv3 when both entries exist,
        // else SNMPv1. Callers clear all labels first.
        if (1 == ConnectionInfoObject.getConnectionState()) {
            if (ConnectionInfoObject.getConnectionType().equalsIgnoreCase("serial")) {
                EngineUtilities.getMainApplicationWindow().getStatusBar().enableProtocolLabel(UIStatusBar.SERIAL);
            }
            else if (isSnmpv3Connection()) {
                EngineUtilities.getMainApplicationWindow().getStatusBar().enableProtocolLabel(UIStatusBar.SNMPV3);
            }
            else {  // if SNMP version 1, the connection is through FTP.
                EngineUtilities.getMainApplicationWindow().getStatusBar().enableProtocolLabel(UIStatusBar.SNMPV1);
            }
        }
        else {
            LOG.trace("Not Connected");
        }
    }
    
    /**
     * Abstract connector
     */
    public abstract static class Connector extends Thread {
        /**
         * Connector is a one-shot thread whose run drives a connection attempt. cancel raises a
         * flag that the run loop checks between tasks; it does not interrupt the thread, so a
         * blocking call in progress finishes first.
         */
        private static final CssLogger LOG = CssLogger.getCssLogger(Connector.class);
        /**
         * Connectors clear this once the device type is verified. From then on cancel does nothing
         * while the connection is committed.
         */
        private boolean isCancelAllowed = true;
        /**
         * Volatile because cancel sets it from another thread while the run loop reads it.
         */
        protected volatile boolean m_isCancel = false;

    
        
        public synchronized boolean isCancelAllowed() {
            return isCancelAllowed;
        }

        public synchronized void setCancelAllowed(boolean isCancelAllowed) {
            this.isCancelAllowed = isCancelAllowed;
        }
        
        
        /**
         * Synchronized on the connector. When cancelling is allowed, the service's connector is
         * cleared and the flag raised. For serial, the serial cancel flag is set and an
         * information screen thread starts; otherwise the rollback runs immediately on the calling
         * thread.
         */
        public synchronized void cancel() {
            
            if(isCancelAllowed()) {
                ConnectionService.setConnector(null);
                m_isCancel = true;
                if (ConnectionInfoObject.getConnectionType().equals("serial")) {
                    ConnectionService.isCancelSerialConnection = true;
                    InformationScreen screen = new InformationScreen();
                    new Snmpv3Utils.InformationScreenThread(3, screen, ConnectionService.connectionIfc,
                            OPERATION_IS_BEING_CANCELLED_PLEASE_WAIT).start();
                }
                else {
                    restoreSnmpv3ConnectionInfo();
                }
            }
        }


        /**
         * Called after a successful commit or when the cancel button is used, to release the
         * window that started the attempt.
         */
        public abstract void closeWindow();
        
    }

    
    
    private final static class GenericConnector extends ConnectorToolbox {
        
        private static final CssLogger LOG = CssLogger.getCssLogger(GenericConnector.class);
        /**
         * True while stored credentials are being tried. A failure while building the user entry,
         * setting session options or checking the device type clears it and switches to the
         * password prompt.
         */
        protected boolean tryToEstablishConnUsingStoredInfo = false;     
        
        private GenericConnector() {
            super();
        }
        
        /**
         * Resets and closes the connection screen and restores the dialog's cursor.
         */
        @Override
        public void closeWindow() {
            getConnectionScreen().resetScreenComponents();
            getConnectionScreen().closeScreen();
            dialogWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        /**
         * After the base cancel clears the field, a fresh connector is installed so the dialog can
         * try again. This also happens when cancelling was not allowed.
         */
        @Override
        public synchronized void cancel() {
            super.cancel();
            ConnectionService.setConnector(new GenericConnector());
        }
        
        /**
         * Task loop for dialog-driven attempts. Ethernet with SNMPv3 runs: lock check, physical
         * check, version probe, stored or prompted credentials, session options, time sync, local
         * interface, device type. SNMPv1 ethernet and serial skip from the probe or the physical
         * check straight to the local interface. Success returns from inside the loop; any other
         * exit reports the error and rolls back.
         */
        @Override
        public void run() {
            Object snmpv3UsmUserEntry = null;
            Object snmpv3EngineEntry = null;
            // Cleared so a cancel from an earlier serial attempt does not carry over.
            isCancelSerialConnection = false;
            DisconnectionService disconnectionService = DisconnectionService.getService();
            try {
                // State 0 during the attempt. The previous state is already kept in
                // storedConnectionState for rollback.
                ConnectionInfoObject.setConnectionState(0);
                // Old SNMPv3 entries and the local interface address are cleared so that values
                // from an earlier connection cannot leak into this one.
                if (!m_isCancel) {
                    ConnectionInfoObject.setSnmpv3EngineEntry(null);
                    ConnectionInfoObject.setSnmpv3UsmUserEntry(null);
                    ConnectionInfoObject.setLocalInterfaceIpAddress(null);
                }
                InstanceLocker locker = InstanceLockerFactory.getLocker();
                InstanceLocker.ConnectionInterpreter io = null;
                // One interpreter serves both the lock check and the final lock, chosen by the
                // live type; any non-ethernet type is handled as serial.
                if (ConnectionInfoObject.getConnectionType().equals("ethernet")) {
                    io = new InstanceLocker.EthernetConnectionInterpreter();
                }
                else {  // It is a serial connection.
                    io = new InstanceLocker.SerialConnectionInterpreter();
                }
                // Runs until cancel raises the flag or a task sets taskStatus false. The logged
                // nextTask shows which step was reached.
                while (!m_isCancel && taskStatus) {
                    LOG.trace("Connecting: nextTask = "+nextTask);
                    switch (nextTask) {
                        case IS_CONNECTION_LOCKED:
                            // A locked connection stops the loop with the default error message,
                            // because no task has replaced it yet.
                            if (locker.isConnectionLocked(io)) {
                                taskStatus = false;
                                break;
                            }
                            nextTask = CHECK_PHYSICAL_CONNECTION_WITH_DEVICE;
                            break;
                        case CHECK_PHYSICAL_CONNECTION_WITH_DEVICE:
                            // Set before the check so that a failure here reports the
                            // physical-link message.
                            errorMessage = UNABLE_TO_ESTABLISH_PHYSICAL_CONNECTION;
                            // The round-trip result is kept and passed to the SNMP version probe.
                            rtt = connectionIfc.checkPhysicalConnection();
                            if (rtt == (int) -99) {   // if physical connection is invalid
                                if (!m_isCancel) {
                                    disconnectionService.disconnect(true, false);  // true indicates 'disconnect locks'
                                }
                                taskStatus = false;
                                break;
                            }
                            if (ConnectionInfoObject.getConnectionType().equals("ethernet")) {
                                nextTask = CHECK_DEVICE_SNMP_VERSION;
                            } else {
                                nextTask = FIND_LOCAL_INTERFACE_IP_ADDRESS;
                            }
                            // Prepares the message for a later device type failure; the variant
                            // depends on is3600OnlyCSS.
                            if (!ConnectionScreen.is3600OnlyCSS()) {
                                errorMessage = "unable_to_verify_device_type";
                            } else {
                                errorMessage = "unable_to_verify_device_type_3600";
                            }
                            break;
                        case CHECK_DEVICE_SNMP_VERSION:
                            snmpv3EngineEntry = PnmSnmp.snmpCheckDeviceVersion(ConnectionInfo.getDeviceIpAddress(), rtt);
                            // A null engine entry means SNMPv3 is not used. The flow skips all
                            // credential steps and continues as SNMPv1.
                            if (null == snmpv3EngineEntry) {
                                nextTask = FIND_LOCAL_INTERFACE_IP_ADDRESS;
                                break;
                            }
                            // If an earlier connection with the fixed user name was stored, its
                            // credentials are tried first; otherwise the user is prompted.
                            if (ConnectionService.isLastSuccessfullMotoCssConnectionInfoStored()) {
                                nextTask = SET_SNMPV3_CONNECTION_PARAMS;
                                tryToEstablishConnUsingStoredInfo = true;
                            }
                            else {
                                nextTask = PROMPT_FOR_SNMPv3_CREDENTIALS;
                            }
                            // After a cancel the entry is not published, so the rollback does not
                            // see partial state.
                            if (!m_isCancel) {
                                ConnectionInfoObject.setSnmpv3EngineEntry(snmpv3EngineEntry);
                            }
                            break;
                        case SET_SNMPV3_CONNECTION_PARAMS:
                            if (tryToEstablishConnUsingStoredInfo) {
                                snmpv3UsmUserEntry = PnmSnmp.snmpv3UpdateConnectionParameters(ConnectionInfoObject.getSnmpv3EngineEntry(),
                                    PnmSnmp.snmpv3GetUserNameFromUsmUserEntry(lastSuccessfulMotoCssConnectionInfo),
                                    PnmSnmp.snmpv3GetAuthPassFromUsmUserEntry(lastSuccessfulMotoCssConnectionInfo),
                                    PnmSnmp.snmpv3GetPrivPassFromUsmUserEntry(lastSuccessfulMotoCssConnectionInfo),
                                    PnmSnmp.snmpv3GetSecurityLevelFromUsmUserEntry(lastSuccessfulMotoCssConnectionInfo));
                                // Rejected stored credentials are not an error: the loop falls
                                // back to the prompt.
                                if (null == snmpv3UsmUserEntry) {
                                    tryToEstablishConnUsingStoredInfo = false;
                                    nextTask = PROMPT_FOR_SNMPv3_CREDENTIALS;
                                    break;
                                }
                            }
                            else {
                                // Parameters for the new connection are stored in the result vector.
                                snmpv3UsmUserEntry = PnmSnmp.snmpv3UpdateConnectionParameters(ConnectionInfoObject.getSnmpv3EngineEntry(),
                                            (String)result.elementAt(1), (byte[])result.elementAt(2),
                                            (byte[])result.elementAt(3), (String)result.elementAt(4));
                                if (null == snmpv3UsmUserEntry) {
                                    if (!m_isCancel) {
                                        disconnectionService.disconnect(true, false);
                                    }
                                    taskStatus = false;
                                    break;
                                }
                                // The two password byte arrays are wiped once the user entry has
                                // been built.
                                Snmpv3Utils.clearArray((byte[]) result.elementAt(2));
                                Snmpv3Utils.clearArray((byte[]) result.elementAt(3));
                            }
                            if (!m_isCancel) {
                                ConnectionInfoObject.setSnmpv3UsmUserEntry(snmpv3UsmUserEntry);
                            }
                            nextTask = SET_SNMPV3_SESSION_PARAMS;
                            break;
                        case SET_SNMPV3_SESSION_PARAMS:
                            // Failed session options are retried with the prompt when stored
                            // credentials were in use; otherwise the attempt stops with a
                            // disconnect.
                            if (!PnmSnmp.snmpv3SetSessionProtocolOptions(ConnectionInfoObject.getIpAddress())) {
                                if (tryToEstablishConnUsingStoredInfo) {
                                    tryToEstablishConnUsingStoredInfo = false;
                                    nextTask = PROMPT_FOR_SNMPv3_CREDENTIALS;
                                    break;
                                }
                                if (!m_isCancel) {
                                    disconnectionService.disconnect(true, false);
                                }
                                taskStatus = false;
                                break;
                            }
                            nextTask = SYNCHRONIZE_SNMPV3_TIME;
                            break;
                        case SYNCHRONIZE_SNMPV3_TIME:
                            // The time sync result is not checked; the flow always continues.
                            PnmSnmp.snmpv3SyncTime(ConnectionInfoObject.getSnmpv3UsmUserEntry());
                            nextTask = FIND_LOCAL_INTERFACE_IP_ADDRESS;
                            break;
                        case FIND_LOCAL_INTERFACE_IP_ADDRESS:
                            // A null result leaves the local interface address unset, as it was
                            // cleared at the start of the run.
                            String ipAddressLocal = connectionIfc.findActiveLocalInterface();
                            if (null != ipAddressLocal) {
                                ConnectionInfoObject.setLocalInterfaceIpAddress(ipAddressLocal);
                            }
                            nextTask = VERIFY_DEVICE_TYPE;
                            break;
                        case VERIFY_DEVICE_TYPE:
                            // The code is kept in error for the final message.
                            if ((error = connectionIfc.checkDeviceType()) != 0) {
                                if (!m_isCancel) {
                                    // Stored credentials can pass the SNMP steps and still fail
                                    // the device check, so the loop retries once more through the
                                    // prompt.
                                    if (tryToEstablishConnUsingStoredInfo) {
                                        tryToEstablishConnUsingStoredInfo = false;
                                        nextTask = PROMPT_FOR_SNMPv3_CREDENTIALS;
                                        break;
                                    }
                                    // Get Serial Credentials
                                    if (null != getProtocolListener().isCancelButtonPressed()) {
                                        if (getProtocolListener().isCancelButtonPressed()) {  // user canceled the serial dialog
                                            disconnectionService.disconnect(true, false);
                                            ConnectionService.getConnectionScreen().resetScreenComponents();
                                            this.cancel();
                                            break;
                                        } else if (null == ConnectionInfoObject.getSerialCredentials()) {            
                                            errorMessage = "unable_to_login_to_device";
                                        }
                                    }
                                    disconnectionService.disconnect(true, false);
                                    taskStatus = false;
                                }
                            } else {
                                //used to prevent cancel until all connection objects are set up
                                setCancelAllowed(false);
                                // With cancelling disabled, the lock is taken. On success the
                                // connection is committed and the window closed, and run returns
                                // without the failure handling below. If the lock is refused, the
                                // loop stops with the lock message.
                                if (!m_isCancel) {
                                    if (locker.lockConnection(io)) {
                                        updateConnectionInfo();
                                        closeWindow();
                                        return; 
                                    }
                                    taskStatus = false;
                                    errorMessage = "unable_to_lock_connection";
                                }      
                                break;
                            }
                            break;
                        case PROMPT_FOR_SNMPv3_CREDENTIALS:
                            // Prompts with the fixed user name and security level. A status of 0
                            // in slot 0 continues to building the user entry; anything else
                            // cancels, which ends the loop without an error dialog.
                            result = Snmpv3PasswordPrompt.display("MotoCSS",
                                "NoAuthNoPriv", "", false);
                            if (((Integer)result.elementAt(0)).intValue() == 0) {
                                nextTask = SET_SNMPV3_CONNECTION_PARAMS;
                            } else {
                                cancel();
                            }
                            break;
                        default:
                           break; // Do nothing.
                    } 
                } 
            } catch (Exception ex) {
                LOG.warn("Unexpected exception while connecting", ex);
                if (!m_isCancel) {
                    disconnectionService.disconnect(true, false);
                }
                taskStatus = false;
            }
            // Failure handling runs only when not cancelled. The glass pane blocks the dialog
            // while the error shows, a fresh connector allows a retry, and the snapshot is
            // restored. The cursor is reset on every path except a successful commit.
            if (!m_isCancel) {
                dialogWindow.getGlassPane().setVisible(true);
                getConnectionScreen().resetScreenComponents();
                // The final text is built from the message key, the last device check code and
                // whichever SNMPv3 entries were obtained.
                errorMessage = Snmpv3Utils.prepareErrorMessage(errorMessage, error, snmpv3UsmUserEntry, snmpv3EngineEntry, false);
                PnmDialog.error(dialogWindow, errorMessage);
                ConnectionService.setConnector(new GenericConnector());
                restoreSnmpv3ConnectionInfo();
                dialogWindow.getGlassPane().setVisible(false);   
            }
            dialogWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
    }


    
    /**
     * Holds the task-machine state for one attempt. The fields start at the first task with
     * taskStatus true and are never reset, so each attempt needs a new connector instance.
     */
    private abstract static class ConnectorToolbox extends Connector {
        
        /**
         * Stays as the message when the loop stops at the first task because the connection is
         * locked.
         */
        protected String errorMessage = "unable_to_lock_connection";
        protected int nextTask = IS_CONNECTION_LOCKED; 
        protected boolean taskStatus = true;
        // status, user name, authentication password, privacy password, security level
        protected Vector<?> result = null;
        /**
         * Remains -1 until the device check runs. UsmConnector sets -51 when the device offers no
         * SNMPv3 engine.
         */
        protected int error = -1;
        /**
         * Round-trip value from the physical check, passed on to the SNMP version probe; -1 until
         * that check runs.
         */
        protected int rtt = -1;
        
    }
    

    /**
     * Ethernet-only SNMPv3 connector. It can run as a thread or synchronously through call, and
     * takes its credentials from a ready-made result vector instead of prompting. Unlike
     * GenericConnector, it commits the connection itself and reports through the optional password
     * prompt.
     */
    public final static class UsmConnector extends ConnectorToolbox implements Callable<Boolean> {
        
        private static final CssLogger LOG = CssLogger.getCssLogger(UsmConnector.class);
        private Snmpv3PasswordPrompt snmpv3PasswordPrompt = null;
        
        public UsmConnector(Snmpv3PasswordPrompt snmpv3PwdPrompt, Vector<?> result,
                String usmUser, String securityLevelString)
        {
            super();
            // Keeps the caller's result vector and the prompt, which later receives the status and
            // error dialogs.
            this.result = result;
            snmpv3PasswordPrompt = snmpv3PwdPrompt;
        }
        
        public UsmConnector(final String vendorName, final String securityLevelString,
                final byte[] authenticationKey, final byte[] privacyKey) {
            super();
            // Builds the result vector with status 0 and the given values. No prompt is kept, so
            // every prompt-related step becomes a no-op through the empty Optional.
            result = new Vector<Serializable>(Arrays.asList(new Serializable [] {0, vendorName,
                                        authenticationKey, privacyKey, securityLevelString}));
        }


        @Override
        public void closeWindow() {
            // Only a prompt can be closed; with the key-based constructor this does nothing.
            if (getSnmpv3PasswordPrompt().isPresent()) {
                getSnmpv3PasswordPrompt().get().closeSnmpv3PasswordPrompt();
                getSnmpv3PasswordPrompt().get().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }


        /**
         * Prepares its own rollback snapshot like displayConnectionScreen, forces ethernet, then
         * walks the lock, physical, version, credential, session, time and device steps. Success
         * commits the connection here and returns; failure reports through the prompt and rolls
         * back.
         */
        @Override
        public void run() {
            Object snmpv3UsmUserEntry = null;
            Object snmpv3EngineEntry = null;
            DisconnectionService disconnectionService = DisconnectionService.getService();
            try {
                devicesByConnection = DeviceInterfaceFactory.getDevicesByConnectionType();
                lastSuccessfulConnectionInfo = ConnectionService.getConnectionInfoFromFile();
                String ipAddressStored = ConnectionInfoObject.getIpAddress();
                ConnectionService.setConnectionInfoToInfoObj(lastSuccessfulConnectionInfo);
                // The IP entered before the run replaces the one from the file, while the other
                // settings come from the file.
                ConnectionInfoObject.setIpAddress(ipAddressStored);
                ConnectionInfoObject.setConnectionType("ethernet");
                // Passing true saves the interface object and listener if a connection is live, so
                // rollback can reinstate it.
                lastSuccessfulSnmpv3ConnectionInfo = storeSnmpv3ConnectionInfo(true);
                ConnectionInfoObject.setConnectionState(0);
                connectionIfc = DeviceInterfaceFactory.getConnectionObject(ConnectionInfoObject.getConnectionType());
                InstanceLocker locker = InstanceLockerFactory.getLocker();
                // Guards the ethernet requirement; any other type ends in the catch below with a
                // disconnect and rollback.
                if (!ConnectionInfoObject.getConnectionType().equals("ethernet")) {
                    LOG.error("run - Unsupported connection type was selected!!!");
                    throw new UnsupportedOperationException("Ethernet connection is required in order to set up SNMP users!");
                }
                InstanceLocker.ConnectionInterpreter io = new InstanceLocker.EthernetConnectionInterpreter();
                while (!m_isCancel && taskStatus) {
                    LOG.trace("Connecting: nextTast = "+nextTask);
                    switch (nextTask) {
                        case IS_CONNECTION_LOCKED:
                            if (locker.isConnectionLocked(io)) {
                                taskStatus = false;
                                break;
                            }
                            nextTask = CHECK_PHYSICAL_CONNECTION_WITH_DEVICE;
                            break;
                        case CHECK_PHYSICAL_CONNECTION_WITH_DEVICE:
                            errorMessage = UNABLE_TO_ESTABLISH_PHYSICAL_CONNECTION;
                            rtt = connectionIfc.checkPhysicalConnection();
                            if (rtt == (int) -99) {   // if physical connection is invalid
                                if (!m_isCancel) {
                                    disconnectionService.disconnect(true, false);  // true indicates 'disconnect locks'
                                }
                                taskStatus = false;
                                break;
                            }
                            nextTask = CHECK_DEVICE_SNMP_VERSION;
                            errorMessage = "unable_to_verify_device_type";
                            break;
                        case CHECK_DEVICE_SNMP_VERSION:
                            snmpv3EngineEntry = PnmSnmp.snmpCheckDeviceVersion(ConnectionInfo.getDeviceIpAddress(), rtt);
                            // There is no SNMPv1 fallback here. A missing engine entry sets error
                            // to -51, which becomes the not-SNMPv3-capable message.
                            if (null == snmpv3EngineEntry) {
                                error = -51;
                                if (!m_isCancel) {
                                    disconnectionService.disconnect(true, false);
                                }
                                taskStatus = false;
                                break;
                            }
                            if (!m_isCancel) {
                                ConnectionInfoObject.setSnmpv3EngineEntry(snmpv3EngineEntry);
                            }
                            nextTask = SET_SNMPV3_CONNECTION_PARAMS;
                            break;
                        case SET_SNMPV3_CONNECTION_PARAMS:
                            // Parameters for the new connection are stored in the result vector.
                            snmpv3UsmUserEntry = PnmSnmp.snmpv3UpdateConnectionParameters(ConnectionInfoObject.getSnmpv3EngineEntry(),
                                        (String)result.elementAt(1),
                                        (byte[])result.elementAt(2),
                                        (byte[])result.elementAt(3),
                                        (String)result.elementAt(4));
                            // The password arrays are wiped right after use, before the result is
                            // checked, so they are cleared on both outcomes.
                            Snmpv3Utils.clearArray((byte[])result.elementAt(2));
                            Snmpv3Utils.clearArray((byte[])result.elementAt(3));
                            if (null == snmpv3UsmUserEntry) {
                                if (!m_isCancel) {
                                    disconnectionService.disconnect(true, false);
                                }
                                taskStatus = false;
                                break;
                            }
                            if (!m_isCancel) {
                                ConnectionInfoObject.setSnmpv3UsmUserEntry(snmpv3UsmUserEntry);
                            }
                            nextTask = SET_SNMPV3_SESSION_PARAMS;
                            break;
                        case SET_SNMPV3_SESSION_PARAMS:
                            if (!PnmSnmp.snmpv3SetSessionProtocolOptions(ConnectionInfoObject.getIpAddress())) {
                                if (!m_isCancel) {
                                    disconnectionService.disconnect(true, false);
                                }
                                taskStatus = false;
                                break;
                            }
                            nextTask = SYNCHRONIZE_SNMPV3_TIME;
                            break;
                        case SYNCHRONIZE_SNMPV3_TIME:
                            PnmSnmp.snmpv3SyncTime(ConnectionInfoObject.getSnmpv3UsmUserEntry());
                            // There is no local interface step; the flow goes straight to the
                            // device check.
                            nextTask = VERIFY_DEVICE_TYPE;
                            break;
                        case VERIFY_DEVICE_TYPE:
                            if ((error = connectionIfc.checkDeviceType()) != 0) {
                                if (!m_isCancel) {
                                    // A device mismatch disconnects and stops only when not
                                    // already cancelled; a cancelled loop ends through the flag
                                    // anyway.
                                    disconnectionService.disconnect(true, false);
                                    taskStatus = false;
                                }
                            } else {
                                //used to prevent cancel until all connection objects are set up
                                setCancelAllowed(false);
                                if (!m_isCancel) {
                                    // With the lock held, the glass pane blocks the prompt. If a
                                    // connection was live, the old settings are put back briefly
                                    // so the open screen closes in their context, then the new
                                    // ones are reapplied. The connection is then marked live,
                                    // interface objects are built, the SNMPv3 label is shown, the
                                    // IP is saved and the prompt is closed.
                                    if (locker.lockConnection(io)) {
                                        getSnmpv3PasswordPrompt().ifPresent(pp -> pp.getGlassPane().setVisible(true));
                                        if (1 == storedConnectionState) {
                                            Object[] currentConnection = getConnectionInfoFromInfoObj();
                                            setConnectionInfoToInfoObj(lastSuccessfulConnectionInfo);
                                            ScreenManagerProxy.closeScreen();
                                            setConnectionInfoToInfoObj(currentConnection);
                                        }
                                        ConnectionInfoObject.setConnectionState(1);
                                        DeviceInterfaceFactory.initializeInterfaceObjects(ConnectionInfoObject.getDeviceType(),
                                                ConnectionInfoObject.getConnectionType());
                                        UIWindow mainWindow = EngineUtilities.getMainApplicationWindow();
                                        mainWindow.getStatusBar().disableAllProtocols();
                                        mainWindow.getStatusBar().enableProtocolLabel(UIStatusBar.SNMPV3);
                                        getSnmpv3PasswordPrompt().ifPresent(pp -> PnmDialog.info(pp, "css_connection_successful"));
                                        mainWindow.setTitlePrefix(ConnectionInfoObject.getConnectionString());
                                        mainWindow.setTitle(mainWindow.getWindowTitle());
                                        setSnmpv3ConnectionIpAddressToFile(ConnectionInfoObject.getIpAddress());
                                        getSnmpv3PasswordPrompt().ifPresent(Snmpv3PasswordPrompt::closeSnmpv3PasswordPrompt);
                                        this.closeWindow();
                                        return; 
                                    }
                                    taskStatus = false;
                                    errorMessage = "unable_to_lock_connection";
                                }      
                                break;
                            }
                            break;
                        default:
                            break; // Do nothing.
                    } 
                    // An interrupt of this thread becomes a cancel after each task, so the loop
                    // stops at the next check. isInterrupted does not clear the interrupt status.
                    if (Thread.currentThread().isInterrupted()) {
                        cancel();
                    }
                } 
            } catch (Exception ex) {
               LOG.warn("Unexpected expception while connecting", ex);
               if (!m_isCancel) {
                   disconnectionService.disconnect(true, false);
               }
               taskStatus = false;
            }
            if (!m_isCancel) {
               getSnmpv3PasswordPrompt().ifPresent(pp -> pp.getGlassPane().setVisible(true));
               // Error -51 gets its own message; every other failure goes through the shared
               // message builder.
               errorMessage = (error == -51)? "device_is_snmpv3_not_capable" : 
                   Snmpv3Utils.prepareErrorMessage(errorMessage, error, snmpv3UsmUserEntry, snmpv3EngineEntry, false);
               getSnmpv3PasswordPrompt().ifPresent(pp -> PnmDialog.error(pp, errorMessage));
               getSnmpv3PasswordPrompt().ifPresent(pp -> pp.grayUngrayAll(true));
               // Rolls back to the snapshot taken at the start of run, including any forced
               // disconnect armed by closePreviousConnection.
               restoreSnmpv3ConnectionInfo();
            }
            getSnmpv3PasswordPrompt().ifPresent(pp -> pp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
        }


        @Override
        public Boolean call() throws Exception {
           // Runs on the caller's thread, not a new one. True only if no task failed, nothing
           // cancelled, and the state ended at 1; a successful commit returns from run with
           // taskStatus still true.
           run();
           return taskStatus && !m_isCancel &&
               1 == ConnectionInfoObject.getConnectionState();
        }


        private Optional<Snmpv3PasswordPrompt> getSnmpv3PasswordPrompt() {
            // Empty for the key-based constructor, which turns every prompt update into a no-op.
            return Optional.ofNullable(snmpv3PasswordPrompt);
        }

        
    }
    
}
