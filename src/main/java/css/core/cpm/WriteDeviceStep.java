package css.core.cpm;

import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.NmaMetadataAcquisition;
import css.core.util.CssLogger;

/**
 * WriteDeviceStep is a step of the Write Configuration To Device operation whose progress is logged.
 */
public class WriteDeviceStep extends CpmStep {

    private static final CssLogger LOG = CssLogger.getCssLogger(WriteDeviceStep.class);

    /**
     * @param description translation key of the step
     * @param subSteps number of sub-steps
     */
    public WriteDeviceStep(String description, int subSteps) {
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
