/*
 * Supplies FTP login credentials for the connected device and keeps per-connection state for the
 * protocol layer. requestCredentials tries three sources in turn: a fixed anonymous login when
 * Devices.isIscPlatform accepts the stored hardware version, credentials saved earlier through
 * storeRequestedCredentials (used once, then cleared), or an interactive login prompt. The
 * prompt's banner is read from the device over SNMP, and the login data's banner is used when that
 * read yields nothing. setHwVersion must be called before requestCredentials for the platform
 * check to apply, and getMetadataVersion relies on setVersionInfoObject having been called.
 */
package css.core.protocol.ftp;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.das.SnmpEngineUtilities;
import css.core.appservices.mas.VersionObj;
import css.core.connection.ConnectionInfo;
import css.core.protocol.Credentials;
import css.core.protocol.ProtocolListener;
import css.core.screens.tools.LoginPrompt;
import css.core.util.CSSException;
import css.core.util.Credential;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.LoginData;
import css.core.util.VersionInfo;

import pnm.util.Audit;

public class FtpProtocolListener implements ProtocolListener, CssConstants {

    /**
     * Source tag passed to every Audit.audit call in this class.
     */
    private static final String FILE = "FtpProtocolListener";

    /**
     * Release number that getMetadataVersion returns when the metadata version string cannot be
     * parsed.
     */
    private static final int CSS_7_2 = 11;

    private VersionInfo versionInfo = null;

    private String currentDeviceName = null;

    private String currentDeviceHwVersion = null;

    /**
     * Stays null until the prompt is answered or setCancelButtonStatus is called; the two
     * non-interactive credential paths leave it unchanged.
     */
    private Boolean cancelButtonPressed = null;

    private Credential credential = Credential.getInstance();

    private static final CssLogger LOG = CssLogger.getCssLogger(FtpProtocolListener.class);

    private static final String ROW_STATUS_ACTIVE = "1";

    /**
     * Upper bound on how many SNMP result rows are read into the banner.
     */
    private static final int LOGIN_BANNER_ROWS = 20;

    /**
     * Column indexes within each SNMP result row: column 0 holds the banner text and column 1 the
     * row status.
     */
    private static final int ROW_LOGIN_BANNER = 0;

    private static final int ROW_STATUS = 1;

    private static final String NEW_LINE = "\n";

    /**
     * Returns null and writes an audit record when either the Credential instance or the stored
     * password for the resource is missing.
     */
    private char[] getPassword(final String resourceName) {
        char[] password = null;
        if (null != credential) {
            password = credential.getPasswordChar(resourceName);
            if (null == password) {
                Audit.audit(1002, FILE, "Unexpected condition unable to find and decrypt password.");
            }
        } else {
            Audit.audit(1002, FILE, "Unexpected condition unable to retrieve Credential object reference.");
        }

        return password;
    }

    @Override
    public Credentials requestCredentials(LoginData loginData) {
        Credentials credentials = null;

        // A null hardware version skips the platform check and falls through to the other sources.
        if (currentDeviceHwVersion != null && Devices.isIscPlatform(currentDeviceHwVersion)) {
            credentials = new Credentials();
            credentials.setUsername("anonymous");
            credentials.setPassword(this.getPassword("resource4"));
            credentials.setEnteredByUser(false);
        } else if (ConnectionInfoObject.getFtpCredentials() != null) {
            credentials = ConnectionInfoObject.getFtpCredentials();
            credentials.setEnteredByUser(false);
            ConnectionInfoObject.setFtpCredentials(null);
        } else {
            LoginPrompt loginPrompt = new LoginPrompt();
            String warningBannerText = readWarningBannerText();
            // readWarningBannerText returns an empty string when the device supplies no active
            // lines or the query fails.
            if (warningBannerText.isEmpty()) {
                warningBannerText = loginData.getWarningBannerText();
            }
            loginPrompt.setWarningBannerText(warningBannerText);
            loginPrompt.setLoginPromptWindowName(loginData.getLoginWindowName());
            loginPrompt.setEnableElevatedPriv(false);
            loginPrompt.buildScreen();
            loginPrompt.showLoginPrompt();

            // Any result other than OK leaves credentials null and records a cancel.
            if ("OK".equals(loginPrompt.getPressedButton())) {
                this.cancelButtonPressed = Boolean.FALSE;
                // Build Credentials .
                credentials = new Credentials();
                credentials.setUsername(loginPrompt.getUsername());
                credentials.setPassword(loginPrompt.getPassword());
                credentials.setEnteredByUser(true);
            } else {
                this.cancelButtonPressed = Boolean.TRUE;
            }
        }

        return credentials;
    }

