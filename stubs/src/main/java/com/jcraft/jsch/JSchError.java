/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: the errors of the SSH layer, each with a positive code that CSS
 * passes on in its own FTP errors.
 */
package com.jcraft.jsch;

/**
 * The reasons an SSH session, its SFTP channel or the known-hosts file can
 * fail for.
 */
public enum JSchError {

    /** The server refused the user name and password. */
    SSH_USER_AUTHENTICATION_FAILED_ERROR(1, "User authentication failed."),
    /** The user cancelled the login or the acceptance of the server key. */
    SSH_USER_CANCELED_AUTHENTICATION_ERROR(2, "User authentication was cancelled."),
    /** The user did not accept the key of an unknown server. */
    SSH_SERVER_KEY_HAS_BEEN_REJECTED_ERROR(3, "The server key has been rejected."),
    /** The server key differs from the one in the Known Hosts List and was not accepted. */
    SSH_SERVER_KEY_HAS_BEEN_CHANGED_ERROR(4, "The server key has been changed."),
    /** No SSH connection could be made to the server. */
    SSH_CONNECTION_ERROR(5, "Unable to connect to the Secure Shell server."),
    /** The SFTP channel could not be opened. */
    SSH_CHANNEL_ERROR(6, "Unable to open the Secure FTP channel."),
    /** A file of the transfer does not exist. */
    SSH_SFTP_NO_SUCH_FILE_ERROR(7, "Secure FTP transfer failed: no such file."),
    /** A file of the transfer may not be read or written. */
    SSH_SFTP_PERMISSION_DENIED_ERROR(8, "Secure FTP transfer failed: permission denied."),
    /** A transfer failed for another reason. */
    SSH_SFTP_ERROR(9, "Secure FTP transfer failed."),
    /** The known-hosts file is not a Known Hosts List. */
    INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR(10, "The Known Hosts List file is not valid."),
    /** The known-hosts file could not be read. */
    INTERNAL_SSH_KNOWN_HOSTS_READING_ERROR(11, "Reading the Known Hosts List failed."),
    /** Any other failure. */
    INTERNAL_SSH_GENERIC_ERROR(12, "Secure Shell internal error.");

    private final int m_code;
    private final String m_message;

    JSchError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    /** @return the positive code of the error */
    public int getCode() {
        return m_code;
    }

    /** @return the text shown to the user */
    public String getErrorMessage() {
        return m_message;
    }

    /**
     * Finds an error by its code.
     *
     * @param code code of an error
     * @return the error, {@link #INTERNAL_SSH_GENERIC_ERROR} for a code that names none
     */
    public static JSchError fromCode(int code) {
        for (JSchError error : values()) {
            if (error.m_code == code) {
                return error;
            }
        }
        return INTERNAL_SSH_GENERIC_ERROR;
    }
}
