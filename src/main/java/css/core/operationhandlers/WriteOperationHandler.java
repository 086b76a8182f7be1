/*
 * Runs the "write configuration to device" operation chosen from the main menu. It asks the user
 * to confirm, then takes the write lock and locks the main window. It connects and verifies the
 * loaded metadata against the device, which may mean fetching newer metadata and rebuilding the
 * GUI. It then validates and sends the parameter data, the security parameters and, when needed,
 * the apply flag. It handles any device reset and notifies WriteDoneListener event sources. After
 * a reset, Alarm callbacks poll the device until it answers, the reset timeout passes, or the user
 * cancels; the shared waitPopupWithCancel field ends that polling once it is null.
 */
package css.core.operationhandlers;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.appservices.das.DataAcquisitionService;
import css.core.appservices.fas.ArchivingServices;
import css.core.appservices.mas.CPCompatibleException;
import css.core.appservices.mas.CPDowngradeRequiredException;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.MetadataMismatchException;
import css.core.appservices.mas.MetadataUpgradeRequiredException;
import css.core.appservices.mas.VersionObj;
import css.core.appservices.metadataservices.MetadataEventSource;
import css.core.appservices.metadataservices.MetadataServicesProvider;
import css.core.appservices.metadataservices.eventsources.WriteDoneListener;
import css.core.cpm.WriteDeviceStep;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.io.WriteOperationLock;
import css.core.screens.tools.RemoteAccessLoginBannerScreenMaker;
import css.core.service.ScreenManagerIfc;
import css.core.util.Alarm;
import css.core.util.Alarmable;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.component.WaitPopupWithCancel;
import css.core.util.lock.FileInstanceLocker;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;

import pnm.config.configwindow.XField;
import pnm.config.misc.ParamData;
import pnm.ui.PnmDialog;
import pnm.ui.PnmTable;
import pnm.ui.progressindicator.ProgressIndicator;
import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.OperationHandlerIfc;
import pnm.util.RemoteOperationHandler;
import pnm.util.ResourceLocker;
import pnm.util.SnmpWriteErrorList;
import pnm.util.Translator;
import pnm.util.path.PathConstants;

/**
 * Serves as the menu handler, as the Alarm target whose alarmCall polls the device after a reset,
 * and as the cancel action of the reset wait popup.
 */
public class WriteOperationHandler implements OperationHandlerIfc, Alarmable, WaitPopupWithCancel.CancelAction {
    private static final CssLogger LOG = CssLogger.getCssLogger(WriteOperationHandler.class);
    /**
     * Name of the lock resource held while metadata is fetched and the GUI rebuilt; it stays null
     * if the static initializer fails.
     */
    private static String METADATA_RESOURCE = null;
/**
 * Replaced by a fresh Alarm for each poll, first after 15000 ms and then every 5000 ms.
 */
private Alarm waitForDeviceUpAlarm;
    /**
     * Non-null only while a reset wait is in progress; alarmCall stops polling as soon as this is
     * null.
     */
    WaitPopupWithCancel waitPopupWithCancel = null;
    /**
     * Time in milliseconds taken when polling starts; alarmCall measures elapsed time from it
     * against the reset timeout.
     */
    private long startResetTime;

    /**
     * When the platform-type field of this window holds ISC_PLATFORM_OTHER on an ISC device, the
     * apply flag is not written.
     */
    private static final String ISC_CONFIG_WINDOW = "isc_config";
    private static final String ISC_PLATFORM_TYPE = "scSitePlatType";
    private static final String ISC_PLATFORM_OTHER = "1";

    /**
     * Created for each write and set back to null in the finally block, so getProgressIndicator
     * returns null outside a write.
     */
    private ProgressIndicator progressIndicator = null;

    /**
     * Needed to prevent hitting the write operation again while a write operation is underway
     */
    private WriteOperationLock writeOperationLock = new WriteOperationLock();
    /**
     * %1 receives the red caution text and %2 the confirmation text, both through replaceFirst in
     * isOperationConfirmed.
     */
    private static final String WRITE_CONFIRMATION_TEMPLATE = "<html><center><font color='red'>%1</font><br><br>%2</center></html>";

