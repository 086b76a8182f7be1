/*
 * Replaces whatever configuration is loaded with metadata taken either from an archive (open) or
 * chosen by device type and version (openDefault), then rebuilds the GUI around it while a
 * two-step progress indicator reports progress. Both public entry points follow the same order:
 * reset the success flag, ask to close loaded data, lock the window and record the operation name
 * through startOperation, shut down screens, fetch metadata, then run loadMetadata. loadMetadata
 * branches on the operation name stored in CSSUtilities, so startOperation must run before it. On
 * failure the previous operation name is restored, and the finally block unlocks the main window.
 */
package css.core.operationhandlers;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.DisconnectionService;
import css.core.appservices.fas.ArchivingServices;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.provider.model.Metadata;
import css.core.appservices.mas.provider.model.Version;
import css.core.appservices.metadataservices.MetadataServicesProvider;
import css.core.cpm.OpenStep;
import css.core.service.ScreenManagerProxy;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssClassLoader;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.ParamFileCreator;

import java.io.File;

import pnm.config.misc.ParamData;
import pnm.ui.PnmDialog;
import pnm.ui.UIWindow;
import pnm.ui.progressindicator.ProgressIndicator;
import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.OperationHandlerIfc;
import pnm.util.RemoteOperationHandler;
import pnm.util.ResourceLocker;
import pnm.util.path.PathConstants;

/**
 * Class to handle various operations related to opening CSS metadata. Operations are handled due to user interaction with the top level menus and
 * toolbar to open default metadata and open archived codeplugs.
 * 
 */
public class OpenOperationHandler implements CssConstants {

    private static final CssLogger LOG = CssLogger.getCssLogger(OpenOperationHandler.class);

    private static final String FILE = "OpenOperationHandler";

    /**
     * Cleared by init at the start of each open and set only from the value loadMetadata returns,
     * so it is true only after a full load; read through isOpenSuccessful.
     */
    private boolean openSuccessful = false;

    /**
     * Created anew for each operation after the old screens are shut down; loadMetadata
     * dereferences it, so it must be assigned before loadMetadata runs.
     */
    private OpenProgressIndicator monitor;
    /**
     * Builds all of its resource keys from one prefix: with "css.progress.open." the title key is
     * "css.progress.open.title", the steps are "css.progress.open.step_1" and
     * "css.progress.open.step_2", and the success key is "css.progress.open.success". loadMetadata
     * pushes the sub-steps labelled 0 to 4 during the first step and 5 to 6 after moving to the
     * second.
     */
    private class OpenProgressIndicator extends ProgressIndicator
    {
        private final String successKey;

        public OpenProgressIndicator(final String keyPrefix)
        {
            successKey = keyPrefix+"success";
            setOperationName(keyPrefix+"title");
            addOperationStep(new OpenStep(keyPrefix+"step_1", 6));
            addOperationStep(new OpenStep(keyPrefix+"step_2", 2));
            setOperationStatusInProgress("css015.progress.default_status");
            // Called last, after the name, steps and in-progress status have been set.
            postInit();
        }
        
        /**
         * Falls back to the success key when given null or an empty string; loadMetadata passes
         * the defaulted-fields text here, so when no field was defaulted the success message is
         * shown instead.
         */
        @Override
        public void setOperationStatusDone(String keyOrMsg)
        {
            if ((null != keyOrMsg) && (keyOrMsg.length() > 0))
            {
                super.setOperationStatusDone(keyOrMsg);
            }
            else
            {
                super.setOperationStatusDone(successKey);
            }
        }
    };


