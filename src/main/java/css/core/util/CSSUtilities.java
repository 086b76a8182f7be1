package css.core.util;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.VersionObj;
import css.core.protocol.snmp.SnmpInterface;
import css.core.screens.tools.RemoteAccessLoginBannerScreenMaker;
import css.core.screens.tools.StatusBarListener;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.Factory;
import css.core.service.ScreenManagerIfc;
import css.core.service.ServiceMakerIfc;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.util.popup.ErrorPopup;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pnm.config.configmetadata.ResetRequired;
import pnm.config.configwindow.TableRow;
import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.config.core.StringAttributeType;
import pnm.config.misc.Constants;
import pnm.navigation.ActionItem;
import pnm.navigation.ConfigView;
import pnm.navigation.OperationCommand;
import pnm.ui.PnmField;
import pnm.ui.PnmTable;
import pnm.ui.PnmWindow;
import pnm.ui.PnmWindowIfc;
import pnm.ui.UIStatusBar;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import pnm.util.PnmEvent;
import pnm.util.PnmEventDistributor;
import pnm.util.PnmZip;
import pnm.util.RemoteOperationHandler;
import pnm.util.path.PathConstants;


public class CSSUtilities implements CssConstants, CssErrorCodes, Constants
{
    private static final String TO_DISABLE_PATTERN = ".*to_Disable";

    // Static constants, variables and methods.
    private static final CssLogger LOG = CssLogger.getCssLogger(CSSUtilities.class);
    private static String codeplugStatus = "Active";

    private static StatusBarListener statusBarListener;

    private static String retrieveOperationName = "";
    private static boolean readFlag = false;
    private static boolean archiveFlag = false;
    private static boolean initConfigFlag = false;
    private static boolean c_resetFlag = false;
    private static boolean serviceMenuEnabled = false;
    private static ScreenManagerIfc screenManagerIfc = null;

    // OIDs registered through addOID, removed again in deregisterServiceOids.
    //
    private static LinkedList<Object[][]> listServiceOids = new LinkedList<Object[][]>();

    // holds on locks for CSSUtilities info.
    //
    private final static Lock LOCK = new ReentrantLock();

    /**
     * Registered factories, closed by closeFactories()
     */
    private final static Set<Factory> FACTORIES = new HashSet<Factory>();
    // END locks...


    /**
     * Get the ScreenMangerIfc instance
     *
     * @return ScreenManagerImpl instance
     */
    public static ScreenManagerIfc getScreenManager()
    {
        return screenManagerIfc;
    }

    /**
     * Sets the Screen Manager Ifc object
     *
     * @param s screen manager interface object
     */
    public static void setScreenManager(ScreenManagerIfc s)
    {
        screenManagerIfc = s;
    }

    /**
     * To disable the menu and tool bar items
     */
    public static void disableMenuAndToolbar()
    {
        EngineUtilities.getMainApplicationWindow().disableMenu("File");
        EngineUtilities.getMainApplicationWindow().disableMenu("Service");
        EngineUtilities.getMainApplicationWindow().disableMenu("Security");
        EngineUtilities.getMainApplicationWindow().disableMenu("Tools");

        EngineUtilities.getMainApplicationWindow().disableActionItem("Open");

        EngineUtilities.getMainApplicationWindow().disableActionItem("Save");
        EngineUtilities.getMainApplicationWindow().disableActionItem("Save_As");

        EngineUtilities.getMainApplicationWindow().disableActionItem("Read_Configuration_From_Device");
        EngineUtilities.getMainApplicationWindow().disableActionItem("Write_Configuration_To_Device");
        EngineUtilities.getMainApplicationWindow().disableActionItem("Connection_Configuration");
        EngineUtilities.getMainApplicationWindow().disableActionItem("Disconnect");
        EngineUtilities.getMainApplicationWindow().disableActionItem("Device_Information_ID");

    }

    /**
     * To enable the menu and tool bar items
     */
    public static void enableMenuAndToolbar()
    {
        EngineUtilities.getMainApplicationWindow().enableMenu("File");

        // The Service menu comes back only if service initialization enabled it, so a failed
        // service load keeps it disabled.
        if (isServiceMenuEnabled())
        {

            EngineUtilities.getMainApplicationWindow().enableMenu("Service");
        }


        EngineUtilities.getMainApplicationWindow().enableMenu("Security");
        EngineUtilities.getMainApplicationWindow().enableMenu("Tools");

        EngineUtilities.getMainApplicationWindow().enableActionItem("Open");

        EngineUtilities.getMainApplicationWindow().enableActionItem("Save");
        EngineUtilities.getMainApplicationWindow().enableActionItem("Save_As");

        EngineUtilities.getMainApplicationWindow().enableActionItem("Read_Configuration_From_Device");
        EngineUtilities.getMainApplicationWindow().enableActionItem("Write_Configuration_To_Device");
        EngineUtilities.getMainApplicationWindow().enableActionItem("Connection_Configuration");
        // 1 means connected
        if (1 == ConnectionInfoObject.getConnectionState())
        {
            EngineUtilities.getMainApplicationWindow().enableActionItem("Disconnect");
            EngineUtilities.getMainApplicationWindow().enableActionItem("Device_Information_ID");
        }
    }

    /**
     * To get the handle of status bar listener
     *
     * @return The StatusBarListener object
     */
    public static StatusBarListener getCssStatusBarListenerHandle()
    {
        // The listener is created the first time it is requested and reused afterwards.
        if (null == statusBarListener)
        {
            UIStatusBar sb = EngineUtilities.getMainApplicationWindow().getStatusBar();
            statusBarListener = new StatusBarListener(sb);
        }
        return statusBarListener;
    }

    /**
     * Returns <code>true</code> if the "Expert" mode was selected, otherwise returns <code>false</code>.
     *
     * @return <code>true</code> if the "Expert" mode was selected; <code>false</code> otherwise
     */
    public static boolean isInExpertMode()
    {
        // Only the exact, case-sensitive value "ON" enables expert mode. An unset property counts
        // as "OFF".
        return "ON".equals(System.getProperty("css.expertmode", "OFF"));
    }

    /**
     * Sets the flag indicating where the banner should be read
     *
     * @param readFromDevice <code>true</code> if the banner should be read from the device, <code>false</code> otherwise
     * @deprecated
     */
    @Deprecated
    private static void setBannerReadFromDeviceFlag(boolean readFromDevice)
    {
        RemoteAccessLoginBannerScreenMaker.setReadFromDeviceFlag(readFromDevice);
    }

