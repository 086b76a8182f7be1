package css.core.protocol.ftp;

/**
 * FtpException tells that an FTP or SFTP operation failed. Its error is a
 * JSchError code when positive (SFTP) and a CSS code when negative.
 */
public class FtpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int m_error;

    /**
     * @param message what failed
     * @param error the error code
     */
    public FtpException(String message, int error) {
        super(message);
        m_error = error;
    }

    /** @return the error code: a JSchError code when positive, a CSS code when negative */
    public int getError() {
        return m_error;
    }
}
