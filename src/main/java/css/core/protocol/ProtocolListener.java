package css.core.protocol;

import css.core.util.LoginData;
import css.core.util.VersionInfo;

/**
 * ProtocolListener is what the protocols of a connection (FTP/SFTP, serial
 * console) ask about the connected device: the credentials of a login, the
 * device name, hardware and metadata versions, and whether the user cancelled.
 */
public interface ProtocolListener {

    /**
     * Gives the credentials of a login: cached ones, fixed ones or typed by the user.
     *
     * @param loginData title and warning banner of the login prompt, if one is shown
     * @return the credentials, null when the user cancelled
     */
    Credentials requestCredentials(LoginData loginData);

    /**
     * Keeps credentials that logged in, for the next login.
     *
     * @param loginCredentials the credentials
     */
    void storeRequestedCredentials(Credentials loginCredentials);

    /** @param versionInfo the versions read from the device */
    void setVersionInfoObject(VersionInfo versionInfo);

    /** @return the release of the device's metadata */
    int getMetadataVersion();

    /** @return the device name */
    String getDeviceName();

    /** @param deviceName the device name */
    void setDeviceName(String deviceName);

    /** @return the hardware version of the device */
    String getHwVersion();

    /** @param hwVersion the hardware version of the device */
    void setHwVersion(String hwVersion);

    /** @param cancelButtonStatus whether the user cancelled the operation */
    void setCancelButtonStatus(Boolean cancelButtonStatus);

    /** @return whether the user cancelled the operation, null when not known */
    Boolean isCancelButtonPressed();
}