    /**
     * To disable the service menu
     */
    public static void disableServiceMenu()
    {
        EngineUtilities.getMainApplicationWindow().disableMenu("Service");
        serviceMenuEnabled = false;

        // The banner handler's read-from-device flag follows the Service menu state, on whichever
        // handler type is registered.
        OperationHandlerIfc banner = EngineUtilities.getMainApplicationWindow().getHandlerFor("Set Remote Access Login Banner");

        if (banner instanceof RemoteOperationHandler)
            ((RemoteOperationHandler) banner).setReadFromDeviceFlag(false);
        else
            setBannerReadFromDeviceFlag(false);

    }

    /**
     * To enable the service menu
     */
    public static void enableServiceMenu()
    {
        EngineUtilities.getMainApplicationWindow().enableMenu("Service");
        // Items whose names end with "to_Disable" are enabled together with the Service menu.
        // initializeMenusFromArchive disables them again.
        EngineUtilities.getMainApplicationWindow().modifyMenuItems(TO_DISABLE_PATTERN, true);
        serviceMenuEnabled = true;

        OperationHandlerIfc banner = EngineUtilities.getMainApplicationWindow().getHandlerFor("Set Remote Access Login Banner");

        if (banner instanceof RemoteOperationHandler)
            ((RemoteOperationHandler) banner).setReadFromDeviceFlag(true);
        else
            setBannerReadFromDeviceFlag(true);
    }

    /**
     * To check whether service menu is enable
     *
     * @return <code>true</code> if service menu is enabled, else <code>false</code>
     */
    public static boolean isServiceMenuEnabled()
    {
        return serviceMenuEnabled;
    }

    /**
     * Initializes menus from archive file
     */
    public static void initializeMenusFromArchive()
    {
        // The Properties operation is switched to operation class 7 before its action item is
        // enabled.
        OperationCommand.getByKeys(ActionItem.getByKeys("Properties").get_operation_name()).set_operation_class(7);

        EngineUtilities.getMainApplicationWindow().enableActionItem("Properties");
        EngineUtilities.getMainApplicationWindow().disableMenu("Service");
        EngineUtilities.getMainApplicationWindow().modifyMenuItems(TO_DISABLE_PATTERN, false);
    }


    /**
     * Checks for the type of device status and sets the value
     */
    public static void checkForDeviceStatus()
    {
        // The device status is mapped to 1 (Active), 2 (Standby) or 3 (anything else, including an
        // unset property), and is matched case-insensitively.
        String deviceStatus = System.getProperty("css.io.devicestatus");
        int status = 0;
        // 1 = active, 2 = standby, 3 = none
        if (null != deviceStatus && deviceStatus.equalsIgnoreCase("Active"))
        {
            status = 1;
        }
        else if (deviceStatus != null && deviceStatus.equalsIgnoreCase("Standby"))
        {
            status = 2;
        }
        else
        {
            status = 3;
        }

        // The raw property string is stored, not the mapped number, so the codeplug status can be
        // null or any other text.
        setCodeplugStatus(deviceStatus);

        // set value to the combo box
        Enumeration allFields = XField.getInstances();
        XField field = null;

        while (allFields.hasMoreElements())
        {
            field = (XField) allFields.nextElement();
            if (null != field)
            {
                // found the field...
                if (field.get_field_name().equalsIgnoreCase("site_deviceStatus"))
                {
                    // Generate a PnmEvent to set the field value to the device status
                    PnmEvent event = new PnmEvent("fld3__set_value", new Object[]{(new Integer(status)).toString(), new Boolean(true)});

                    // Distribute fld3__set_value event
                    PnmEventDistributor.generateEvent(event, field);

                    // Ensure that it is STANDBY if needed
                    if (status != 1)
                    {
                        // Generate a PnmEvent to set the field value to STANDBY
                        event = new PnmEvent("fld3__set_value", new Object[]{"0", new Boolean(true)});

                        // Distribute fld3__set_value event
                        PnmEventDistributor.generateEvent(event, field);
                    }

                    // we found what we were looking for so break out of loop
                    break;
                }
            }
        }
        // end of while loop
    }

    /**
     * Sets the code plug status
     *
     * @param status CODE_PLUG_ACTIVE or CODE_PLUG_STANDBY
     */
    public static void setCodeplugStatus(String status)
    {
        codeplugStatus = status;
    }

    /**
     * Gets the code plug status
     *
     * @return CODE_PLUG_ACTIVE or CODE_PLUG_STANDBY
     */
    public static String getCodeplugStatus()
    {
        return codeplugStatus;
    }

    /**
     * Sets the currently selected operation name
     *
     * @param name The operation name
     */
    public static void setCurrentlySelectedOperation(String name)
    {
        retrieveOperationName = name;
    }

    /**
     * Gets the currently selected operation name
     *
     * @return The operation name
     */
    public static String getCurrentlySelectedOperation()
    {
        return retrieveOperationName;
    }

    /**
     * Sets the Init Config flag
     *
     * @param val true or false
     */
    public static void setInitConfigFlag(boolean val)
    {
        initConfigFlag = val;
    }


    /**
     * set read from device flag
     */
    public static void setReadFromDeviceFlag()
    {
        // The read and archive flags are kept mutually exclusive: setting either one clears the
        // other.
        readFlag = true;
        archiveFlag = false;
    }

    /**
     * set open from archive flag
     */
    public static void setOpenFromArchiveFlag()
    {
        archiveFlag = true;
        readFlag = false;
    }

    /**
     * get open from archive flag
     *
     * @return true if "Open from Archive" was selected
     */
    public static boolean getOpenFromArchiveFlag()
    {
        return archiveFlag;
    }

    /**
     * get read from device flag
     *
     * @return true if "Read from Device" was selected
     */
    public static boolean getReadFromDeviceFlag()
    {
        return readFlag;
    }

    /**
     * clear flags
     */
    public static void clearFlags()
    {
        readFlag = false;
        archiveFlag = false;
    }

