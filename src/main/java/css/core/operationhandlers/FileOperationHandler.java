/*
 * Routes file-menu operation names to open, save, save-as and properties actions, then unlocks the
 * main window unless the uncommitted-changes window is showing. Save and save-as share the
 * template Saver.doSave, and anonymous subclasses supply only the archiving call, the operation
 * name and the validation message key. doSave stores a fresh progress indicator in a static field
 * and locks the window. It then validates, checks remote-access banner parameters except on
 * GSLC/II targets, archives, and refreshes dynamic tables. Its finally block releases the archive
 * lock, clears the save flag and unlocks the window.
 */
package css.core.operationhandlers;

import css.core.appservices.fas.ArchivingServices;
import css.core.cpm.SaveStep;
import css.core.screens.tools.RemoteAccessLoginBannerScreenMaker;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;

import pnm.ui.PnmDialog;
import pnm.ui.PnmTable;
import pnm.ui.progressindicator.ProgressIndicator;
import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.OperationHandlerIfc;
import pnm.util.RemoteOperationHandler;
import pnm.util.ResourceLocker;

/**
 * This class dispatches the file operation selected by the user
 * to the method servicing that operation.
 */
public class FileOperationHandler

    implements OperationHandlerIfc, CssConstants {
    private static final CssLogger LOG = CssLogger.getCssLogger(FileOperationHandler.class);

    /**
     * Passed as the second error parameter to validateOnWrite, identifying this handler as the
     * source.
     */
    public static final String FILE = "FileOperationHandler";

    /**
     * Operation names are matched ignoring case, so "Save As" selects save-as.
     */
    private static final String OPEN_OPERATION = "open";
    private static final String SAVE_OPERATION = "save";
    private static final String SAVEAS_OPERATION =  "save as";
    private static final String PROPERTIES_OPERATION =  "properties";
    /**
     * Open is delegated to this instance, whose success flag isOpenSuccessful exposes.
     */
    private OpenOperationHandler openOperationHandler = new OpenOperationHandler();

    /**
     * Shared by every save and save-as call and replaced by each doSave. The catch blocks in save
     * and saveAs close whichever indicator the last doSave created.
     */
    private static ProgressIndicator c_oProgressIndicator = null;

    @Override
    public void operationSelected(String operation, Object argument) {
        // An unrecognised operation does nothing here but still reaches the unlock check below.
        if (operation.equalsIgnoreCase(OPEN_OPERATION)) {
            openOperationHandler.open();
        } else if (operation.equalsIgnoreCase(SAVE_OPERATION)) {
            save();
        } else if (operation.equalsIgnoreCase(SAVEAS_OPERATION)) {
            saveAs();
        } else if (operation.equalsIgnoreCase(PROPERTIES_OPERATION)) {
            displayProperties();
        }

        // The main window stays locked while the uncommitted-changes window is visible.
        if (!EngineUtilities.getUncommittedChangesWindow().isVisible()){
            EngineUtilities.unlockMainApplicationWindow();
        }
    }

    @Deprecated
    private static RemoteAccessLoginBannerScreenMaker getBaner(RemoteAccessLoginBannerScreenMaker.OperationSelected operationSelected) {
        // Builds the banner service for the given operation and registers it with
        // ToolsOperationalHandler. The method returns it by reading it back from there.
        RemoteAccessLoginBannerScreenMaker result = RemoteAccessLoginBannerScreenMaker.getService(operationSelected);
        result.buildService(false);
        ToolsOperationalHandler.setRemoteAccessLoginBanner(result);
        return ToolsOperationalHandler.getRemoteAccessLoginBanner();
    }

    @Deprecated
    static void performReadSecurityParameters() {
        // Registers a freshly built OPEN banner service before performing the read.
        getBaner(RemoteAccessLoginBannerScreenMaker.OperationSelected.OPEN);
        RemoteAccessLoginBannerScreenMaker.performRead(true);
    }

    @Deprecated
    private static boolean performSaveSecurityParameters() {
        // Reuses the registered banner service, or builds and registers a SAVE one if none is
        // registered.
        RemoteAccessLoginBannerScreenMaker remoteAccess = ToolsOperationalHandler.getRemoteAccessLoginBanner();

        if (remoteAccess == null) {
            remoteAccess = getBaner(RemoteAccessLoginBannerScreenMaker.OperationSelected.SAVE);
        }

        if (remoteAccess.isRemoteAccessReadSuccess()) {
            return remoteAccess.backupSecurityParams();
        }

        // When the earlier read did not succeed, no backup is attempted and the save may proceed.
        return true;
    }

    private static void save() {
        try {
            final Saver saver = new Saver() {
                @Override
                protected void delegateSave() throws CSSException, EngineUtilitiesException {
                    ArchivingServices.save();
                }

                @Override
                protected String getOperationType() {
                    return SAVE_OPERATION;
                }

                @Override
                protected String getValidationException() {
                    return "save_validation_failed";
                }
            };
            // doSave handles ordinary exceptions itself and rethrows only CSSException, which
            // lands in the catch below.
            saver.doSave();
        } catch (Exception e) {
            LOG.error("Problem while performing Save operation: " + e.getMessage());
            // Closes the indicator created by the doSave that just failed.
            c_oProgressIndicator.closeProgressIndicator();
        }
    }

    private static void saveAs() {
        try {
            final Saver saveAs = new Saver() {
                @Override
                protected void delegateSave() throws CSSException, EngineUtilitiesException {
                    ArchivingServices.saveAs();
                }

                @Override
                protected String getOperationType() {
                    return SAVEAS_OPERATION;
                }

                @Override
                protected String getValidationException() {
                    return "save_as_validation_failed";
                }
            };
            saveAs.doSave();
        } catch (Exception e) {
            LOG.error("Problem while performing Save As operation: " + e.getMessage());
            c_oProgressIndicator.closeProgressIndicator();
        }
    }

    private static void displayProperties() {
        try {
            ArchivingServices.displayPropertiesScreen();
        } catch (CSSException ie) {
            // A CSSException shows a dialog only when it is flagged as shown. Any other exception
            // always shows the generic failure key.
            if (ie.isShown()) {
                PnmDialog.error(EngineUtilities.getMainApplicationWindow(), ie.getMessage());
            }
            LOG.error("Problem with Displaying Properties Screen: " + ie.getMessage());
        } catch (Exception e) {
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "display__properties_failed");
            LOG.error("Problem with Displaying Properties Screen: " + e.getMessage());
        }
    }

    public boolean isOpenSuccessful() {
        return openOperationHandler.isOpenSuccessful();
    }

    private static class SaveProgressIndicator extends ProgressIndicator {
        private static final CssLogger LOG = CssLogger.getCssLogger(SaveProgressIndicator.class);

        /**
         * Declares the operation name, two save steps and the in-progress status, then calls
         * postInit. doSave then advances these steps.
         */
        public SaveProgressIndicator() {
            setOperationName("css015.progress.save_name");
            addOperationStep(new SaveStep("css015.progress.save_step_1", 2));
            addOperationStep(new SaveStep("css015.progress.save_step_2", 4));
            setOperationStatusInProgress("css015.progress.default_status");
            postInit();
        }
    }

    /**
     * Template for one save. Subclasses provide the archiving call in delegateSave, the operation
     * name used for error parameters and status, and the message key thrown when validation fails.
     */
    private static abstract class Saver {
        protected static final CssLogger LOG = CssLogger.getCssLogger(Saver.class);

        protected abstract String getOperationType();

        protected abstract void delegateSave() throws CSSException, EngineUtilitiesException;

        protected abstract String getValidationException();

        public void doSave() throws CSSException {
            try {
                // Each call replaces the shared static indicator, so any earlier one is no longer
                // reachable through the field.
                c_oProgressIndicator = new SaveProgressIndicator();
                Object[] errorParams = new Object[2];

                // The window lock and the save flag are set before validation. The finally block
                // undoes both on every path, including a validation failure.
                EngineUtilities.lockMainApplicationWindow();
                EngineUtilities.setSaveOperation(true);
                EngineUtilities.applyChangeToWindow(false);

                errorParams[0] = getOperationType();
                errorParams[1] = FILE;
                // errorParams carries the operation type and FILE. A false result aborts with the
                // subclass's message key before any archiving.
                if (!EngineUtilities.validateOnWrite(errorParams)) {
                    LOG.warn("Metadata validation failed for save operation");
                    throw new CSSException(true, false, getValidationException());
                }

                // The progress is advanced in a fixed order: sub-step, step, sub-step here, and
                // then one sub-step after each later phase.
                c_oProgressIndicator.pushProgressSubStep();
                c_oProgressIndicator.pushProgressStep();
                c_oProgressIndicator.pushProgressSubStep();

                // Falls back to "UNKNOWN" when the system property is unset.
                final String target = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
                // no verification of the remote access login banner in GSLC/II
                if (!Devices.isGSLC2Application(target)) {

                    boolean performSave;
                    // If the handler registered under this name is a RemoteOperationHandler, its
                    // save decides. Otherwise the deprecated security-parameter backup decides.
                    final OperationHandlerIfc operation = EngineUtilities.getMainApplicationWindow().
                            getHandlerFor("Set Remote Access Login Banner");

                    if (operation instanceof RemoteOperationHandler) {
                        performSave = ((RemoteOperationHandler) operation).save();
                    } else {
                        performSave = performSaveSecurityParameters();
                    }

                    // A false result stops the save before delegateSave, so nothing is archived.
                    if (!performSave) {
                        LOG.warn("RemoteAccessLoginBanner validation failed on save operation");
                        throw new CSSException(true, true,
                                "remote_access_validation_failed");
                    }
                }

                c_oProgressIndicator.pushProgressSubStep();
                // The Properties action is enabled before archiving starts.
                EngineUtilities.getMainApplicationWindow().enableActionItem("Properties");

                delegateSave();
                c_oProgressIndicator.pushProgressSubStep();


                // Dynamic tables are refreshed only after the archive call returns normally.
                PnmTable.updateDynamicTables();

                c_oProgressIndicator.pushProgressSubStep();

                c_oProgressIndicator.setOperationStatusDone("css015.progress.save_success");
                // The operation is recorded as the current one only when every earlier step
                // succeeded.
                CSSUtilities.setCurrentlySelectedOperation(getOperationType());

            } catch (CSSException cssi) {
                // Only exceptions flagged as shown mark the indicator failed. Every CSSException
                // is rethrown to save or saveAs.
                if (cssi.isShown()) {
                    c_oProgressIndicator.setOperationStatusFailed(cssi.getMessage());
                }
                LOG.trace("doSave - cannot save", cssi);
                throw cssi;
            } catch (Exception e) {
                // Any other exception is handled here: the indicator shows "save_failed", the
                // error is logged, and doSave returns normally to its caller.
                c_oProgressIndicator.setOperationStatusFailed("save_failed");
                LOG.error("doSave - Problem while performing Save operation: "
                        + e.getMessage(), e);
            } finally {
                // Runs on every path, so the archive file lock, the save flag and the window lock
                // are always released.
                ResourceLocker.getInstance().unlock(ArchivingServices.getLockArchiveFileName());
                EngineUtilities.setSaveOperation(false);
                EngineUtilities.unlockMainApplicationWindow();
            }
        }
    }
}
