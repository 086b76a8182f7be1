package css.core.protocol.ftp;

/**
 * FtpErrorException tells that an FTP or SFTP operation failed with a CSS
 * error code (or the code of the failed transfer).
 */
public class FtpErrorException extends FtpException {

    private static final long serialVersionUID = 1L;

    /**
     * @param error the error code
     */
    public FtpErrorException(int error) {
        this("FTP error " + error, error);
    }

    /**
     * @param message what failed
     * @param error the error code
     */
    public FtpErrorException(String message, int error) {
        super(message, error);
    }
}
