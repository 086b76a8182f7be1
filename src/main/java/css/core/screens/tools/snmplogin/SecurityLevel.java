package css.core.screens.tools.snmplogin;

/**
 * The SNMPv3 security levels a user can connect with, shown by their names
 * (those of CssConstants.SECURITY_LEVELS) and handed to the SNMP engine by
 * their codes.
 */
public enum SecurityLevel {

    /** Neither authentication nor privacy. */
    NO_AUTH_NO_PRIV("NoAuthNoPriv", "0"),
    /** Authentication without privacy. */
    AUTH_NO_PRIV("AuthNoPriv", "1"),
    /** Authentication and privacy. */
    AUTH_PRIV("AuthPriv", "3");

    private final String m_name;
    private final String m_code;

    SecurityLevel(String name, String code) {
        m_name = name;
        m_code = code;
    }

    /**
     * @return the code of the level for the SNMP engine ("0", "1" or "3")
     */
    public String getCode() {
        return m_code;
    }

    /**
     * @return the name of the level, as shown
     */
    @Override
    public String toString() {
        return m_name;
    }
}