    /**
     * Initializes the service
     *
     * @param osfPathAndFileName The full path of the file
     * @return <code>true</code> if successfully initialized, else <code>false</code>
     */
    public static boolean initializeService(String osfPathAndFileName)
    {
        // Returns true only when the service jar unzips, the CSS class loader is present, and
        // ServiceMaker.initiateService() returns 0.
        boolean result = false;
        String tempServiceDir = PathConstants.CSS_TEMPDIR_CHAIN.toString();

        // Unzip the servicejar file into a temporary directory
        //
        if (null != osfPathAndFileName)
        {
            // The archive is unpacked into the temporary service directory before ServiceMaker is
            // loaded, so the class loader can find the unpacked classes.
            if (PnmZip.unzip(osfPathAndFileName, tempServiceDir, false))
            {
                LOG.trace("initializeService - ClassPath is: " + System.getProperty("java.class.path"));

                Class c = null;

                try
                {
                    // explicitly load the class from the custom class loader.
                    ClassLoader cssClassLoader = EngineUtilities.getCssClassLoader();
                    if (null != cssClassLoader)
                    {
                        // ServiceMaker is loaded through the CSS class loader rather than this
                        // class's own loader.
                        c = cssClassLoader.loadClass("css.core.service.ServiceMaker");
                        ServiceMakerIfc builder = (ServiceMakerIfc) c.newInstance();
                        int operationStatus = builder.initiateService();
                        if (0 != operationStatus)
                        {
                            disableServiceMenu();
                            LOG.error("initializeService - unable_to_initialize_service_screens");
                        }
                        else
                        {
                            enableServiceMenu();
                            result = true;
                        }
                    }
                    else
                    {
                        throw new ClassNotFoundException("CSS class loader is missing!");
                    }
                }

                catch (ClassNotFoundException e)
                {
                    LOG.error("initializeService - unable_to_initialize_service_screens", e);
                }
                catch (InstantiationException e)
                {
                    LOG.error("initializeService - unable_to_initialize_service_screens", e);
                }
                catch (IllegalAccessException e)
                {
                    LOG.error("initializeService - unable_to_initialize_service_screens", e);
                }
            }
            else
            {
                disableServiceMenu();
                LOG.error("initializeService - unable_to_initialize_service_screens");
            }
        }
        else
        {
            disableServiceMenu();
            LOG.error("initializeService - unable_to_initialize_service_screens");
        }

        return result;

    }

    /**
     * Removes OIDs from the device, usually called prior to exit
     *
     * @return 0 if successful, otherwise the error code of the failed removal
     */
    public static int deregisterServiceOids()
    {

        String msg = "deregisterServiceOids - ";

        // Short delay before deregistering the service OIDs
        //
        try
        {
            // If this sleep is interrupted, the error is logged and deregistration still goes on.
            // Catching the exception clears the thread's interrupt status.
            Thread.sleep(50);
        }
        catch (InterruptedException ie)
        {
            LOG.error(msg + "sleep failed");
        }


        // close the trap session of the service's screens
        DataObject closeTrapSession = new DataObject();
        // The service screens' trap session is closed before any OID removal is sent.
        closeTrapSession.setProtocolKey(SnmpInterface.CLOSE_TRAP_SESSION);
        ServiceProtocolMultiplexer.getServiceProtocolMultiplexer().process(closeTrapSession);

        int rc = 0;

        for (Object[][] data : listServiceOids)
        {
            DataObject returnedObject = CSSUtilities.removeOids(data, "Common Service Shutdown");

            // A null response leaves rc at its previous value. Processing then moves on to the
            // next entry as though that removal had succeeded.
            if (null != returnedObject)
            {
                rc = returnedObject.getError();
                if (rc != 0)
                {
                    // Removing service OIDs failed
                    LOG.error(msg + "OIDs removal failed");
                    break;
                }
            }
        }

        if (0 == rc)
        {
            listServiceOids.clear();
        }
        return rc;
    }

    /**
     * From the given metadata bundle name extracts the name of the file
     * metadata archive properties file.
     *
     * @param bundleName Name of the metadata bundle.
     * @return Name of the metadata properties file.
     * @throws CSSException If an error occurs while retrieving the name of properties file.
     */
    public static String getPropertiesFileForMetadata(String bundleName) throws CSSException
    {
        // Derives the metadata properties file name from a bundle path by taking the text between
        // the last path separator and the last dash (or last underscore if there is no dash).
        // Example: "lib/abc-1.0.jar" has its slash at 3 and its dash at 7, so the result is "abc".
        // A null name is rejected before any parsing.
        String logMsg = "getPropertiesFileForMetadata - ";
        String retString = null;

        // do a null check
        //
        if (bundleName == null)
            throw (new CSSException(true, "bundle_name_was_null"));

        // remove -SNAPSHOT if there is one

        Pattern p = Pattern.compile("-SNAPSHOT");
        Matcher match = p.matcher(bundleName);

        // find() runs once, so only the first "-SNAPSHOT" is cut out. For example,
        // "lib/abc-1.0-SNAPSHOT.jar" becomes "lib/abc-1.0.jar" before the indexes are taken.
        if (match.find()) // strip -SNAPSHOT
            bundleName = bundleName.substring(0, match.start()) + bundleName.substring(match.end(), bundleName.length());

        try
        {
            int previousDashIndex = 0, previousSlashIndex = 0;
            // The last dash wins over earlier ones, so "lib/my-tool-2.0.jar" yields "my-tool". The
            // underscore is only used when the name holds no dash at all.
            previousDashIndex = bundleName.lastIndexOf('-');
            if (previousDashIndex == -1)
                // -1 means it couldn't find '-' in the string, check for '_'
                //
                previousDashIndex = bundleName.lastIndexOf('_');

            previousSlashIndex = bundleName.lastIndexOf('/');
            int previousFileSeparatorIndex = bundleName.lastIndexOf(File.separatorChar);

            // right now I have two slashes there can only be one that is right,
            // so I get the one that is bigger, and add one since we don't need
            // the slash in the name

            int firstIndex;
            // Both '/' and the platform separator are checked, so either style of path works. On a
            // platform whose separator is '/', both indexes are equal. With no separator at all,
            // both are -1 and firstIndex becomes 0.
            if (previousSlashIndex > previousFileSeparatorIndex)
                firstIndex = previousSlashIndex + 1;
            else
                firstIndex = previousFileSeparatorIndex + 1;

            //
            // First form a string which holds the metdata
            // properties file name.
            //

            retString = bundleName.substring(firstIndex, previousDashIndex);
        }
        catch (Exception exception)
        {
            LOG.error(logMsg + "exception was cought and it is going to be rethrown!", exception);
            throw new CSSException(true, "unable_to_get_metadata_property_file_name");
        }

        return retString;
    }

