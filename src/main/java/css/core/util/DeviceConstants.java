package css.core.util;

import pnm.util.path.PathConstants;

/**
 * DeviceConstants holds the constants shared by CSS and the device services.
 */
public interface DeviceConstants {

    /**
     * Messages of the device services (error code = text), added to the popup
     * messages when a device service starts. The service package carries the
     * file; it is unzipped into the temporary folder with the package.
     */
    String COMMON_SERVICE_ERROR_MESSAGES_FILE = PathConstants.CSS_TEMPDIR_CHAIN.toString() + "serviceerror.txt";
}
