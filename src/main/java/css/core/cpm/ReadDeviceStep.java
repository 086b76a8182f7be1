package css.core.cpm;

import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.NmaMetadataAcquisition;
import css.core.util.CssLogger;

/**
 * ReadDeviceStep is a step of the Read Configuration From Device operation whose progress is logged.
 */
public class ReadDeviceStep extends CpmStep {

    private static final CssLogger LOG = CssLogger.getCssLogger(ReadDeviceStep.class);

    /**
     * @param description translation key of the step
     * @param subSteps number of sub-steps
     */
    public ReadDeviceStep(String description, int subSteps) {
        super(description, subSteps);
    }

    @Override
    protected String getDeviceVersion() {
        return NmaMetadataAcquisition.getNewMetadataVersion();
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