    /**
     * Gets the version for the core
     *
     * @return The version string of the core
     */
    public static String getCoreVersion()
    {
        // Returns null when pnm.viewname is unset. Otherwise it returns the version variable,
        // which is replaced by the view's version info only when the variable is "unknown" and the
        // view exists.
        String coreName = null;
        String coreVersion = null;

        coreName = System.getProperty("pnm.viewname");

        if (null != coreName)
        {
            ConfigView coreView = ConfigView.getByKeys(coreName);

            coreVersion = PathConstants.CSS_VERSION_VARIABLE.toString();

            if (null != coreView)
            {
                if ((null != coreVersion) && coreVersion.equalsIgnoreCase("unknown"))
                {
                    coreVersion = coreView.get_version_info();
                }
            }

        }
        return coreVersion;
    }

    /**
     * Extracts N for metadata version 1.0.00 also called version prefix.
     *
     * @param version Metadata version.
     * @return String containing the metadata version prefix.
     */
    public static String getVersionPrefix(String version)
    {
        // Takes only the first character, so "1.0.00" gives "1" and "12.0.00" also gives "1". A
        // null or empty version is logged and gives null.
        String logMsg = "getVersionPrefix - ";
        String result = null;

        try
        {
            result = version.substring(0, 1);
        }
        catch (Exception e)
        {
            LOG.error(logMsg + "Unable To Get Version Prefix", e);
        }
        return result;
    }

    /**
     * Gets the time to sleep between checking on the state of the metadata gathering
     *
     * @return The sleep time in millseconds (500 is Default)
     */
    public static int getMetadataSleepTime()
    {
        String logMsg = "getMetadataSleepTime - ";
        // A missing or non-numeric css.metadata.sleeptime falls back to 500 ms. The value is not
        // range-checked, so it can be zero or negative.
        int sleeptime = 500; // Default 500ms
        try
        {
            sleeptime = Integer.parseInt(System.getProperty("css.metadata.sleeptime", "500"));
        }
        catch (Exception e)
        {
            LOG.error(logMsg + "Unable to get metadata sleeptime from properties. Using Default value", e);
        }
        return sleeptime;
    }

    /**
     * Gets the maximum number of waits used to check on metadata gathering
     *
     * @return maximum number of waits (200 is default)
     */
    public static int getMetadataSleepCount()
    {
        String logMsg = "getMetadataSleepCount - ";
        // The defaults pair with getMetadataSleepTime: 200 waits of 500 ms each come to about 100
        // seconds. A missing or non-numeric property falls back to 200.
        int sleepCount = 200;  // Default is 200 (100seconds)
        try
        {
            sleepCount = Integer.parseInt(System.getProperty("css.metadata.sleepcount", "200"));
        }
        catch (Exception e)
        {
            LOG.error(logMsg + "Unable to get metadata sleep count from properties. Using Default value", e);
        }
        return sleepCount;
    }

    /**
     * Check that characters in a String are alphanumeric.
     *
     * @param s The String
     * @return <code>true</code> if all characters in the String are alphanumerics
     */
    public static boolean isAlphanumeric(String s)
    {
        boolean isAlphanumeric = true;

        // An empty string returns true. A null string throws NullPointerException.
        char a[] = s.toCharArray();
        for (int i = 0; i < a.length; i++)
        {
            char c = a[i];

            if (!Character.isLetterOrDigit(c))
            {
                isAlphanumeric = false;
                break;
            }
        }

        return isAlphanumeric;
    }

    /**
     * Returns the int value for the specified string.  If the string does not
     * contain an integer, the default value is returned.
     *
     * @param value        the string containing the integer representation to be parsed
     * @param defaultValue the default value that will be returned if the string cannot be parsed
     */
    public static int parseInt(String value, int defaultValue)
    {
        // A null or non-numeric value, including one with surrounding spaces, returns defaultValue
        // and logs at info level.
        int result = defaultValue;

        try
        {
            result = Integer.parseInt(value);
        }
        catch (NumberFormatException nfe)
        {
            LOG.info("CSSUtilities.parseInt: " + value + " is not a valid integer. Returning default value of " + defaultValue);
        }

        return result;
    }

    /**
     * Check to see if reset parameters exist in the metadata
     *
     * @return boolean true if there are reset params, false otherwise
     */
    public static boolean isResetParamsPresent()
    {

        boolean result = false;
        Enumeration resetRequiredParams;
        resetRequiredParams = ResetRequired.getInstances();

        if (resetRequiredParams.hasMoreElements())
        {
            result = true;
        }
        return result;
    }

    /**
     * See if the device should be reset
     * We need to know this because it is the last step we need to do
     * Check to see if we chose to reset above, or if a field above
     * actually caused a reset.
     *
     * @return true is reset is indeed required false if not
     */
    public static boolean checkIfResetRequired()
    {
        // Returns false whenever the metadata has no ResetRequired entries. When they exist,
        // opening from archive always requires a reset. Reading from the device requires one only
        // if the engine or c_resetFlag asks for it.
        String logMsg = "checkIfResetRequired: ";
        boolean result = false;

        if (isResetParamsPresent())
        {
            // Resetting device
            if (getOpenFromArchiveFlag())
            {
                LOG.info(logMsg + "reset will occur because the codeplug was read from disk.");
                result = true;
            }
            else if (getReadFromDeviceFlag() && (EngineUtilities.isResetRequired() || c_resetFlag))
            {
                // Sets c_resetFlag as a side effect, so once this branch is taken, later calls
                // keep returning true until setResetFlag(false).
                setResetFlag(true);
                LOG.info(new Object[]{logMsg + "reset will occur. c_resetFlag = ", Boolean.valueOf(c_resetFlag)});
                result = true;
            }
        }
        return result;
    }

    /**
     * Sets the Reset flag on the current window
     *
     * @param val true or false
     */
    public static void setResetFlag(boolean val)
    {
        LOG.enter("setResetFlag", new Object[]{Boolean.valueOf(val)});
        c_resetFlag = val;
        LOG.exit("setResetFlag");
    }

