package css.core.protocol.ftp;

/**
 * FtpCommonSession is a file transfer session with a device, over SFTP
 * ({@link SftpSession}) or clear FTP ({@link FtpSession}).
 */
public abstract class FtpCommonSession {

    /** Transfer type of binary files ("image"). */
    public static final String BINARY_TRANSFER_TYPE = "I";

    /** Transfer type of text files. */
    public static final String ASCII_TRANSFER_TYPE = "A";

    /** Warning banner of the login window when the device sends none. */
    protected static final String WARNING_BANNER_TEXT = "Warning: This is a monitored computer system.\n"
            + "Illegal and/or unauthorized use of this device and any related service\n"
            + "is strictly prohibited and appropriate legal action will be taken,\n"
            + "including without limitation civil, criminal and injunctive redress.\n"
            + "Your use of this device and any related service constitutes your consent\n"
            + "to be bound by all terms, conditions, and notices associated with its\n"
            + "use including consent to all monitoring and disclosure provisions.";

    /** Transfer type of the clear FTP transfers; SFTP always transfers files as they are. */
    private static volatile String c_transferType = BINARY_TRANSFER_TYPE;

    /**
     * Sets the transfer type of the clear FTP transfers that follow.
     *
     * @param transferType {@link #BINARY_TRANSFER_TYPE} ("I") or {@link #ASCII_TRANSFER_TYPE} ("A")
     */
    public static void setTransferType(String transferType) {
        c_transferType = transferType;
    }

    /** @return the transfer type of the clear FTP transfers */
    protected static String getTransferType() {
        return c_transferType;
    }

    /**
     * Connects to the device and logs in.
     *
     * @param host address of the device
     * @throws FtpException when no session could be opened
     */
    public abstract void login(String host) throws FtpException;

    /**
     * Logs off and disconnects.
     *
     * @throws FtpException when the session could not be closed
     */
    public abstract void logoff() throws FtpException;

    /**
     * Downloads a file of the device.
     *
     * @param localFile where to save it
     * @param remoteFile the file on the device
     * @throws FtpException when the transfer failed
     */
    public abstract void get(String localFile, String remoteFile) throws FtpException;

    /**
     * Uploads a file to the device.
     *
     * @param localFile the file to upload
     * @param remoteFile where to save it on the device
     * @throws FtpException when the transfer failed
     */
    public abstract void put(String localFile, String remoteFile) throws FtpException;

    /**
     * Downloads a file of the device into memory.
     *
     * @param remoteFile the file on the device
     * @return its content
     * @throws FtpException when the transfer failed
     */
    public abstract byte[] getToBuff(String remoteFile) throws FtpException;

    /**
     * Uploads data to a file of the device.
     *
     * @param data the content
     * @param remoteFile where to save it on the device
     * @throws FtpException when the transfer failed
     */
    public abstract void putFromBuff(byte[] data, String remoteFile) throws FtpException;
}
