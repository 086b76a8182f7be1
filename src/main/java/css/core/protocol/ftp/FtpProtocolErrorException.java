package css.core.protocol.ftp;

import com.jcraft.jsch.JSchError;

/**
 * FtpProtocolErrorException tells that the SSH layer of an SFTP session
 * failed; its error is the JSchError code.
 */
public class FtpProtocolErrorException extends FtpException {

    private static final long serialVersionUID = 1L;

    /**
     * @param jschCode code of the JSchError
     */
    public FtpProtocolErrorException(int jschCode) {
        super(JSchError.fromCode(jschCode).getErrorMessage(), jschCode);
    }
}