    /**
     * Compares CSS Version with the Metadata Version
     *
     * @return Whether the CSS major version is equal to or greater than the Metadata major version
     */
    public static boolean compareCssMetadataMajorVersions()
    {
        // True when the CSS major (release) version is at least the metadata major version. For
        // example, CSS "3.1.0" against metadata "2.9.5" compares 3 >= 2 and gives true. Any
        // CSSException from reading or parsing either version gives false.
        String logMsg = "compareCssMetadataMajorVersions - ";

        BiFunction<Integer, Integer, Boolean> checkIsEqualOrGreatVersions = (currentVersion, hasBundleVersion) -> currentVersion >= hasBundleVersion;

        try
        {
            String versionFromProperties = getVersionFromProperties();
            // A version variable of "unknown" (in any case) means the CSS version is taken from
            // the ConfigView named by pnm.viewname instead.
            String cssVersion = "unknown".equalsIgnoreCase(versionFromProperties) ?
                    getVersionFromCore() :
                    versionFromProperties;

            return checkIsEqualOrGreatVersions.apply(
                    new VersionObj(cssVersion).getReleaseVersion(),
                    new VersionObj(MetadataAcquisitionService.getMetadataVersion()).getReleaseVersion()
            );
        }
        catch (CSSException cssException)
        {
            LOG.error(logMsg + "Error while comparing CSS and Metadata versions.", cssException);
            return false;
        }
    }

    /**
     * Gets Css version from the configview
     *
     * @return String value of the CSS Version
     * @throws CSSException If the view name or the ConfigView object is missing
     */
    private static String getVersionFromCore() throws CSSException
    {
        // Throws CSSException when pnm.viewname is unset or when no ConfigView matches it, so the
        // caller never gets a null version from here.
        return Optional.ofNullable(
                ConfigView.getByKeys(
                        Optional.ofNullable(System.getProperty("pnm.viewname"))
                                .orElseThrow(() -> new CSSException(true, "Invalid version string: null"))
                )
        )
                .orElseThrow(() -> new CSSException(true, "Cannot get ConfigView object"))
                .get_version_info();
    }

    /**
     * Gets Css version from the CSS version variable
     *
     * @return String value of the CSS Version
     */
    private static String getVersionFromProperties()
    {
        return PathConstants.CSS_VERSION_VARIABLE.toString();
    }

    /**
     * Gets the first number N from a version string n.m.p
     *
     * @param version String for the version the format is N.M.P
     * @return The first element of the version String e.g. 1 for version "1.2.3"
     */
    public static Integer getComponentMajorVersion(String version)
    {
        try
        {
            return new VersionObj(version).getReleaseVersion();
        }
        catch (CSSException cssException)
        {
            LOG.error("getComponentMajorVersion - CSS Version Object Exception", cssException);
        }
        return null;
    }

    /**
     * Checks whether the given log file can be used.
     *
     * @param filePath Path to the log file.
     * @param popup    ErrorPopup used to display diagnostic informaion for the user.
     * @return true - log file can be used, false otherwise.
     */
    public static boolean isValidLogFile(File filePath, ErrorPopup popup)
    {
        boolean result = true;

        // A path that does not exist yet counts as valid. Both checks can fail on the same file,
        // and then both popups are shown.
        if (filePath.exists())
        {
            if (filePath.canWrite() == false)
            {
                // no write access
                popup.display(-124);
                result = false;
            }
            if (filePath.isHidden())
            {
                // path is hidden
                popup.display(-125);
                result = false;
            }
        }
        return result;
    }

    /**
     * Refire the dependencies on a given field
     *
     * @param windowName
     * @param fieldName
     */
    public static void refireDependencies(String windowName, String fieldName)
    {
        String partialMessage = "refireDependencies - ";

        XField field = CSSUtilities.getField(windowName, fieldName);
        if (null != field)
        {
            LOG.trace(partialMessage + "Found field in window - refiring dependency.");
            field.runFieldDependencies(true);
        }
        else
        {
            LOG.error(partialMessage + "Couldn't locate field: " + fieldName);
        }
    }

    /**
     * Refire the dependencies on a given table field
     *
     * @param windowName
     * @param fieldName
     */
    public static void refireTableDependencies(String windowName, String fieldName)
    {
        String partialMessage = "refireDependencies - ";

        // getFieldInTable never returns null, so a missing window or field just results in no
        // fields being processed.
        Vector<XField> insFields = CSSUtilities.getFieldInTable(windowName, fieldName);
        for (XField field : insFields)
        {
            if (null != field)
            {
                LOG.trace(partialMessage + "Found field in window - refiring dependency.");
                field.runFieldDependencies(true);
            }
            else
            {
                LOG.error(partialMessage + "Couldn't locate field: " + fieldName);
            }
        }
    }

    /**
     * Wait for any windows to finish populating (preventing dependency issues)
     *
     * @param windowName
     */
    public static void waitForWindowReady(String windowName)
    {
        String partialMessage = "waitForWindowReady - ";

        XWindow window = CSSUtilities.getWindow(windowName);
        if (null != window)
        {
            int sleepCount = CSSUtilities.getMetadataSleepCount();
            int sleepTime = CSSUtilities.getMetadataSleepTime();
            // loop to check if populating is done
            //  If window takes too long, then the we don't want to wait
            //  for the window to populate.
            for (int i = 0; i < sleepCount; i++)
            {
                try
                {
                    if (1 == window.get_populating_window())
                    {
                        Thread.sleep(sleepTime);
                    }
                }
                catch (Exception e)
                {
                    LOG.error(partialMessage + "Error waiting for window", e);
                }
            }
        }
        else
        {
            LOG.error(partialMessage + "Couldn't find window: " + windowName);
        }
        // Logged on every path, including when the window was not found or the wait ran out.
        LOG.trace(partialMessage + "window is ready: " + windowName);
    }

    /**
     * Gets an XField for the specified windowName and fieldName
     *
     * @param windowName
     * @param fieldName
     * @return
     */
    public static XField getField(String windowName, String fieldName)
    {
        String partialMessage = "getField - ";
        XField matchingField = null;
        Enumeration allFields = null;
        XWindow window = CSSUtilities.getWindow(windowName);
        if (null != window)
        {
            allFields = window.getFieldsInWindow();
            XField tmpField = null;
            // find field in each window that matches the affected param
            while (allFields.hasMoreElements() && null == matchingField)
            {
                tmpField = (XField) allFields.nextElement();
                if (fieldName.equalsIgnoreCase(tmpField.get_field_name()))
                {
                    matchingField = tmpField;
                }
            }
            if (null == matchingField)
            {
                LOG.error(partialMessage + "Couldn't find field: " + fieldName + " return null for getField().");
            }
        }
        else
        {
            LOG.error(partialMessage + "Couldn't find window: " + windowName + " return null for getField().");
        }
        return matchingField;
    }

