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

    /** Hardware types that CSS serves over the serial port. */
    String[] ALLOWED_HW_TYPE_LIST = { "ASTROTAC", "QUANTAR" };

    /** Application types that CSS serves over the serial port. */
    String[] ALLOWED_APP_TYPE_LIST = { "QUANTAR" };
}
