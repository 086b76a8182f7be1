/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: a failure of the SSH layer, carrying its JSchError.
 */
package com.jcraft.jsch;

/**
 * An SSH session, channel or the known-hosts file failed.
 */
public class JSchException extends Exception {

    private static final long serialVersionUID = 1L;

    private final JSchError m_error;

    /**
     * @param message what failed
     * @param error why it failed
     */
    public JSchException(String message, JSchError error) {
        this(message, error, null);
    }

    /**
     * @param message what failed
     * @param error why it failed
     * @param cause the failure met underneath
     */
    public JSchException(String message, JSchError error, Throwable cause) {
        super(message, cause);
        m_error = error;
    }

    /** @return why it failed */
    public JSchError getError() {
        return m_error;
    }

    @Override
    public String toString() {
        return super.toString() + " [" + m_error + "]";
    }
}
