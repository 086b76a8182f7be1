package css.core.cpm;

import css.core.appservices.fas.ArchivingServices;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.util.CssLogger;

/**
 * SaveStep is a step of the Save operation whose progress is logged.
 */
public class SaveStep extends CpmStep {

    private static final CssLogger LOG = CssLogger.getCssLogger(SaveStep.class);

    /**
     * @param description translation key of the step
     * @param subSteps number of sub-steps
     */
    public SaveStep(String description, int subSteps) {
        super(description, subSteps);
    }

    @Override
    protected String getDeviceVersion() {
        return ArchivingServices.getMetadataVersion();
    }

    @Override
    protected String getFileService() {
        return MetadataAcquisitionService.getServiceFilename();
    }

    @Override
    protected CssLogger getLogger() {
        return LOG;
    }
}