    /**
     * Gets all table fields with the specified fieldName
     * in the specified window
     *
     * @param windowName
     * @param fieldName
     * @return
     */
    public static java.util.Vector<XField> getFieldInTable(String windowName, String fieldName)
    {
        // Never returns null: a missing window or no match gives an empty vector. Matching is
        // case-insensitive.
        String partialMessage = "getFieldInTable - ";
        Enumeration allFields = null;
        XWindow window = CSSUtilities.getWindow(windowName);
        Vector fields = new Vector();

        if (null != window)
        {
            allFields = window.getTableFieldsInWindow();
            XField tmpField = null;
            // find field in each window that matches the affected param
            while (allFields.hasMoreElements())
            {
                tmpField = (XField) allFields.nextElement();
                if (fieldName.equalsIgnoreCase(tmpField.get_field_name()))
                {
                    fields.add(tmpField);
                }
            }
        }
        else
        {
            LOG.error(partialMessage + "Couldn't find window: " + windowName + " return null for getField().");
        }
        return fields;
    }

    /**
     * Gets an XWindow for the specifed windowName
     *
     * @param windowName
     * @return
     */
    public static XWindow getWindow(String windowName)
    {
        String partialMessage = "getWindow - ";
        XWindow matchingWindow = null;
        Enumeration allWindows = null;
        // find field in each window that matches the affected param
        allWindows = Window.getInstances();
        XWindow window = null;

        // Returns the first window whose name matches case-insensitively. A null windowName throws
        // NullPointerException.
        while (allWindows.hasMoreElements() && null == matchingWindow)
        {
            window = (XWindow) allWindows.nextElement();
            if (windowName.equalsIgnoreCase(window.get_window_name()))
            {
                matchingWindow = window;
            }
        }
        if (null == matchingWindow)
        {
            LOG.error(partialMessage + "Couldn't find window: " + windowName + " returning null for getWindow()");
        }
        return matchingWindow;
    }

    /**
     * Fires fld3__set_value event for field
     *
     * @param field
     * @param value
     */
    public static void setFieldValue(XField field, String value)
    {
        // Sets both the current and saved values before sending fld3__set_value with FALSE. A null
        // field only logs an error.
        if (null != field)
        {
            field.set_current_value(value);
            field.set_saved_value(value);
            PnmEvent fld3event = new PnmEvent("fld3__set_value", new Object[]{value, Boolean.FALSE});
            // Distribute  event
            PnmEventDistributor.generateEvent(fld3event, field);
        }
        else
        {
            LOG.error("setFieldValue - got null field");
        }
    }

    /**
     * Fires fld3_set_value event for field
     *
     * @param windowName
     * @param fieldName
     * @param value
     * @return
     */
    public static boolean setFieldValue(String windowName, String fieldName, String value)
    {
        boolean foundField = false;
        XField field = getField(windowName, fieldName);
        if (null != field)
        {
            foundField = true;
            setFieldValue(field, value);
        }
        return foundField;
    }

    /**
     * Fires fld3_set_value event for field without datacheck
     *
     * @param field
     * @param value
     */
    public static void setFieldValueRaw(XField field, String value)
    {
        // Unlike setFieldValue, this does not touch the current or saved values; it only sends
        // fld3__set_value with TRUE. A null field is silently ignored.
        if (null != field)
        {
            PnmEvent fld3event = new PnmEvent("fld3__set_value", new Object[]{value, new Boolean(true)});
            // Distribute  event
            PnmEventDistributor.generateEvent(fld3event, field);
        }
    }

    /**
     * Fire fld2 ui notification for a field
     *
     * @param field
     * @param value
     */
    public static void setFieldCurrentValue(XField field, String value)
    {
        // Sets only the current value and sends fld2__value_change, leaving the saved and commit
        // values as they were.
        if (null != field)
        {
            field.set_current_value(value);

            PnmEvent fld2event = new PnmEvent("fld2__value_change", new Object[]{value, Boolean.TRUE});
            // Distribute  event
            PnmEventDistributor.generateEvent(fld2event, field);
        }
        else
        {
            LOG.error("setFieldCurrentValue - got null field");
        }
    }

    /**
     * Fire fld2 ui notification for a field
     *
     * @param windowName
     * @param fieldName
     * @param value
     * @return
     */
    public static boolean setFieldCurrentValue(String windowName, String fieldName, String value)
    {
        boolean foundField = false;
        XField field = getField(windowName, fieldName);
        if (null != field)
        {
            foundField = true;
            setFieldCurrentValue(field, value);
        }
        return foundField;
    }

    /**
     * Fire fld2 ui notification for a field
     *
     * @param field
     * @param value
     */
    public static void setFieldSavedValue(XField field, String value)
    {
        // Sets commit, current and saved values together, so afterwards the field holds the same
        // value in all three.
        if (null != field)
        {
            field.set_commit_value(value);
            field.set_current_value(value);
            field.set_saved_value(value);

            PnmEvent fld2event = new PnmEvent("fld2__value_change", new Object[]{value, Boolean.TRUE});
            // Distribute  event
            PnmEventDistributor.generateEvent(fld2event, field);
        }
        else
        {
            LOG.error("setFieldSavedValue - got null field");
        }
    }

    /**
     * Performs a UI check of the String value in the field.
     * If UI checks fail, the field value is marked as invalid
     *
     * @param field
     */
    public static void validateUIStringFieldCommitValue(XField field)
    {
        // This can only mark a field invalid (indicator 2); it never sets a field back to valid. A
        // null commit value, or a type with no StringAttributeType, skips the check.
        String msg = "validateUIStringFieldCommitValue - ";
        if (null != field)
        {
            String attributeName = field.get_field_type();
            if (null != attributeName)
            {
                StringAttributeType stringAttr = StringAttributeType.getByKeys(attributeName);
                if (null != stringAttr)
                {
                    int maxLength = stringAttr.get_max_length();
                    int minLength = stringAttr.get_min_length();
                    String disallowedCharSet = stringAttr.get_disallow_char_set();
                    String fieldValue = field.get_commit_value();

                    if (null != fieldValue)
                    {
                        // check length and disallowed characters
                        if (minLength > fieldValue.length() ||
                                maxLength < fieldValue.length() ||
                                (null != disallowedCharSet && fieldValue.chars().anyMatch(c -> disallowedCharSet.indexOf(c) >= 0)))
                        {
                            // field is invalid.
                            CSSUtilities.setFieldIndicator(field, 2);
                        }
                        // else is valid
                    }
                }
                else
                {
                    LOG.error(msg + "Unable to determine field attribute type");
                }
            }
            else
            {
                LOG.error(msg + "Unable to determine field type");
            }
        }
        else
        {
            LOG.error(msg + "Expected field is null");
        }
    }