    /**
     * Open metadata from an archive.
     */
    public void open() {
        // The flag is cleared before the close prompt, so a declined prompt leaves
        // isOpenSuccessful false.
        init();
        // When the user declines closing the loaded data nothing else runs, and the window was
        // never locked.
        if (closeOpenedMetadata()) {
            String previousOperation = null;
            try {
                // Assigned inside the try, so if startOperation itself throws, the handlers
                // restore a null operation name.
                previousOperation = OpenOperationHandler.startOperation("open"); //$NON-NLS-1$
                ArchivingServices.open();
                ScreenManagerProxy.shutDown();
                monitor = new OpenProgressIndicator("css.progress.open.");                
                // Fills MetadataAcquisitionService with the archive's metadata; loadMetadata then
                // reads the metadata file name back from that service.
                MetadataAcquisitionService.getMetadataFromArchive();
                openSuccessful = loadMetadata();
            }
            catch (CSSException caughtException) {
                handleCSSException(previousOperation, caughtException, "Problem with Opening An Archive: "); //$NON-NLS-1$
            }
            catch (Exception generalException) {
                handleException(previousOperation, generalException, "Problem with Opening An Archive: "); //$NON-NLS-1$
            } finally {
                // Releases the archive lock file whether or not the open succeeded; openDefault
                // does not touch this lock.
                ResourceLocker.getInstance().unlock((ArchivingServices.getLockArchiveFileName()));
                EngineUtilities.unlockMainApplicationWindow();
            }
        }
    }

    /**
     * Open default metadata matching the given version.
     * 
     * @param deviceType
     * @param versionInfo
     */
    public void openDefault(Metadata deviceType, Version versionInfo) {
        init();
        if (closeOpenedMetadata()) {
            String previousOperation = null;
            try {
                previousOperation = OpenOperationHandler.startOperation("open default"); //$NON-NLS-1$
                // clear out the archive context before attempting a new Open operation
                ArchivingServices.clearContext();
                ScreenManagerProxy.shutDown();
                monitor = new OpenProgressIndicator("css.progress.new.");
                // The version key is widened into a pattern by calculateFullVersionPattern, for
                // example key "5.2" becomes "5.2.999".
                MetadataAcquisitionService.
                    getMetadataByVersionPattern(deviceType,
                                                calculateFullVersionPattern(versionInfo.getKey()));
                openSuccessful = loadMetadata();
            }
            catch (CSSException caughtException) {
                handleCSSException(previousOperation,
                                   caughtException,
                                   "Problem with Opening Default Metadata: "); //$NON-NLS-1$
            }
            catch (Exception generalException) {
                handleException(previousOperation,
                                generalException,
                                "Problem with Opening Default Metadata: "); //$NON-NLS-1$
            } finally {
                EngineUtilities.unlockMainApplicationWindow();
            }
        }
    }

    // NOTE: flags openSuccessful to false
    private void init() {
        openSuccessful = false;
        getMainWindow().repaint();
    }

    private UIWindow getMainWindow() {
        return EngineUtilities.getMainApplicationWindow();
    }