    /**
     * Whatever was appended before an exception is still returned, because the failure is only
     * audited.
     */
    private String readWarningBannerText() {
        StringBuffer oStringBuffer = new StringBuffer();
        Object aAttrValues[] = new Object[2];
        Object aAttrTypes[] = new Object[2];

        try {
            // Get Host Address
            String sHostAddress = ConnectionInfo.getDeviceIpAddress();

            // Load Request Parameters in the right order
            aAttrValues[0] = ".1.3.6.1.4.1.161.3.5.13.2.6.1.2";
            aAttrTypes[0] = 4;

            aAttrValues[1] = ".1.3.6.1.4.1.161.3.5.13.2.6.1.3";
            aAttrTypes[1] = 2;

            // Do SNMP call
            String[][] aWelcomeMessageLines = SnmpEngineUtilities.getDeviceFieldsValues(sHostAddress, aAttrValues, aAttrTypes);

            if (aWelcomeMessageLines != null) {
                // do not read more than LOGIN_BANNER_ROWS (20) lines.
                int iLOGIN_BANNER_LINES = aWelcomeMessageLines.length > LOGIN_BANNER_ROWS ? LOGIN_BANNER_ROWS : aWelcomeMessageLines.length;
                for (int i = 0; i < iLOGIN_BANNER_LINES; i++) {
                    String row[] = aWelcomeMessageLines[i];
                    // Only rows whose status equals ROW_STATUS_ACTIVE contribute text.
                    if (row[ROW_STATUS].equals(ROW_STATUS_ACTIVE)) {
                        // add line to Login Banner Text
                        oStringBuffer.append(row[ROW_LOGIN_BANNER]);
                        // If line does not have '\n' at the end add it.
                        if (!row[ROW_LOGIN_BANNER].endsWith(NEW_LINE)) {
                            oStringBuffer.append(NEW_LINE);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Audit.audit(1002, FILE, "readWarningBannerText()");
        }

        return oStringBuffer.toString();
    }

    @Override
    public void setVersionInfoObject(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String getDeviceName() {
        return this.currentDeviceName;
    }

    /**
     * The saved credentials are taken and cleared by the next requestCredentials call on a non-ISC
     * device.
     */
    @Override
    public void storeRequestedCredentials(Credentials loginCredentials) {
        ConnectionInfoObject.setFtpCredentials(loginCredentials);

    }

    @Override
    public void setDeviceName(String currentDeviceName) {
        this.currentDeviceName = currentDeviceName;
    }

    @Override
    public void setHwVersion(String currentDeviceHwVersion) {
        this.currentDeviceHwVersion = currentDeviceHwVersion;

    }

    @Override
    public String getHwVersion() {
        return this.currentDeviceHwVersion;
    }

    @Override
    public int getMetadataVersion() {
        // An empty version Optional passes null to the VersionObj constructor.
        String currentMetadata = (String) this.versionInfo.getCurrentMetadataVersion().orElse(null);

        try {
            return new VersionObj(currentMetadata).getReleaseVersion();
        } catch (CSSException e) {
            LOG.warn("Unable to get metadata version");
            return CSS_7_2;
        }
    }

    @Override
    public void setCancelButtonStatus(Boolean cancelButtonStatus) {
        this.cancelButtonPressed = cancelButtonStatus;

    }

    /**
     * Returns null if no prompt has been answered and no status has been set.
     */
    @Override
    public Boolean isCancelButtonPressed() {
        return this.cancelButtonPressed;
    }
}
