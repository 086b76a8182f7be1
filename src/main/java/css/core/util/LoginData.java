package css.core.util;

/**
 * LoginData is what a login prompt shows: the title of its window and the
 * device's warning banner.
 */
public class LoginData {

    private String m_sWarningBannerText = "";
    private String m_sLoginWindowName = "";

    /** @return the warning banner */
    public String getWarningBannerText() {
        return m_sWarningBannerText;
    }

    /** @param warningBannerText the warning banner */
    public void setWarningBannerText(String warningBannerText) {
        m_sWarningBannerText = warningBannerText;
    }

    /** @return the title of the login window */
    public String getLoginWindowName() {
        return m_sLoginWindowName;
    }

    /** @param loginWindowName the title of the login window */
    public void setLoginWindowName(String loginWindowName) {
        m_sLoginWindowName = loginWindowName;
    }
}