    // NOTE: returns true if nothing is open without prompting; otherwise returns the result of the close prompt
    private boolean closeOpenedMetadata() {
        // A prompt is only needed when data was loaded from a device or an archive; with neither
        // flag set the open proceeds without asking.
        if (CSSUtilities.getReadFromDeviceFlag() || CSSUtilities.getOpenFromArchiveFlag()) {
            if (!EngineUtilities.closeSelected("ok_to_overwrite")) { //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    /**
     * Locks the main window first, drops all ParamData instances from the previous configuration
     * and stores the new operation name, returning the old one so a failure can restore it.
     */
    private static String startOperation(String operation) {
        EngineUtilities.lockMainApplicationWindow();
        ParamData.removeAllInstances();
        String previousOperation = CSSUtilities.getCurrentlySelectedOperation();
        CSSUtilities.setCurrentlySelectedOperation(operation);
        return previousOperation;
    }

    /**
     * Appends ".999" to the key, for example "7.1" becomes "7.1.999".
     */
    private String calculateFullVersionPattern(String versionKey) {
        return versionKey + ".999";
    }

    /**
     * Shows a dialog only for exceptions flagged as shown, but always logs and restores the
     * previous operation name.
     */
    private void handleCSSException(String previousOperation, CSSException caughtException, String message) {
        if (caughtException.isShown()) {
            PnmDialog.error(getMainWindow(), caughtException.getMessage());
        }
        LOG.error(message + caughtException.getMessage(), caughtException);
        CSSUtilities.setCurrentlySelectedOperation(previousOperation);
    }

    /**
     * Unexpected exceptions always get the generic "open_failed" dialog rather than their own
     * message.
     */
    private void handleException(String previousOperation, Exception generalException, String message) {
        PnmDialog.error(getMainWindow(), "open_failed"); //$NON-NLS-1$
        LOG.error(message + generalException.getMessage(), generalException);
        CSSUtilities.setCurrentlySelectedOperation(previousOperation);
    }

    /**
     * Loads the fetched metadata into the engine and rebuilds the GUI, pushing progress as it
     * goes. The param file step depends on the operation name set by startOperation: "open
     * default" creates a param file for the device, while "open" falls back to the global default
     * param file only when the archive has none. The class loader is replaced after the param
     * files exist and before the GUI is built. It returns true or throws; it never returns false.
     */
    private boolean loadMetadata() throws CSSException, EngineUtilitiesException {

        monitor.pushProgressSubStep(); // 0 Complete

        EngineUtilities.resetMetadata();

        monitor.pushProgressSubStep(); // 1 Complete
        
        EngineUtilities.loadMetadata(MetadataAcquisitionService.getMetadataFilename(),
                                     CSSUtilities.getPropertiesFileForMetadata(MetadataAcquisitionService.getMetadataFilename()));

        // Must run before updateSecurityConfiguration, which reads the system property set here.
        updateDeviceAndHWTypeProperty();

        if (isOpenDefaultOperation()) {
            ParamFileCreator creator = new ParamFileCreator();
            creator.create(MetadataAcquisitionService.getInternalDeviceName());
        }

        if (isOpenOperation()) {
            // check if the archiving services has a param file
            if (!ArchivingServices.checkForArchivedParamFile()) {
                EngineUtilities.createDefaultParamFile(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString());
            }
        }
        // Installed before rebuildGUI so the new GUI uses a loader tied to the newly loaded
        // metadata.
        setNewClassLoader();

        monitor.pushProgressSubStep(); // 2 Complete

        EngineUtilities.setLoadedMetadataMajorVer(ArchivingServices.getMetadataMajorVersion());
            
        rebuildGUI();

        CssDefaultMenuHandler.updateMenuChoices(getMainWindow());

        // Shown only once the new GUI and menus exist, so it sits over the rebuilt main window.
        monitor.showProgressIndicator(getMainWindow());
        monitor.pushProgressSubStep(); // 3 Complete

        enableOrDisableDisconnector();
        // Set for both open and openDefault, so the next open or read asks before overwriting this
        // data.
        CSSUtilities.setOpenFromArchiveFlag();

        CSSUtilities.initializeMenusFromArchive();
        
        updateSecurityConfiguration();

        monitor.pushProgressSubStep(); // 4 Complete

        // Moves from the first operation step to the second; sub-steps 5 and 6 count against the
        // second step.
        monitor.pushProgressStep();

        monitor.pushProgressSubStep(); // 5 Complete

        validateOnRead(getMainWindow());

        monitor.pushProgressSubStep(); // 6 Complete

        // report defaulted fields
        monitor.setOperationStatusDone(EngineUtilities.getDefaultedFieldsDisplayInfo());
        // set codeplug status
        CSSUtilities.setCodeplugStatus("Active");
        
        return true;

    }

    /**
     * Stores the device name in the "css.core.deviceandhwtype" system property only for the five
     * listed platform and application families; any other name, or null, stores "UNKNOWN".
     */
    private void updateDeviceAndHWTypeProperty() {
        String deviceInternalName = MetadataAcquisitionService.getDeviceName();
        if (null != deviceInternalName &&
            ( Devices.isGcm8000Platform(deviceInternalName) ||
              Devices.isGcm8000ConvPlatform(deviceInternalName) ||
              Devices.isGRV8000Platform(deviceInternalName) ||
              Devices.isGSLCApplication(deviceInternalName) ||
              Devices.isGSLC2Application(deviceInternalName) )) {
            System.setProperty("css.core.deviceandhwtype", deviceInternalName);
        } else {
            System.setProperty("css.core.deviceandhwtype", "UNKNOWN");
        }
    }

    private boolean isOpenOperation() {
        return CSSUtilities.getCurrentlySelectedOperation().equals("open"); //$NON-NLS-1$
    }

    private void rebuildGUI() throws EngineUtilitiesException, CSSException {
        EngineUtilities.buildGUI(MetadataAcquisitionService.getMetadataFilename(),
                                 PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString(),
                                 true,
                                 CSSUtilities.getPropertiesFileForMetadata(MetadataAcquisitionService.getMetadataFilename()));
    }

    private boolean isOpenDefaultOperation() {
        return CSSUtilities.getCurrentlySelectedOperation().equals("open default"); //$NON-NLS-1$
    }

    /**
     * Clears the engine's loader and resets the metadata services provider before installing a new
     * CssClassLoader.
     */
    private void setNewClassLoader() {
        EngineUtilities.setCssClassLoader(null);
        MetadataServicesProvider.reset();
        CssClassLoader cssClassLoader = new CssClassLoader();
        EngineUtilities.setCssClassLoader(cssClassLoader);
    }

    /**
     * With a connection state of 1 the disconnect button is enabled, and the device information
     * button only for the four listed application types; any other state disables both.
     */
    private void enableOrDisableDisconnector() {
        DisconnectionService service = DisconnectionService.getService();
        if (ConnectionInfoObject.getConnectionState() == 1) {
            service.enableDisconnectButton();
            String deviceType = ConnectionInfoObject.getDeviceType();
            if (Devices.isConvBrApplication(deviceType) ||
                Devices.isIsrApplication(deviceType) ||
                Devices.isHpdBrApplication(deviceType) ||
                Devices.isMsBrApplication(deviceType)) {
                service.enableDeviceInformationButton();
            } else { 
                service.disableDeviceInformationButton();
             }
        } else {
            service.disableDisconnectButton();
            service.disableDeviceInformationButton();
        }
    }

    /**
     * For GSLC2 devices any existing security param file is deleted and nothing is loaded.
     * Otherwise an archive open first pulls the security param file from the archive, then the
     * security configuration is loaded through the remote handler when one is registered, or
     * through FileOperationHandler.
     */
    private void updateSecurityConfiguration() {
        String deviceInternalName = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
        if (Devices.isGSLC2Application(deviceInternalName)) {
            File securitySetupFile = new File(CssConstants.SECURITY_PARAM_FILE);
            if(securitySetupFile.exists())
            {
                securitySetupFile.delete();
            }        
        } else {
            // 1. Get the data from the archive
            if(isOpenOperation())
            {
                ArchivingServices.getSecurityParamFile();
            }
    
            // Load the security configuration data.
            OperationHandlerIfc securityCfgHndlr =
                getMainWindow().getHandlerFor("Set Remote Access Login Banner");
            if (securityCfgHndlr instanceof RemoteOperationHandler) {
                ((RemoteOperationHandler) securityCfgHndlr).open();
            } else {
                FileOperationHandler.performReadSecurityParameters();
            }
        }
    }

    /**
     * Save, Save As and Write are disabled during validation; a failed result or an exception is
     * only logged, and the items are enabled again either way.
     */
    private void validateOnRead(UIWindow mainWindow) {
        try {
            mainWindow.disableActionItem("Save");
            mainWindow.disableActionItem("Save_As");
            mainWindow.disableActionItem("Write_Configuration_To_Device");
            Boolean valid = EngineUtilities.validateOnRead(new Object[] {"open", "OpenOperationHandler"});
            if (!valid) {
                LOG.warn("validateOnRead - Open Validation Failed");
            }
        } catch (Exception e) {
            LOG.warn("validateOnRead - Open Validation Failed", e);
        }
        mainWindow.enableActionItem("Save");
        mainWindow.enableActionItem("Save_As");
        mainWindow.enableActionItem("Write_Configuration_To_Device");
    }

    boolean isOpenSuccessful() {
        return openSuccessful;
    }
}