    /**
     * Field indicators
     *
     * @param field
     * @param indicatorType
     */
    public static void setFieldIndicator(XField field, int indicatorType)
    {
        // Indicator types: 0 means unchanged and valid, 1 means changed and valid, 2 means changed
        // and invalid. Any other value only logs a warning and leaves the field untouched.
        String msg = "setFieldIndicator - ";
        if (null != field)
        {
            int isValid = -1;
            int modified = -1;
            switch (indicatorType)
            {
                case 0: // no change
                    modified = 0;
                    isValid = 1;
                    break;
                case 1: // changed
                    modified = 1;
                    isValid = 1;
                    break;
                case 2: // invalid
                    modified = 1;
                    isValid = 0;
                    break;
                default:
                    LOG.warn("Unexpected indicator type is passed!");
                    break;
            }

            if (modified == -1 || isValid == -1)
            {
                // unknown indicator type, nothing to set
                return;
            }

            field.set_is_valid(isValid);
            field.set_change_indicator(indicatorType);
            field.set_modified(modified);

            // A field that belongs to a table row updates the row's indicator in the table. A
            // standalone field updates its own widget instead.
            TableRow tableRow = TableRow.getByKeys(field.get_group_id());
            if (null != tableRow)
            {
                tableRow.set_change_indicator(indicatorType);
                tableRow.set_modified(modified);
                PnmTable.setRowIndicator(tableRow.get_table_id(), tableRow.get_row_id(), indicatorType);
            }
            else
            {
                PnmField.setIndicator(field.get_field_id(), indicatorType);
            }
        }
        else
        {
            LOG.error(msg + "Field value is null or wrong indicator type is passed.");
        }
    }

    /**
     * Enables a field
     *
     * @param field the field
     */
    public static void enableField(XField field)
    {
        if (null != field)
        {
            field.set_field_state(1);
            PnmField.setEditable(field.get_field_id(), true);
            field.setDisabledByDependency(false);
        }
    }

    /**
     * Disables a field
     *
     * @param field the field
     */
    public static void disableField(XField field)
    {
        // Unlike enableField, this has no null check, so a null field throws NullPointerException.
        field.set_field_state(0);
        PnmField.setEditable(field.get_field_id(), false);
        field.setDisabledByDependency(true);
    }

    /**
     * Enable/Disable windows containing the specified tab
     *
     * @param tabName name of the tab
     * @param enabled <code>true</code> to enable this tab
     */
    public static void setTabState(final String tabName, final boolean enabled)
    {
        Object pnmWindowIfc = PnmWindow.getWindowByTabName(tabName);
        if (null != pnmWindowIfc)
        {
            ((PnmWindowIfc) pnmWindowIfc).setEnabledTab(tabName, enabled);
        }
    }

    /**
     * Sets the enum values of a mulitple selection enum field
     *
     * @param field    The XField
     * @param rowCount The number of rows to display
     * @param values   The enum values
     */
    public static void setEnumList(XField field, String rowCount, String values)
    {
        // rowCount must be a decimal integer string; otherwise the Integer constructor throws
        // NumberFormatException.
        PnmEvent e = new PnmEvent("fld4__build_enum_field", new Object[]{(new Integer(rowCount)), values, Boolean.FALSE});
        PnmEventDistributor.generateEvent(e, field);
    }

    /**
     * Registers oids
     */
    public static DataObject addOID(Object[][] oidInfo, String serviceType)
    {
        // Sends a synchronous 1009 request, then remembers oidInfo so that deregisterServiceOids
        // can remove it later. The OIDs are remembered whatever error the response carries.
        Object[] paramValues = {oidInfo};

        // 1009 registers the device OIDs
        Object[][] cmdHandlerProcSync =
                {{new Integer(1009), new String[]{"deviceOidParName"},
                        new String[]{"Object[][]"}, new Integer(1009)}};

        CmdHandlerRules rules = new CmdHandlerRules(cmdHandlerProcSync);

        DataObject dobResponse = (new CmdHandler(rules, serviceType, ServiceProtocolMultiplexer.getServiceProtocolMultiplexer())).
                processSyncRequest(1009, paramValues);

        // contains() compares arrays by identity. Passing the same array again does not duplicate
        // it, but a different array with equal contents is added as a separate entry.
        if (false == listServiceOids.contains(oidInfo))
        {
            listServiceOids.add(oidInfo);
        }
        return dobResponse;

    }

    /**
     * Removes OIDs
     *
     * @param oidInfo
     * @param serviceType
     */
    public static DataObject removeOids(Object[][] oidInfo, String serviceType)
    {
        Object[] paramValues = {oidInfo};

        // 1016 deregisters the device OIDs
        Object[][] cmdHandlerProcSync =
                {{new Integer(1016), new String[]{"deviceOidParName"},
                        new String[]{"Object[][]"}, new Integer(1016)}};

        ServiceProtocolMultiplexer serviceProtocolMultiplexer = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();

        // close open FSP ports
        serviceProtocolMultiplexer.closeOpenFSPPorts();

        CmdHandlerRules rules = new CmdHandlerRules(cmdHandlerProcSync);


        DataObject dobResponse = (new CmdHandler(rules, serviceType, serviceProtocolMultiplexer)).
                processSyncRequest(1016, paramValues);

        return dobResponse;
    }

    /**
     * Gets some values from the device
     *
     * @param valueName
     * @param valueType
     * @param serviceType
     * @return
     */
    public static DataObject getSNMPFieldValue(String valueName, String valueType, String serviceType)
    {
        Object[][] cmdHandlerProcSync =
                {{new Integer(1), new String[]{valueName}, new String[]{valueType}, new Integer(1006)}};

        CmdHandlerRules rules = new CmdHandlerRules(cmdHandlerProcSync);

        return (new CmdHandler(rules, serviceType, ServiceProtocolMultiplexer.getServiceProtocolMultiplexer())).processSyncRequest(1);
    }

    /**
     * Is the device a Site Repeater Base Radio
     *
     * @return
     */
    public static boolean isSiteRepeaterBaseRadio()
    {
        boolean result = false;

        String appId = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");

        if (Devices.isIsrApplication(appId))
        {
            result = true;
        }
        return result;
    }

    /**
     * Check if the product is RDM Platform
     *
     * @return
     */
    public static boolean isRdm()
    {
        boolean result = false;

        String appId = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");

        if (Devices.isRdmPlatform(appId))
        {
            result = true;
        }
        return result;
    }

