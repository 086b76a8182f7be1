/*
 * Reports the progress of a multi-sub-step operation as comma-separated debug log rows. A subclass
 * supplies the device version, service file name and logger, and the progress indicator calls
 * postAction after each sub-step. The call with sub-step 0 starts both timers. Each later call
 * measures the time since the previous call and since sub-step 0, and the call whose index reaches
 * the sub-step count also records the device version and metadata file name. A header row is
 * written once per class load through this class's own logger, while data rows go to the subclass
 * logger.
 */
package css.core.cpm;

import css.core.appservices.cs.ConnectionService;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.util.CssLogger;

import java.sql.Timestamp;

import pnm.ui.progressindicator.ProgressIndicatorStep;
import pnm.util.Translator;
import pnm.util.path.PathConstants;

/**
 * Abstract class for step, using command pattern
 */
public abstract  class CpmStep implements ProgressIndicatorStep {
	
	/**
	 * Separates the columns in the header and in every data row; each row also starts with it, so
	 * the first column of the output is empty.
	 */
	private static final char SEPARATOR = ',';
	
	/** Instance of a logger
	 * Logs will be used for:
	 * ID, Timestamp, Description, SubStep #, Core CSS Version, Metadata Version, Metadata Filename, Device Version, 
	 * Service Filename, Is it Snmpv3?, Sub Step Duration, Step Duration
	 */ 
	private static final CssLogger LOG = CssLogger.getCssLogger(CpmStep.class);
	
	static {
		// Built and logged once, when the class is first loaded, not once per instance.
		String headers = new StringBuilder()
				.append(SEPARATOR)
				.append("ID").append(SEPARATOR)
				.append("Timestamp").append(SEPARATOR)
				.append("Log Status").append(SEPARATOR)
				.append("Description").append(SEPARATOR)
				.append("SubStep #").append(SEPARATOR)
				.append("Core CSS").append(SEPARATOR)
				.append("Metadata Version").append(SEPARATOR)
				.append("Metadata Filename").append(SEPARATOR)
				.append("Device Version").append(SEPARATOR)
				.append("Service Filename").append(SEPARATOR)
				.append("Is it Snmpv3?").append(SEPARATOR)
				.append("Sub Step Duration").append(SEPARATOR)
				.append("Step Duration").toString();
		LOG.debug(headers);
	}
	
	/**
	 * Unique representation of a running instance
	 */
	private long instanceIdentifier = System.currentTimeMillis();

	/**
	 * Current Step
	 */
	private String stepDescription;

	/**
	 * Sub Step Number
	 */
	private int subStepNumber;
	
	/**
	 * Time point of current step since the last start of a sub step.
	 */
	private long subStepStartTime;

	/**
	 * Time point of current step since the beginning of steps.
	 */
	private long stepStartTime;

	/**
	 * The description is translated once here, so getDescription returns the translated text;
	 * subSteps sets the index at which postAction treats the step as finished.
	 */
	public CpmStep(String description, int subSteps) {
		stepDescription = Translator
				.defaultTranslate(0, description);
		subStepNumber = subSteps;
	}
	
	/**
	 * 
	 * @see pnm.ui.progressindicator.ProgressIndicatorStep#getDescription()
	 */
	@Override
	public String getDescription() {
		return stepDescription;
	}
	
	@Override
	public int getSubStepsCount() {
		return subStepNumber;
	}
	
	protected abstract String getDeviceVersion();
	
	protected abstract String getFileService();
	
	@Override
	public void postAction(int preProcessedSubStep) {
		
		// Read once so that the timer reset and both durations use the same instant.
		long currentTime = System.currentTimeMillis();
		String deviceVersion = "";
		String filename = "";
		
		// Only the final call gathers the device version and metadata file name, so these columns
		// stay empty on earlier rows. Exceptions are dropped so that a failed lookup still leaves
		// a logged row.
		if(preProcessedSubStep >= getSubStepsCount())
		{
			try
			{
				deviceVersion = getDeviceVersion();
				filename = MetadataAcquisitionService.getMetadataFilename();
				filename = replaceNullByEmptyString(filename);
			}
			catch(Exception e){/*Ignore in order to continue with logging*/ }			
		}
		else if(preProcessedSubStep == 0)
		{
			// Sub-step 0 restarts both clocks, so its row shows durations of 0. Without such a
			// call, both start times keep their earlier values, which are 0 on a new instance.
			stepStartTime = currentTime;
			subStepStartTime = currentTime;
		}
		
		// Example: calls at 1000 ms (sub-step 0), 1500 ms and 2300 ms give sub-step durations of
		// 0, 500 and 800, and step durations of 0, 500 and 1300.
		long stepDuration = currentTime - stepStartTime;
		long subStepDuration = currentTime - subStepStartTime;
		// Each call ends the current sub-step, so the next call measures from here.
		subStepStartTime = currentTime;
		
		String metadataVersion = MetadataAcquisitionService.getMetadataVersion();
		metadataVersion = replaceNullByEmptyString(metadataVersion);
		String coreCssVersion = PathConstants.CSS_VERSION_VARIABLE.toString();
		coreCssVersion = replaceNullByEmptyString(coreCssVersion);
		String isSnmpV3 = Boolean.toString(ConnectionService.isSnmpv3Connection());
		isSnmpV3 = replaceNullByEmptyString(isSnmpV3);
		String serviceFileName = getFileService();
		serviceFileName = replaceNullByEmptyString(serviceFileName);

		// Written through the subclass logger rather than LOG, so each step type's rows land under
		// that logger.
		getLogger()
				.debug(new StringBuilder()
						.append(SEPARATOR)
						.append(instanceIdentifier).append(SEPARATOR)
						.append(new Timestamp(System.currentTimeMillis())).append(SEPARATOR)
						.append(getDescription()).append(SEPARATOR)
						.append(preProcessedSubStep).append(SEPARATOR)
						.append(coreCssVersion).append(SEPARATOR)
						.append(metadataVersion).append(SEPARATOR)
						.append(filename).append(SEPARATOR)						
						.append(deviceVersion).append(SEPARATOR)
						.append(serviceFileName).append(SEPARATOR)
						.append(isSnmpV3).append(SEPARATOR)
						.append(subStepDuration).append(SEPARATOR)
						.append(stepDuration).toString());
	}

	@Override
	public void preAction(int preProcessedSubStep) {
	}
	
	protected abstract CssLogger getLogger();
	
	/**
	 * Keeps a null from appearing as the text "null" in a column.
	 */
	private String replaceNullByEmptyString(String param)
	{
		return (param == null)? "" : param;
	}
}
