package css.core.util;

import pnm.util.path.PathConstants;

/**
 * CssConstants holds the constants shared by CSS classes.
 */
public interface CssConstants {

    /** Working copy of the security parameter file (remote access login banner), zipped into a .cpl archive. */
    String SECURITY_PARAM_FILE = PathConstants.CSS_TEMPDIR_CHAIN.toString() + PathConstants.CSS_SECURITYPARAMFILE_LINK.toString();

    /** SNMPv3 security levels, in the order of their codes. */
    String[] SECURITY_LEVELS = { "NoAuthNoPriv", "AuthNoPriv", "AuthPriv" };

    /** SNMPv3 users a device holds. */
    String[] SNMPV3_USERS = { "MotoAdmin", "MotoCSS", "MotoInformA", "MotoInformB", "MotoZSS" };

    /** SNMPv3 users of the 3600 applications. */
    String[] SNMPV3_USERS_FOR_3600 = { "MotoAdmin", "MotoCSS", "MotoInformA", "MotoInformB" };

    /**
     * Hardware types that CSS serves over the serial port: the ASTRO-TAC
     * comparator and the base radio hardware.
     */
    String[] ALLOWED_HW_TYPE_LIST = { "ASTROTAC", DeviceNames.SUMMIT_HARDWARE, DeviceNames.SUMMIT2_HARDWARE };

    /**
     * Application types that CSS serves over the serial port (on the base
     * radio hardware): the base radios, by their one-word names.
     */
    String[] ALLOWED_APP_TYPE_LIST = { DeviceNames.ISR_DEVICE_NAME, DeviceNames.HPDBR_DEVICE_NAME,
        DeviceNames.CONVBR_DEVICE_NAME, DeviceNames.MSBR3600_DEVICE_NAME, DeviceNames.IRBR3600_DEVICE_NAME,
        DeviceNames.GSLC_DEVICE_NAME, DeviceNames.GSLC2_DEVICE_NAME };
}