    /**
     * Check if the transmit is enable
     */
    public static boolean isApplicationRxOnly()
    {
        // Only conventional BR and MS BR applications are queried. Every other application id
        // returns false without contacting the device.
        String serviceName = "";
        String appId = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
        Integer[] guiData;
        int OFF = 2;
        {
            if (Devices.isConvBrApplication(appId))
            {
                serviceName = "convBRTxService";
            }
            else if (Devices.isMsBrApplication(appId))
            {
                serviceName = "lssTxService";
            }
        }


        if (serviceName.isEmpty())
        {
            return false;
        }
        boolean result = false;
        DataObject dobResponse = getSNMPFieldValue(serviceName, "Integer[]", "Param Initialization");
        try
        {
            if (dobResponse.getError() == 0)
            {
                // Convert the Internal interface data objects to java types Object[]
                dobResponse.convertAllTypeToDefault();
                guiData = (Integer[]) (dobResponse.getParameterValue(serviceName));
                // A first element equal to 2 (OFF) means transmit is off, so the application is
                // receive-only. An error response, a null or empty array, or any other exception
                // gives false.
                if (guiData[0] == OFF)
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }
        catch (Exception e)
        {
            LOG.error("isApplicationRxOnly - Error occured while reading TxService.", e);
            result = false;
        }
        return result;
    }


    /**
     * To add menu itme to service menu if the platform is ISC ars applications
     */
    public static void addServiceMenuItem()
    {
        String appId = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
        // The menu item is added only when the application id passes both the ISC and the SC
        // Summit platform checks.
        if (Devices.isIscPlatform(appId) &&
                Devices.isScSummitPlatform(appId))
        {
            UIWindow mainAppWindow = EngineUtilities.getMainApplicationWindow();
            mainAppWindow.addMenuItemSeparator("Service");
            mainAppWindow.addPulldownMenuItem("Service",
                    "Battery_Equalization_Screen_(Serial)",
                    "Battery_Equalization_Screen_(Serial)_Help",
                    "B",
                    "",
                    "Battery Equalization Screen",
                    "css.device.sc_platform.CommonSCServiceOperationalHandler");
        }
    }

    /**
     * Forcefully refreshes a widow
     *
     * @param windowName
     */
    public static void forceConfigWindowRefresh(String windowName)
    {
        ((Container) getWindow(windowName).get_window_id()).invalidate();
        ((Container) getWindow(windowName).get_window_id()).validate();
        ((Component) getWindow(windowName).get_window_id()).repaint();
    }

    /**
     * Adds leading zeros to the number, supposed to be used for numbers with radix 10
     *
     * @param number
     * @param numberOfDigits
     * @return
     */
    public static String addLeadingZeros(String number, int numberOfDigits)
    {
        // Pads with '0' up to numberOfDigits. For example, ("42", 5) gives "00042". Input that is
        // already as long or longer is returned unchanged and never truncated.
        if (number.length() < numberOfDigits)
        {
            StringBuffer realNumberOfDigits = new StringBuffer();
            for (int i = 0; i < numberOfDigits - number.length(); i++)
            {
                realNumberOfDigits.append('0');
            }

            realNumberOfDigits.append(number);
            LOG.exit("addLeadingZeros", realNumberOfDigits);
            return realNumberOfDigits.toString();
        }
        else
            return number;
    }

    /**
     * Saves a property file
     *
     * @param filename
     * @param properties
     */
    public static void savePropertiesFile(String filename, Properties properties)
    {
        String msg = "savePropertiesFile - ";
        try
        {
            FileOutputStream os = null;
            File propertyFile = new File(filename);
            // Writes only when the file is absent or writable, and replaces any existing content.
            // Failures are logged, not thrown.
            if (!propertyFile.exists() || propertyFile.canWrite())
            {
                LOG.trace(msg + "Saving property file: " + filename);
                os = new FileOutputStream(propertyFile);
                properties.store(os, "Window properties");
                os.close();
            }
            else
            {
                LOG.error(msg + "Can't write to " + filename + " property file");
            }
        }
        catch (Exception ex)
        {
            LOG.error(msg + "Problem saving property file: " + filename + ": ", ex);
        }
    }

    /**
     * Gets the host address of the host name
     *
     * @param hostName the symbolic name
     * @return
     */
    public static String getHostAddress(String hostName)
    {
        String result = null;

        // A null host name gives null, and so does a name that cannot be resolved. A literal IP
        // address resolves to itself without a lookup.
        if (hostName != null)
        {
            try
            {
                InetAddress address = InetAddress.getByName(hostName);
                result = address.getHostAddress();
            }
            catch (UnknownHostException exc)
            {
                LOG.error("getCommonConnectionString - unknown host was thrown!", exc);
            }
        }

        return result;
    }


    /**
     * Determines if the device is a BR type
     *
     * @param devName The device name
     * @return <code>true</code> if the device is a BR type
     */
    public static boolean isBrDevice(String devName)
    {
        boolean result = false;

        // A null device name never matches, so the result is false. Matching is exact and
        // case-sensitive.
        for (int i = 0; i < DeviceNames.BR_DEVICE_NAMES.length; i++)
        {
            if ((null != devName))
            {
                if (devName.equals(DeviceNames.BR_DEVICE_NAMES[i]))
                {
                    result = true;
                    LOG.exit("isBrDevice", Boolean.TRUE);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Selects a tab for the specified name
     *
     * @param tabName name of the tab to be selected
     */
    public static void setSelectedTab(final String tabName)
    {
        Object pnmWindowIfc = PnmWindow.getWindowByTabName(tabName);
        if (null != pnmWindowIfc)
        {
            ((PnmWindowIfc) pnmWindowIfc).selectTab(tabName);
        }
    }

    /**
     * This will hold the reference to the factory.
     *
     * @param pFactory The Factory object reference passed in the method.
     */
    public static void registerFactory(final Factory pFactory)
    {
        // Adds and iterates under the same lock, so a registration cannot change the set while
        // closeFactories is walking it.
        LOCK.lock();
        FACTORIES.add(pFactory);
        LOCK.unlock();
    }

    /**
     * This calls the close method of each object stored in the set.
     */
    public static void closeFactories()
    {
        LOCK.lock();
        // Factories remain in the set after being closed, so calling this again closes them again.
        for (Factory factory : FACTORIES)
        {
            factory.close();
        }
        LOCK.unlock();
    }
}
