package css.core.util;

import css.core.deviceifcfactory.DeviceInterfaceFactory;

/**
 * ErrorLogUtilities fetches from the device the files its error logs are read
 * with.
 */
public final class ErrorLogUtilities {

    private static final CssLogger LOG = CssLogger.getCssLogger(ErrorLogUtilities.class);

    private ErrorLogUtilities() {
    }

    /**
     * Fetches the DTD file of the device (metadata before major version 12
     * describes the device's data with it) into the temporary folder.
     *
     * @return the local path of the DTD file
     * @throws CSSException when it cannot be fetched
     */
    public static String getDtdFile() throws CSSException {
        LOG.enter("getDtdFile");
        String path = DeviceInterfaceFactory.getCurrentMetadataAcquisitionObject().getDTDFile();
        LOG.exit("getDtdFile", path);
        return path;
    }
}
