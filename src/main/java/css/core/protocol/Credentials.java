package css.core.protocol;

import java.util.Arrays;

/**
 * Credentials of a login to a device: user name, password and the password
 * that elevates the privileges of a serial login. The passwords are kept and
 * handed out as copies, so that a caller may wipe the array it holds.
 */
public class Credentials {

    private String m_username = null;
    private char[] m_password = null;
    private char[] m_elevatedPrivPassword = null;
    private boolean m_bEnteredByUser = false;

    /** @return the user name, null when not set */
    public String getUsername() {
        return m_username;
    }

    /** @param username the user name */
    public void setUsername(String username) {
        m_username = username;
    }

    /** @return a copy of the password, null when not set */
    public char[] getPassword() {
        return copy(m_password);
    }

    /** @param password the password (copied), null to forget it */
    public void setPassword(char[] password) {
        m_password = copy(password);
    }

    /** @return a copy of the privilege elevation password, null when not set */
    public char[] getElevatedPrivPassword() {
        return copy(m_elevatedPrivPassword);
    }

    /** @param password the privilege elevation password (copied), null to forget it */
    public void setElevatedPrivPassword(char[] password) {
        m_elevatedPrivPassword = copy(password);
    }

    /** @return whether the user typed the credentials (rather than they came from a cache or a setting) */
    public boolean isEnteredByUser() {
        return m_bEnteredByUser;
    }

    /** @param enteredByUser whether the user typed the credentials */
    public void setEnteredByUser(boolean enteredByUser) {
        m_bEnteredByUser = enteredByUser;
    }

    private static char[] copy(char[] password) {
        return password != null ? Arrays.copyOf(password, password.length) : null;
    }
}