    static {
        // Builds the resource name from the resources directory, "metadata_read", an underscore,
        // the codeplug release version and the lock-file extension.
        try {
            VersionObj codeplugVersion = new VersionObj(PathConstants.CSS_VERSION_VARIABLE.toString());
            StringBuffer resourceBuff = new StringBuffer(FileInstanceLocker.getResourcesDir());
            resourceBuff.append("metadata_read").append('_').append(codeplugVersion.getReleaseVersion()).append(FileInstanceLocker.getLockFileExtension());
            METADATA_RESOURCE = resourceBuff.toString();
        } catch (CSSException e) {
            LOG.error("static init - resource name was not created!", e);
        }
    }

    public WriteOperationHandler() {

    }

    /**
     * Handles the write operation selected
     * from the main application menu.
     *
     * @param operationName String - operation Name
     * @param context       Object - context
     */

    public void operationSelected(String operationName, Object context) {
        // A declined confirmation returns before the try block, so nothing is locked and the
        // finally block does not run.
        if (!isOperationConfirmed())
            return;

        // Holds the operation name selected before this write; every failure path restores it, and
        // the success path does not.
        String oldOperationValue = null;

        try {
            writeOperationLock.lock();
            oldOperationValue = CSSUtilities.getCurrentlySelectedOperation();
            CSSUtilities.setCurrentlySelectedOperation("write configuration to device");
            EngineUtilities.lockMainApplicationWindow();
            EngineUtilities.setSaveOperation(true);

            // The read/write connection must exist before pre-write processing and the metadata
            // check talk to the device.
            ConnectionService.connectForReadWrite();

            // When pre-write processing fails, the state is undone here and the method returns,
            // and the finally block then repeats the unlock and save-flag reset.
            if (!EngineUtilities.runPreWriteProcessing(true)) {
                EngineUtilities.setSaveOperation(false);
                EngineUtilities.unlockMainApplicationWindow();
                CSSUtilities.setCurrentlySelectedOperation(oldOperationValue);
                return;
            }
            // Each outcome of verifyMetadata that does not abort pushes exactly three sub-steps.
            // The upgrade path pushes them one at a time, and the other paths push them together,
            // so the step bar moves the same way in every case.
            progressIndicator = new WriteProgressIndicator();
            try {

                // verifyMetadata reports every case except a match by throwing one of the
                // exceptions caught below; a normal return means the device and the loaded
                // metadata agree.
                MetadataAcquisitionService.verifyMetadata();
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();

            } catch (MetadataUpgradeRequiredException mure) {
                // The upgrade path runs in order: the user confirms, the window data is saved, new
                // metadata is fetched and loaded, the GUI is rebuilt, and read validation runs
                // against the device.
                if (!PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), mure.getMessage())) {
                    throw new CSSException(true, false, "write_operation_aborted");
                }

                // Saves the current window data to the same global parameter file chain that
                // buildGUI is given below.
                EngineUtilities.saveConfigWindowData(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString());

                // The resource is released right after the rebuild and again in the finally block,
                // so an exception in between still frees it.
                ResourceLocker.getInstance().lockResource(METADATA_RESOURCE);
                progressIndicator.pushProgressSubStep();
                MetadataAcquisitionService.getMetadata();

                String metadataParametersFile =
                        CSSUtilities.getPropertiesFileForMetadata
                                (MetadataAcquisitionService.getMetadataFilename());

                EngineUtilities.loadMetadata(MetadataAcquisitionService.getMetadataFilename(), metadataParametersFile);
                EngineUtilities.setLoadedMetadataMajorVer(ArchivingServices.getMetadataMajorVersion());
                EngineUtilities.buildGUI(MetadataAcquisitionService.getMetadataFilename(),
                        PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString(),
                        true, metadataParametersFile);

                ResourceLocker.getInstance().unlock(METADATA_RESOURCE);

                progressIndicator.pushProgressSubStep();
                progressIndicator.showProgressIndicator(EngineUtilities.getMainApplicationWindow());

                // Locks the main window again after the GUI rebuild and after the progress
                // indicator is shown.
                EngineUtilities.lockMainApplicationWindow();

                readValidation();

                progressIndicator.pushProgressSubStep();

                CSSUtilities.disableServiceMenu();

                // Even after a successful upgrade, the user must confirm a second time before any
                // data is sent.
                if (!PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "ok_to_send_data?")) {
                    throw new CSSException(true, false, "write_operation_aborted");
                }
            } catch (CPCompatibleException cpce) {
                LOG.debug("Loaded metadata is compatible with the device.", cpce);
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();
            } catch (CPDowngradeRequiredException cpde) {
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();

                LOG.error("Codeplug Version in Device is newer than the version loaded.", cpde);
                if (!PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "ok_to_write_older_codeplug?")) {
                    throw new CSSException(false, true, "write_operation_aborted");
                }
            } catch (MetadataMismatchException mme) {
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();
                progressIndicator.pushProgressSubStep();
                LOG.error("The loaded metadata does not match device metadata. Aborting write.", mme);
                throw new CSSException(true, "metadata_loaded_does_not_match_device_metadata");
            }
            progressIndicator.pushProgressSubStep();

            // Both flags are read before applyChangeToWindow and validation run, and are then used
            // later in the write.
            boolean resetRequired = EngineUtilities.isResetRequired();
            boolean applyFieldInMetadata = EngineUtilities.isApplyFieldInMetadata();

            if (resetRequired) {
                CSSUtilities.setResetFlag(true);
            }
            EngineUtilities.applyChangeToWindow(false);

            // Write validation gets the operation name and this handler's name; a failure marks
            // the progress indicator failed and aborts before any data is sent.
            boolean writeValidationSuccessful = EngineUtilities.validateOnWrite(new Object[]{operationName, "WriteOperationHandler"});

            if (!writeValidationSuccessful) {
                LOG.warn("Write validation failure");
                progressIndicator.setOperationStatusFailed("write_validation_failed");
                throw new CSSException(true, false, "write_validation_failed");
            }
            progressIndicator.pushProgressSubStep();

            // Moves the indicator from the first operation step, the checks, to the second, the
            // sending.
            progressIndicator.pushProgressStep();

            // The external reset requirement is read before the data goes out; the reset dialogs
            // after the write depend on it.
            boolean resetRequiredFlagSetExternally = CSSUtilities.checkIfResetRequired();
            if (EngineUtilities.isSiteResetRequired()) {
                PnmDialog.info(EngineUtilities.getMainApplicationWindow(), "site_reset_warning!");
            }
            EngineUtilities.saveConfigWindowData(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString());

            // Clears the cached ParamData instances before DataAcquisitionService sends the
            // parameter data.
            ParamData.removeAllInstances();
            progressIndicator.pushProgressSubStep();
            DataAcquisitionService.sendParamData();
            progressIndicator.pushProgressSubStep();
            // A failed security write throws CSSException, so the apply flag below is never
            // written in that case.
            writeSecurityParams();

            progressIndicator.pushProgressSubStep();
            // On ISC platforms of type "other" the apply flag is not written
            if (applyFieldInMetadata) {
                // The device type comes from a system property, and "UNKNOWN" is used when it is
                // unset.
                if (Devices.isIscPlatform(System.getProperty("css.core.deviceandhwtype", "UNKNOWN"))) {
                    XField callerWindow = CSSUtilities.getField(ISC_CONFIG_WINDOW, ISC_PLATFORM_TYPE);
                    // The null check comes first because the field may be missing from the built
                    // GUI.
                    if (null != callerWindow && callerWindow.get_current_value().equals(ISC_PLATFORM_OTHER))
                        applyFieldInMetadata = false;
                }

                if (applyFieldInMetadata)
                    DataAcquisitionService.writeApplyFlagToDevice();
            }

            progressIndicator.pushProgressSubStep();
            progressIndicator.setOperationStatusDone("write_successful!");

            // Set only when a non-expert user has been told of an externally required reset; it
            // stops the later reset_warning dialog. For example, a non-expert user with the
            // external flag set sees reset_info, then the device resets, then the wait popup
            // appears, with no reset_warning.
            boolean deviceResetInProgress = false;
            // With no external requirement, the device itself is asked over SNMPv3 for a
            // reset-provisioning flag. An expert user may refuse the reset, and other users are
            // only informed of it.
            if (!resetRequiredFlagSetExternally) {
                if (EngineUtilities.getResetProvisioningFlag(ConnectionService.getIPAddress(),
                        ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                        ConnectionInfoObject.getSnmpv3EngineEntry())) {
                    LOG.info("WriteOperationHandler.operationSelected - Reset Privisioning flag received from the device. Reset will occur.");
                    if (CSSUtilities.isInExpertMode()) {
                        if (!PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "reset_required_continue?")) {
                            resetRequiredFlagSetExternally = false;
                        } else {
                            PnmDialog.info(EngineUtilities.getMainApplicationWindow(), "reset_required");
                            CSSUtilities.setResetFlag(true);
                            resetRequiredFlagSetExternally = true;
                        }
                    } else {
                        PnmDialog.info(EngineUtilities.getMainApplicationWindow(), "reset_required");
                        CSSUtilities.setResetFlag(true);
                        resetRequiredFlagSetExternally = true;
                    }
                }
            } else if (resetRequiredFlagSetExternally) {
                // With an external requirement, an expert user may still refuse the reset;
                // otherwise the reset goes ahead without a prompt.
                if (CSSUtilities.isInExpertMode()) {
                    if (!PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "reset_required_continue?")) {
                        resetRequiredFlagSetExternally = false;
                    }
                } else {
                    PnmDialog.info(EngineUtilities.getMainApplicationWindow(), "reset_info");
                    deviceResetInProgress = true;
                }
            }

            // Closes the current screen, resets the device and then clears the reset flag, so the
            // next write starts without one.
            if (resetRequiredFlagSetExternally) {
                ScreenManagerIfc screenManager = CSSUtilities.getScreenManager();
                if (null != screenManager) {
                    screenManager.closeScreenImplementation();
                }
                DataAcquisitionService.resetDevice();
                CSSUtilities.setResetFlag(false);

                if (!deviceResetInProgress)
                    PnmDialog.info(EngineUtilities.getMainApplicationWindow(), "reset_warning!");
            }

            progressIndicator.pushProgressSubStep();

            PnmTable.updateDynamicTables();
            progressIndicator.pushProgressSubStep();

            MetadataServicesProvider instance = MetadataServicesProvider.getInstance();
            // The returned set is raw and is locked while it is iterated; entries that are not
            // WriteDoneListener are logged and skipped.
            Set sibBindObservers = instance.getEventSourcesFor(WriteDoneListener.class);
            if (null != sibBindObservers) {
                synchronized (sibBindObservers) {
                    Iterator obsIter = sibBindObservers.iterator();
                    while (obsIter.hasNext()) {
                        MetadataEventSource observerCandidate = (MetadataEventSource) obsIter.next();
                        if (observerCandidate instanceof WriteDoneListener) {
                            WriteDoneListener writeDoneListener = (WriteDoneListener) observerCandidate;
                            writeDoneListener.writeDone();
                        } else {
                            LOG.warn("write Operation Selected - unable to notify observers that the write is done" + observerCandidate);
                        }

                    }
                }
            }

            // The wait popup must exist before handleRestart, because alarmCall stops at once when
            // the field is null.
            if(resetRequiredFlagSetExternally) {
            		waitPopupWithCancel = new WaitPopupWithCancel("Reset Screen");
            	    waitPopupWithCancel.setPostCancelActionPerformer(this);
            	    waitPopupWithCancel.display("The device is resetting. \nYou can press Cancel to skip waiting.");
            	    
            	    // Closing the window only disposes it; the field is left set, so polling
            	    // continues until the device answers or the timeout passes.
            	    waitPopupWithCancel.addWindowListener (new WindowAdapter () {
		  	            public void windowClosing(WindowEvent we) {
		  	            	we.getWindow().dispose();
		  	            }
	                });              	    
            	handleRestart();
            }
        } catch (EngineUtilitiesException eue) {
            LOG.error("Problem Writing To Device (PNM Engine exception)", eue);
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "write_failed");
            CSSUtilities.setCurrentlySelectedOperation(oldOperationValue);
        } catch (CSSException cssException) {
            LOG.error("Problem Writing To Device (CSS exception)", cssException);

            // For shown exceptions, collected SNMP write errors go to the progress indicator and
            // are cleared, and then an error dialog appears. For exceptions that are not shown,
            // the indicator is just closed.
            if (cssException.isShown()) {
                if (SnmpWriteErrorList.errorsExists()) {
                    if (null != progressIndicator) {
                        progressIndicator.setOperationStatusFailed(SnmpWriteErrorList.errorMessages());
                    } else {
                        LOG.trace("Write progress indicator is null.");
                    }
                    SnmpWriteErrorList.clear();
                }

                PnmDialog.error(EngineUtilities.getMainApplicationWindow(), cssException.getMessage());
            } else {
                if (null != progressIndicator) {
                    progressIndicator.closeProgressIndicator();
                } else {
                    LOG.trace("Write progress indicator is null - probably there is no connection that CSS expects.");
                }
            }
            CSSUtilities.setCurrentlySelectedOperation(oldOperationValue);
        } catch (Exception e) {
            LOG.error("Problem Writing To Device (general exception)", e);
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "write_failed");
            CSSUtilities.setCurrentlySelectedOperation(oldOperationValue);
        } finally {
            ResourceLocker.getInstance().unlock(METADATA_RESOURCE);
            EngineUtilities.setSaveOperation(false);
            EngineUtilities.unlockMainApplicationWindow();
            progressIndicator = null;
            writeOperationLock.unlock();
        }
    }
    
    /**
     * Starts the first device check 15000 ms from now and records the start time used for the
     * timeout.
     */
    public void handleRestart(){
    	waitForDeviceUpAlarm = new Alarm(15000, this);	
  	  	waitForDeviceUpAlarm.start();	
  	  	startResetTime = System.currentTimeMillis();       	        	
    }
    
    /**
     * Each call checks the ethernet connection's device type, and a result of 0 counts as up. If
     * the device is not up, the next check is 5000 ms later while elapsed time is below the reset
     * timeout. For example, with a timeout of "60000", the checks run at about 15, 20, 25 seconds
     * and so on, until about 60 seconds, when a failure is reported.
     */
    public void alarmCall(Object obj) {
		  	boolean deviceUp = false;
  	  		// Cancelling or finishing sets the popup to null, so a pending alarm ends here without
  	  		// scheduling another.
  	  		if(waitPopupWithCancel == null){
  	  			return;
  	  		} 
  	  		try{
  	  			// check the device type before setting the connection parameters
  	  			int deviceType = DeviceInterfaceFactory.getCurrentConnectionObject("ethernet").checkDeviceType();
  	  			// Any exception during the check leaves deviceUp false, so it counts as "not up
  	  			// yet".
  	  			deviceUp = (deviceType == 0)?  true: false;
  	  		}
			catch(CSSException e2){
				LOG.warn("Cannot initialize m_connectioIfc!", e2);
    	    }
    	    catch (Exception ex){
  	  			LOG.warn("WriteOPerationHandler reset required unknown exception:", ex);
  	  		}
			if(deviceUp) {
				updateImplementation(true);
			}
			else {
				long endCurrentTime = System.currentTimeMillis();
				// A missing or non-numeric timeout reports failure at once, with no further
				// polling.
				String resetRequiredAfter = ConnectionInfoObject.getResetTimeout();
	     		if(null != resetRequiredAfter) {
	     			try {
	     				long resetTimeout = Long.parseLong(resetRequiredAfter);
	     				long elapsedTime = endCurrentTime - startResetTime;
	     				if(elapsedTime < resetTimeout) {
							waitForDeviceUpAlarm = new Alarm(5000,this);
		  	  	  			waitForDeviceUpAlarm.start();
	     				}
	     				else {
	     					updateImplementation(false);
	     				}
	     			}
	     			catch(Exception e) {
	     				//when there is number format exception, we wont be able to do much.
	     				updateImplementation(false);
	     			}
	     		}
	     		else {
	     			updateImplementation(false);
	     		}
			}
	}
    /**
     * Can run before the first alarm fires; nulling the field makes every later alarmCall return
     * without further checks.
     */
    public void PerformCancelAction() {
    	if(waitPopupWithCancel != null) {
    		// This can be called from, before the alarm kicks-in. So, reset the internal state
    		waitPopupWithCancel.dispose();
            waitPopupWithCancel = null;
    	}
    }
    /**
     * Fills the popup progress in two moves before closing it: first halfway to 100, then to 100,
     * with a 250 ms pause after each. For example, progress 40 gives a difference of 30, so it
     * moves to 70 and then to 100. The result then goes to an error dialog or to the status bar.
     */
    protected void updateImplementation (boolean resetSuccess) {
    	if(waitPopupWithCancel != null) {
	        try {
	        	int loopProgressDiff = (100 - waitPopupWithCancel.getProgress())/2;
	            waitPopupWithCancel.setProgress(waitPopupWithCancel.getProgress() + loopProgressDiff);
	            Thread.sleep(250);
	            waitPopupWithCancel.setProgress(100);
	            Thread.sleep(250);
	        }
	        catch(InterruptedException e) {
	            LOG.error("run - thread sleep exception", e);
	        }
	        waitPopupWithCancel.dispose();
	        waitPopupWithCancel = null;
    	}
    	if(!resetSuccess) {
    		PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "Timed Out While Waiting For Device To Be Restarted");
    	}
    	else {
    		EngineUtilities.getMainApplicationWindow().getStatusBar().update("Device is restarted successfully");
    	}	    	   			
	}

    /**
     * Save, Save As and Write are disabled while read validation runs and enabled again
     * afterwards. A failed or throwing validation is only logged and does not stop the write.
     */
    public void readValidation() {
			try {
				EngineUtilities.getMainApplicationWindow().disableActionItem("Save"); //$NON-NLS-1$
				EngineUtilities.getMainApplicationWindow().disableActionItem("Save_As"); //$NON-NLS-1$
				EngineUtilities.getMainApplicationWindow().disableActionItem("Write_Configuration_To_Device");

				boolean readValidationSuccessful = EngineUtilities.validateOnRead(new Object[]{"read configuration from device", "WriteOperationHandler"});
				if (!readValidationSuccessful) {
                    LOG.warn("Read Validation Failed");
                }
			} catch (Exception e1) {
                LOG.error("Read Validation Failed", e1);
			}

			CSSUtilities.checkForDeviceStatus();

			EngineUtilities.getMainApplicationWindow().enableActionItem("Save"); //$NON-NLS-1$
			EngineUtilities.getMainApplicationWindow().enableActionItem("Save_As"); //$NON-NLS-1$
			EngineUtilities.getMainApplicationWindow().enableActionItem("Write_Configuration_To_Device");

			// Sets the init-config flag whether or not validation succeeded.
			CSSUtilities.setInitConfigFlag(true);
    }

	/**
	 * This method is responsible for writing security parameters to device.
	 *
	 * @throws CSSException
	 */
	private void writeSecurityParams()
			throws CSSException {
		// Runs only on devices that can take security parameters. The registered banner handler is
		// used if it is a RemoteOperationHandler, and the deprecated local path otherwise. A false
		// result throws CSSException, which aborts the write.
		if (MetadataAcquisitionService.isDeviceSecurityParamsCapable()) {
            OperationHandlerIfc operationHandler = EngineUtilities.getMainApplicationWindow().getHandlerFor("Set Remote Access Login Banner");
            boolean operationSuccess = false;
            if (operationHandler instanceof RemoteOperationHandler) {
                operationSuccess = ((RemoteOperationHandler) operationHandler).write();
            } else {
                operationSuccess = performWriteSecurityParameters();
            }
            if (!operationSuccess) {
                LOG.error("Write Security Params failed");
                throw new CSSException(false, "write_failed");
            }
		}
	}

    /**
     * Method getBaner
     *
     * @param operation OperationSelected
     * @return RemoteAccessLoginBannerScreenMaker
     */
    @Deprecated
    private static RemoteAccessLoginBannerScreenMaker getBaner(final RemoteAccessLoginBannerScreenMaker.OperationSelected operation) {
        // Builds the banner service for the given operation and stores it in
        // ToolsOperationalHandler. It returns the stored instance, not the local one.
        final RemoteAccessLoginBannerScreenMaker made =
                RemoteAccessLoginBannerScreenMaker.getService(operation);
        made.buildService(false);
        ToolsOperationalHandler.setRemoteAccessLoginBanner(made);
        return ToolsOperationalHandler.getRemoteAccessLoginBanner();
    }

    /**
     * Method performWriteSecurityParameters
     *
     * @return boolean
     */
    @Deprecated
    private boolean performWriteSecurityParameters() {
        // Reuses the cached banner, re-initialising it, or creates one; a read runs before the
        // write. A null success result counts as failure.
        RemoteAccessLoginBannerScreenMaker banner =
                ToolsOperationalHandler.getRemoteAccessLoginBanner();
        if (banner == null) {
            banner = getBaner(RemoteAccessLoginBannerScreenMaker.OperationSelected.WRITE);
        } else {
            banner.initialize(false);
        }
        RemoteAccessLoginBannerScreenMaker.performRead(false);
        banner.writeParametersToDevice();
        Boolean result = banner.isRemoteAccessWriteSuccess();
        return result!= null ? result.booleanValue() : false;
    }

    private boolean isOperationConfirmed() {
        // Conv BR, GRV, GSLC and GSLC2 applications with metadata major version 26 or higher get
        // an HTML label, with the red caution text above the confirmation text. Every other case
        // gets the plain confirmation key.
        String deviceType = ArchivingServices.getLoadedDeviceType();
        if (null != deviceType && (Devices.isConvBrApplication(deviceType)
                || Devices.isGRVApplication(deviceType)
                || Devices.isGSLCApplication(deviceType)
                || Devices.isGSLC2Application(deviceType))
                && 26 <= ArchivingServices.getMetadataMajorVersion()) {
            String confirmationMessage = WRITE_CONFIRMATION_TEMPLATE.replaceFirst("%1",
                    Translator.defaultTranslate(0, "write_caution")).replaceFirst("%2",
                    Translator.defaultTranslate(0, "write_confirmation"));

            return PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), new JLabel(confirmationMessage));
        }
        
        return PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), "write_confirmation");
    }

    /**
     * Returns null whenever no write is running, because the field is cleared in the finally
     * block.
     */
    public ProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    /**
     * Has two operation steps, checks and sending, matching the single pushProgressStep call in
     * operationSelected; postInit runs only after the steps and status are set.
     */
    private class WriteProgressIndicator extends ProgressIndicator {
        public WriteProgressIndicator() {
            super();
            setOperationName("css015.progress.write_name");
            addOperationStep(new WriteDeviceStep("css015.progress.write_step_1", 5));
            addOperationStep(new WriteDeviceStep("css015.progress.write_step_2", 6));

            setOperationStatusInProgress("css015.progress.default_status");

            postInit();
        }
    }

}
