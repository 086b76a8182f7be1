/*
 * Supplies the credentials for a serial console login and holds the device facts that the protocol
 * layer sets on it. requestCredentials first takes any credentials that storeRequestedCredentials
 * put in ConnectionInfoObject and clears them there, so they are used only once. Otherwise it
 * shows the login prompt and records whether the user cancelled, which isCancelButtonPressed then
 * reports. getMetadataVersion derives a release number from the version info passed to
 * setVersionInfoObject.
 */
package css.core.protocol.ascii;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.mas.VersionObj;
import css.core.protocol.Credentials;
import css.core.protocol.ProtocolListener;
import css.core.screens.tools.LoginPrompt;
import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.LoginData;
import css.core.util.VersionInfo;

/**
 * SerialProtocolListener gives the credentials of a login on the device's
 * serial console: the credentials of the last successful login, once, or else
 * those the user types (user name, password, elevated privileges password) in
 * the login prompt, which shows the console's banner.
 */
public class SerialProtocolListener implements ProtocolListener, CssConstants {

    private static final CssLogger LOG = CssLogger.getCssLogger(SerialProtocolListener.class);

    /**
     * Fallback release version, returned when no version info is set or its metadata version
     * cannot be parsed.
     */
    private static final int CSS_7_2 = 11;

    private VersionInfo m_versionInfo = null;
    private String m_deviceName = null;
    private String m_hwVersion = null;
    /**
     * Stays null until a prompt is shown or setCancelButtonStatus is called; reusing stored
     * credentials leaves it unchanged.
     */
    private Boolean m_cancelButtonPressed = null;

    @Override
    public Credentials requestCredentials(LoginData loginData) {
        LOG.enter("requestCredentials");
        Credentials credentials = ConnectionInfoObject.getSerialCredentials();
        if (credentials != null) {
            // Stored credentials are marked as not typed by the user and removed, so the next call
            // shows the prompt instead of reusing them.
            credentials.setEnteredByUser(false);
            ConnectionInfoObject.setSerialCredentials(null);
        } else {
            LoginPrompt loginPrompt = new LoginPrompt();
            loginPrompt.setWarningBannerText(loginData.getWarningBannerText());
            loginPrompt.setLoginPromptWindowName(loginData.getLoginWindowName());
            loginPrompt.setEnableElevatedPriv(true);
            loginPrompt.buildScreen();
            loginPrompt.showLoginPrompt();

            // Any button but OK counts as cancel: credentials stays null, and null is returned to
            // the caller.
            if (LoginPrompt.OK_BUTTON.equals(loginPrompt.getPressedButton())) {
                m_cancelButtonPressed = Boolean.FALSE;
                credentials = new Credentials();
                credentials.setUsername(loginPrompt.getUsername());
                credentials.setPassword(loginPrompt.getPassword());
                credentials.setElevatedPrivPassword(loginPrompt.getElevatedPrivPassword());
                credentials.setEnteredByUser(true);
            } else {
                m_cancelButtonPressed = Boolean.TRUE;
            }
        }
        LOG.exit("requestCredentials");
        return credentials;
    }

    @Override
    public void storeRequestedCredentials(Credentials credentials) {
        ConnectionInfoObject.setSerialCredentials(credentials);
    }

    @Override
    public void setVersionInfoObject(VersionInfo versionInfo) {
        m_versionInfo = versionInfo;
    }

    @Override
    public int getMetadataVersion() {
        if (m_versionInfo == null) {
            return CSS_7_2;
        }
        // An empty Optional becomes null; if VersionObj throws CSSException on this value, the
        // fallback version is returned.
        String currentMetadata = m_versionInfo.getCurrentMetadataVersion().orElse(null);
        try {
            return new VersionObj(currentMetadata).getReleaseVersion();
        } catch (CSSException e) {
            LOG.warn("Unable to get metadata version");
            return CSS_7_2;
        }
    }

    @Override
    public String getDeviceName() {
        return m_deviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        m_deviceName = deviceName;
    }

    @Override
    public String getHwVersion() {
        return m_hwVersion;
    }

    @Override
    public void setHwVersion(String hwVersion) {
        m_hwVersion = hwVersion;
    }

    @Override
    public void setCancelButtonStatus(Boolean cancelButtonStatus) {
        // Lets a caller set or reset the flag outside requestCredentials, whose next prompt
        // overwrites it.
        m_cancelButtonPressed = cancelButtonStatus;
    }

    @Override
    public Boolean isCancelButtonPressed() {
        return m_cancelButtonPressed;
    }
}
