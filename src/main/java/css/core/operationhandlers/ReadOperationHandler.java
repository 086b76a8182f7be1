/*
 * Reads a configuration from a connected device: it connects, makes sure metadata matching the
 * device is loaded (fetching and loading it when the local copy does not match), reads parameter
 * data, installs a fresh class loader, initialises service screens, rebuilds the GUI and reads
 * security parameters, reporting through a two-step progress indicator. operationSelected drives
 * the whole sequence; the lock resources named in the static block guard metadata and service
 * loading and are unlocked again in finally. State shared across calls is the static
 * readSuccessful flag and the readIndicator field, which is non-null only while an operation runs.
 * Most failure paths disable the service menu and restore the previously selected operation name.
 */
package css.core.operationhandlers;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.appservices.das.DataAcquisitionService;
import css.core.appservices.fas.ArchivingServices;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.MetadataMismatchException;
import css.core.appservices.mas.VersionObj;
import css.core.appservices.metadataservices.MetadataServicesProvider;
import css.core.cpm.ReadDeviceStep;
import css.core.io.CssIOException;
import css.core.screens.tools.RemoteAccessLoginBannerScreenMaker;
import css.core.service.ScreenManagerProxy;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssClassLoader;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.ErrorLogUtilities;
import css.core.util.lock.FileInstanceLocker;

import pnm.config.misc.ParamData;
import pnm.ui.PnmDialog;
import pnm.ui.progressindicator.ProgressIndicator;
import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.OperationHandlerIfc;
import pnm.util.RemoteOperationHandler;
import pnm.util.ResourceLocker;
import pnm.util.path.PathConstants;

/**
 * Handles Read operations.
 * 
 */
public class ReadOperationHandler implements OperationHandlerIfc, CssConstants {
    private static final CssLogger LOG = CssLogger.getCssLogger(ReadOperationHandler.class);

    /**
     * Non-null only during operationSelected: created after connecting and set back to null in
     * finally, so getProgressIndicator returns null outside a read.
     */
    private ProgressIndicator readIndicator = null;
    /**
     * Uses fixed resource keys; operationSelected pushes the sub-steps labelled 0 to 7 during the
     * first step and 8 to 9 after moving to the second.
     */
    private class ReadProgressIndicator extends ProgressIndicator
    {
        public ReadProgressIndicator()
        {
            setOperationName("css015.progress.read_name");
            addOperationStep(new ReadDeviceStep("css015.progress.read_step_1", 9));
            addOperationStep(new ReadDeviceStep("css015.progress.read_step_2", 2));
            setOperationStatusInProgress("css015.progress.default_status");
            postInit();
        }
    }

    /**
     * Lock file paths built as resources directory, base name, "_", release version and lock
     * extension; for example a release version "3.0" with extension ".lck" gives the resources
     * directory followed by "metadata_read_3.0.lck". If building the version throws, both names
     * stay null.
     */
    private static String METADATA_RESOURCE = null;
    private static String SERVICE_RESOURCE = null;
    static
    {
        try
        {
            VersionObj version = new VersionObj(PathConstants.CSS_VERSION_VARIABLE.toString());
            METADATA_RESOURCE = new StringBuffer(FileInstanceLocker.getResourcesDir()) // path
                                    .append("metadata_read") // base name
                                    .append('_') // separator
                                    .append(version.getReleaseVersion()) // version
                                    .append(FileInstanceLocker.getLockFileExtension()) // extension
                                    .toString();
            SERVICE_RESOURCE = new StringBuffer(FileInstanceLocker.getResourcesDir()) // path
                                      .append("service_read") // base name
                                      .append('_') // separator
                                      .append(version.getReleaseVersion()) // version
                                      .append(FileInstanceLocker.getLockFileExtension()) // extension
                                      .toString();
        }
        catch (CSSException cssExc)
        {
            LOG.error("static init - resource names were not created!", cssExc);
        }
    }

    /**
     * Static, so it reflects the last read by any instance; reset to false at the start of each
     * read and set to true only after the done status is reported.
     */
    private static boolean readSuccessful = false;
    /**
     * Returns whether the last read from device completed.
     */
    public static boolean isReadSuccessful()
    {
        return readSuccessful;
    }

