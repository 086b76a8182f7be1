/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: a failed SFTP operation. Its reason is also kept as the session error
 * (Session.getSessionError()).
 */
package com.jcraft.jsch;

/**
 * An SFTP transfer failed.
 */
public class SftpException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     * @param cause the failure met underneath
     */
    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }
}