    /**
     * Performs the Read from Device operation.
     */
    @Override
    public void operationSelected(String operation, Object selectedObject) {
        String previousOperation = null, metadataPropertiesFile;
        boolean ok2continue = true;
        boolean initializeService = true;

        // Cleared before anything else so a declined prompt or any failure leaves it false.
        readSuccessful = false;

        try {

            // Disabling the Read item prevents starting a second read while this one runs; finally
            // enables it again.
            EngineUtilities.getMainApplicationWindow().disableActionItem("Read_Configuration_From_Device");

            EngineUtilities.lockMainApplicationWindow();

            if (CSSUtilities.getReadFromDeviceFlag() || CSSUtilities.getOpenFromArchiveFlag()) {
                ok2continue = EngineUtilities.closeSelected("ok_to_overwrite"); //$NON-NLS-1$
            }
            // When the user declines closing the loaded data, control goes straight to finally.
            if (ok2continue) {

                // Reset to false in finally whatever the outcome.
                EngineUtilities.setReadOperation(true);
                previousOperation = CSSUtilities.getCurrentlySelectedOperation();
                CSSUtilities.setCurrentlySelectedOperation("read configuration from device"); //$NON-NLS-1$
                // Connects before the indicator is created, so a failed connection shows no
                // progress window.
                ConnectionService.connectForReadWrite();
                // reset the flag which is used to determine if reset should occur
                CSSUtilities.setResetFlag(false);
                // create the progress indicator after connecting
                readIndicator = new ReadProgressIndicator();
                // clear out the archive context before attempting a new Read operation
                ArchivingServices.clearContext();
                ScreenManagerProxy.shutDown();
                // verify the metadata matches the current firmware or if a failover should happen
                ParamData.removeAllInstances();
                // A MetadataMismatchException from verifyMetadata switches to fetching matching
                // metadata; any other exception leaves this try and is handled by the outer
                // catches.
                try {

                    // first try reading the metadata assuming it's a match
                    MetadataAcquisitionService.verifyMetadata();

                    // If here, then we read the local metadata successfully.
                    if (!CSSUtilities.compareCssMetadataMajorVersions()) {
                        // The major version check applies on both paths, whether the local
                        // metadata matched or was fetched.
                        throw new CSSException("incompatible_metadata_version");
                    }
                    metadataPropertiesFile = CSSUtilities.getPropertiesFileForMetadata(MetadataAcquisitionService.getMetadataFilename());
                } catch (MetadataMismatchException caughtMdme) {
                    // Only this branch loads metadata into the engine; when the local metadata
                    // matched, the engine keeps what it already has.
                    readIndicator.pushProgressSubStep(); // 0 Complete

                    ResourceLocker.getInstance().lockResource(METADATA_RESOURCE);

                    readIndicator.pushProgressSubStep(); // 1 Complete

                    MetadataAcquisitionService.getMetadata();
                    
                    // If here, then we read the metadata from archive successfully.
                    if (!CSSUtilities.compareCssMetadataMajorVersions()) {
                        // Unlocked before throwing; finally unlocks it again as well.
                        ResourceLocker.getInstance().unlock(METADATA_RESOURCE);
                        throw new CSSException("incompatible_metadata_version");
                    }
                    metadataPropertiesFile = CSSUtilities.getPropertiesFileForMetadata(MetadataAcquisitionService.getMetadataFilename());

                    // remove all objects associated with current
                    // metadata, load the metadata from the archive
                    EngineUtilities.resetMetadata();
                    EngineUtilities.loadMetadata(MetadataAcquisitionService.getMetadataFilename(), metadataPropertiesFile);
                    ResourceLocker.getInstance().unlock(METADATA_RESOURCE);
                }

                // Reads the device parameter data only after metadata is settled on either path.
                DataAcquisitionService.getParamData();
                // read from device has successfully completed
                EngineUtilities.setCssClassLoader(null);
                MetadataServicesProvider.reset();
                // The service root path is set before the new CssClassLoader is created, after the
                // old loader and metadata services provider are cleared.
                CssClassLoader.setServiceRootPath(MetadataAcquisitionService.getServiceFilename());
                EngineUtilities.setCssClassLoader(new CssClassLoader());

                // Locked only around service initialisation and released right after it.
                ResourceLocker.getInstance().lockResource(SERVICE_RESOURCE);

                readIndicator.pushProgressSubStep(); // 2 Complete

                // A false result does not stop the read; it is kept to skip the DTD fetch and to
                // report a failure status and disable the service menu at the end.
                initializeService = MetadataAcquisitionService.initializeService();
                ResourceLocker.getInstance().unlock(SERVICE_RESOURCE);

                readIndicator.pushProgressSubStep(); // 3 Complete

                // metadata before major version 12 needs the DTD file
                Integer cssMdataVersion = CSSUtilities.getComponentMajorVersion(MetadataAcquisitionService.getMetadataVersion());
                // For example a major version of 11 fetches the DTD file when the service
                // initialised; 12 or higher, or an unknown version (null), skips it.
                if (cssMdataVersion != null && cssMdataVersion < 12) {
                    if (initializeService)
                        ErrorLogUtilities.getDtdFile();
                }
                // Cleared here and set back to true at the end of validateOnRead.
                CSSUtilities.setInitConfigFlag(false);

                readIndicator.pushProgressSubStep(); // 4 Complete

                // Held while the GUI is rebuilt from the metadata file.
                ResourceLocker.getInstance().lockResource(METADATA_RESOURCE);

                readIndicator.pushProgressSubStep(); // 5 Complete

                EngineUtilities.setLoadedMetadataMajorVer(ArchivingServices.getMetadataMajorVersion());
                EngineUtilities.buildGUI(MetadataAcquisitionService.getMetadataFilename(),
                                         PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString(),
                                         true,
                                         metadataPropertiesFile);

                ResourceLocker.getInstance().unlock(METADATA_RESOURCE);

                readIndicator.showProgressIndicator(EngineUtilities.getMainApplicationWindow());
                readIndicator.pushProgressSubStep(); // 6 Complete

                // Over an ethernet connection the serial-related menu choices are disabled before
                // the general menu update.
                if(ConnectionService.getConnectionType().equalsIgnoreCase("ethernet")) {
                    // disable menu choices related to serial
                    CssDefaultMenuHandler.disableSerialMenuChoices(EngineUtilities.getMainApplicationWindow());
                }
                // update the menu choices in the new GUI as necessary
                CssDefaultMenuHandler.updateMenuChoices(EngineUtilities.getMainApplicationWindow());
                EngineUtilities.getMainApplicationWindow().disableActionItem("Properties");

                // add service menu
                CSSUtilities.addServiceMenuItem();

                // lock the main application window again
                EngineUtilities.lockMainApplicationWindow();

                // set the read from device flag indicating codeplug
                // data is loaded from radio
                CSSUtilities.setReadFromDeviceFlag();

                readIndicator.pushProgressSubStep(); // 7 Complete

                // reading of security parameters
                readSecurityParams();

                readIndicator.pushProgressStep();
                
                readIndicator.pushProgressSubStep(); // 8 Complete

                // perform validateOnRead validation
                validateOnRead(operation);

                readIndicator.pushProgressSubStep(); // 9 Complete

                // report defaulted fields
                String infoText = EngineUtilities.getDefaultedFieldsDisplayInfo();
                // With defaulted fields their description becomes the done status; otherwise the
                // "read_successful" key is used.
                if (null != infoText && infoText.length() > 0)
                {
                    readIndicator.setOperationStatusDone(infoText);
                }
                else
                {
                    readIndicator.setOperationStatusDone("read_successful");
                }
                
                readSuccessful = true;

                // readSuccessful is already true, so a read whose service screens failed still
                // counts as successful but ends with a failed status and no service menu.
                if (!initializeService) {
                    readIndicator.setOperationStatusFailed("Unable to initialize service screens.");
                    CSSUtilities.disableServiceMenu();
                }
            }
        } catch (EngineUtilitiesException caughtEue) {
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "read_failed"); //$NON-NLS-1$
            disableServices(previousOperation);
            return;
        } catch (CSSException caughtException) {
            // The cancel status has three states: when there is no listener or no status, the
            // exception message is shown if flagged; true closes the indicator without a dialog;
            // false shows a login error for ethernet connections without FTP credentials, and
            // otherwise the message if flagged. The status is reset to null afterwards.
            if (ConnectionService.getProtocolListener() != null && ConnectionService.getProtocolListener().isCancelButtonPressed() != null) {
                if (ConnectionService.getProtocolListener().isCancelButtonPressed()) {
                    if (null != readIndicator) {
                        readIndicator.closeProgressIndicator();
                    }
                } else {
                    if (ConnectionInfoObject.getConnectionType().equalsIgnoreCase("ethernet") && ConnectionInfoObject.getFtpCredentials() == null) {
                        PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "unable_to_login_to_device");
                    } else if (caughtException.isShown()) {
                        PnmDialog.error(EngineUtilities.getMainApplicationWindow(), caughtException.getMessage());
                    }
                }
                ConnectionService.getProtocolListener().setCancelButtonStatus(null);
            } else {
                if (caughtException.isShown()) {
                    PnmDialog.error(EngineUtilities.getMainApplicationWindow(), caughtException.getMessage());
                }
            }
            disableServices(previousOperation);
            return;
        } catch (CssIOException cssIoEx) {
            LOG.warn("Problem with Reading Device (CSS IO Exception)", cssIoEx); //$NON-NLS-1$
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), cssIoEx.getMessage());
            return;
        } catch (Exception generalException) {
            LOG.error("Problem with Reading Device (general exception)", generalException); //$NON-NLS-1$
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "Reading from the device failed."); //$NON-NLS-1$
            disableServices(previousOperation);
            return;
        } finally {
            // Both resources are unlocked on every path, whether or not this read locked them.
            ResourceLocker.getInstance().unlock(METADATA_RESOURCE);
            ResourceLocker.getInstance().unlock(SERVICE_RESOURCE);
            EngineUtilities.unlockMainApplicationWindow();
            EngineUtilities.getMainApplicationWindow().enableActionItem("Read_Configuration_From_Device");
            readIndicator = null;
            EngineUtilities.setReadOperation(false);
        }
    }

    /**
     * Catches Error as well as Exception so a failure during this cleanup is logged and shown in a
     * dialog rather than thrown out of the catch block that called it.
     */
    private void disableServices(String previousOperation)
    {
        try
        {
            CSSUtilities.disableServiceMenu();
            CSSUtilities.setCurrentlySelectedOperation(previousOperation);
        }
        catch (Error | Exception e)
        {
            LOG.fatal("Unexpected error occurred during disabling services", e);
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "Unexpected error occurred.");
        }
    }

    /**
     * Does security parameter file I/O.
     * 
     * @throws CssIOException
     */
    private void readSecurityParams() throws CssIOException {
        // Only devices that support security parameters are read; a false result from either
        // handler becomes a CssIOException.
        if (MetadataAcquisitionService.isDeviceSecurityParamsCapable()) {

            OperationHandlerIfc securityCfgHndlr =
                EngineUtilities.getMainApplicationWindow().getHandlerFor("Set Remote Access Login Banner");
            boolean result = false;
            if (securityCfgHndlr instanceof RemoteOperationHandler) {
                result = ((RemoteOperationHandler) securityCfgHndlr).read();
            } else {
                result = performReadSecurityParameters();
            }
            if (!result)
            {
                throw new CssIOException("unable_to_read_security_parameters");
            }
        }
    }

    /**
     * Retrieves the Baner that is currently in use for the interface.
     * 
     * @param mode
     *            - The operation being performed on the Banner.
     * @return - the resulting operation Banner.
     */
    @Deprecated
    private static RemoteAccessLoginBannerScreenMaker getBaner(RemoteAccessLoginBannerScreenMaker.OperationSelected mode) {
        // Builds the banner service in the given mode, stores it in ToolsOperationalHandler and
        // returns what that holder now contains.
        RemoteAccessLoginBannerScreenMaker tempRemoteAccessLoginBanner = RemoteAccessLoginBannerScreenMaker.getService(mode);
        RemoteAccessLoginBannerScreenMaker.setServiceRegenerated(true);
        tempRemoteAccessLoginBanner.buildService(false);
        ToolsOperationalHandler.setRemoteAccessLoginBanner(tempRemoteAccessLoginBanner);
        return ToolsOperationalHandler.getRemoteAccessLoginBanner();
    }

    /**
     * Reads the security parameters through the remote access login banner service.
     * 
     * @return the success state of the operation.
     */
    @Deprecated
    private boolean performReadSecurityParameters() {
        RemoteAccessLoginBannerScreenMaker remoteAccessLoginBanner =
            getBaner(RemoteAccessLoginBannerScreenMaker.OperationSelected.READ);

        // A null success value counts as a failed read.
        Boolean bean = remoteAccessLoginBanner.isRemoteAccessReadSuccess();
        return (bean != null) ? (bean.booleanValue()) : (false);
    }

    /**
     * Runs read validation with Save, Save As and Write disabled, then checks the device status and enables them again.
     */
    private void validateOnRead(String operation) {
        // Validation errors are only logged; the device status check and the re-enabling of Save,
        // Save As and Write run either way.
        try {
            EngineUtilities.getMainApplicationWindow().disableActionItem("Save");
            EngineUtilities.getMainApplicationWindow().disableActionItem("Save_As");
            EngineUtilities.getMainApplicationWindow().disableActionItem("Write_Configuration_To_Device");
            EngineUtilities.validateOnRead(new Object[] {
                operation, "ReadOperationHandler" });
        } catch (Exception e) {
            LOG.error("Read Validation Failed", e);
        }
        CSSUtilities.checkForDeviceStatus();
        EngineUtilities.getMainApplicationWindow().enableActionItem("Save");
        EngineUtilities.getMainApplicationWindow().enableActionItem("Save_As");
        EngineUtilities.getMainApplicationWindow().enableActionItem("Write_Configuration_To_Device");
        // Set the init config enabled flag to true.
        CSSUtilities.setInitConfigFlag(true);
    }

    public ProgressIndicator getProgressIndicator()
    {
        return readIndicator;
    }
}
