package css.core.protocol.ftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchError;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import css.core.appservices.cs.ConnectionService;
import css.core.protocol.Credentials;
import css.core.protocol.ProtocolListener;
import css.core.screens.security.LockedKnownHosts;
import css.core.util.CssConstants;
import css.core.util.InformationScreen;
import css.core.util.LoginData;
import css.core.util.popup.ConfirmationPopup;

import java.util.Arrays;

import javax.swing.JOptionPane;

import pnm.util.Audit;
import pnm.util.EngineUtilities;
import pnm.util.path.PathConstants;

public class SftpSession extends FtpCommonSession implements CssConstants {

    private static final String FILE = "SftpSession";

    private static final String SECURE_FTP = "sftp"; // used for SSH Channel JSch

    // STATIC FTP VALUES

    // full path name of the SSH known hosts file
    private static final String KNOWN_HOSTS_FILE_FULL_PATH = PathConstants.CSS_SSH_CHAIN.toString();

    private static final int SSH_DEFAULT_PORT = 22;

    private static final String SWITCHING_TO_CLEAR_FTP = "Switching to Clear FTP";

    private static final String SECURE_SHELL_SESSION_ERROR = "Secure Shell Session Error";

    private static final String SECURE_SHELL_SESSION_INFORMAITON = "Secure Shell Session Information";

    private static final String DOT = ".";

    private static final String SPACE = " ";

    private static final String NEW_LINE = "\n";

    private static final String KNOWN_HOSTS_LIST_FILE_HAS_INVALID_STRUCTURE_ALL_CORRUPTED_ENTRIES_WERE_COMMENTED_OUT = "Known Hosts List file has invalid structure. All corrupted entries were commented out.";

    private static final String ERROR_MESSAGE = "Secure Shell Session Error. ";

    private String m_sHost; // client IP address from request

    private ProtocolListener m_oProtocolListener = ConnectionService.getProtocolListener();

    // SESSION INFORMATION
    private Session oJSchSession = null; // or null (session object used when we use SSH)

    private ChannelSftp oJSchChannel = null; // or null (channel object used when secure FTP)

    /* ************************************************************
     * FTP methods
     * ************************************************************
     */
    public void processAndDisplaySftpError(final JSchError jSchError, final boolean bClearFTPFlag) {
        String sErrmsg = jSchError.getErrorMessage();
        if (bClearFTPFlag) {
            sErrmsg = ERROR_MESSAGE + "\n\n" + SWITCHING_TO_CLEAR_FTP + DOT;
        }

        JOptionPane.showMessageDialog(EngineUtilities.getMainApplicationWindow(), sErrmsg, SECURE_SHELL_SESSION_ERROR,
                JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void login(String host) throws FtpException {
        int rc = -99;

        // check incoming values and throw an exception if not valid
        if (host == null) {
            Audit.audit(1002, SftpSession.FILE, "login ip=null");
            throw new FtpErrorException("invalid ip address",-99);
        }

        m_sHost = host;

        rc = openSecureFtpConnection();
        if (rc != 0) {
            if (rc > 0) { //  JSchError
                throw new FtpProtocolErrorException(rc);
            } else { // our failure
                throw new FtpErrorException(rc);
            }
        }

    }

    // SSH version of the connect
    private int openSecureFtpConnection() {
        // this is the SSH version of 'open'
        int rc = -1;

        JSch oJsch = new JSch();

        // create Fingerprint Verification User Info object
        CSSUserInfo oCSSUserInfo = new CSSUserInfo();

        // Get the locked known hosts object, set the location of the file into
        // the object and then set the known hosts
        try {
            LockedKnownHosts.getInstance().setKnownHosts(KNOWN_HOSTS_FILE_FULL_PATH);
            oJsch.setHostKeyRepository(LockedKnownHosts.getInstance());
        } catch (JSchException oJSchException) {
            rc = oJSchException.getError().getCode();

            if (rc != JSchError.INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR.getCode()) {
                rc = JSchError.INTERNAL_SSH_KNOWN_HOSTS_READING_ERROR.getCode();
            }

            Audit.audit(1002, SftpSession.FILE,
                    "unexpected condition openSecureFtpConnection: " + oJSchException);

            return rc;
        }

        // check if the host keys were corrupted and if they were show prompt to the user
        if (LockedKnownHosts.hasCorruptedEntry()) {
            JOptionPane.showMessageDialog(EngineUtilities.getMainApplicationWindow(),
                    KNOWN_HOSTS_LIST_FILE_HAS_INVALID_STRUCTURE_ALL_CORRUPTED_ENTRIES_WERE_COMMENTED_OUT,
                    SECURE_SHELL_SESSION_INFORMAITON, JOptionPane.INFORMATION_MESSAGE);
        }

        boolean bAuth = false; // user authentication status

        // try to authenticate
        while (bAuth == false) {
            bAuth = true; // assume we succeed

            try {
                if (!oCSSUserInfo.promptCredentials()) {
                    throw new JSchException("Auth cancel", JSchError.SSH_USER_CANCELED_AUTHENTICATION_ERROR);
                }

                oJSchSession = oJsch.getSession(oCSSUserInfo.getUsername(), m_sHost, SSH_DEFAULT_PORT);

                oJSchSession.setUserInfo(oCSSUserInfo);

                oJSchSession.connect();

                // STORE the credentials used into the device credentials cache
                m_oProtocolListener.storeRequestedCredentials(oCSSUserInfo.getFtpCredentials());

                rc = 0;
            } catch (JSchException oJSchException) {
                Audit.audit(1002, SftpSession.FILE,
                        "openSecureFtpConnection() exception:" + oJSchException);
                rc = oJSchException.getError().getCode();
                if ((JSchError.SSH_USER_AUTHENTICATION_FAILED_ERROR.getCode() == rc)
                        && (!oCSSUserInfo.getFtpCredentials().isEnteredByUser()) ) {
                    // if this was an automatic authentication then we will loop one more time
                    // if we used the Login prompt and it failed no second attempt
                    oCSSUserInfo.resetCredentials();
                    bAuth = false;

                    continue;

                } else // some other exception
                {
                    // for now we will return as failed
                    break;
                }
            }

            if (0 == rc) // get here if authentication passed
            {
                try {
                    Channel oChannel = oJSchSession.openChannel(SECURE_FTP);
                    oChannel.connect();

                    oJSchChannel = (ChannelSftp) oChannel;

                    rc = 0;
                } catch (JSchException oJSchException) {
                    Audit.audit(1002, SftpSession.FILE,
                            "openSecureFtpConnection() exception:" + oJSchException);
                    rc = Session.getSessionError().getCode();
                }
            } // if (0 == rc) - authentication passed

        } // while (bAuth == false) - authenticate

        return rc;
    }

    @Override
    public void logoff() throws FtpException {
        int rc = 0;

        // do disconnect
        // follow up with exception if there is a disconnect error

        oJSchChannel.quit();
        oJSchSession.disconnect();

        if (oJSchSession.isConnected()) {
            rc = -32;
        }

        // if we failed then throw an exception
        if (rc != 0) {
            throw new FtpErrorException(rc);
        }
    }

    // performs a 'GET' transfer of data from the FTP server
    // route the data to a local file called localFile and from a
    // file on the server called remoteFile
    @Override
    public void get(String localFile, String remoteFile) throws FtpException {
        try {

            // do file transfer in SSH, this will need to change if we support something other than SFTP
            oJSchChannel.get(remoteFile, localFile, new SftpSession.DummyProgressMonitor(), 0);

        }catch (SftpException oException) {
            Audit.audit(1002, SftpSession.FILE, "unexpected condition get:" + oException);
            JSchError oSftpError = Session.getSessionError();

            processAndDisplaySftpError(oSftpError,false);
            if (m_oProtocolListener != null) {
                m_oProtocolListener.setCancelButtonStatus(Boolean.TRUE);
            }
            throw new FtpErrorException(oSftpError.getCode());
        }
    }

    // performs a 'PUT' transfer
    // opens a local file called localFile and transfers the data to a
    // file on the server called remoteFile
    @Override
    public void put(String localFile, String remoteFile) throws FtpException {
        try {

            // do file transfer in SSH, this will need to change if we support something other than SFTP
            oJSchChannel.put(localFile, remoteFile);

        } catch (SftpException oException) {
            JSchError oSftpError = Session.getSessionError();
            processAndDisplaySftpError(oSftpError,false);

            throw new FtpErrorException(oSftpError.getCode());

        }
    }

    @Override
    public byte[] getToBuff(String arg0) throws FtpException {

        // not used in SSH
        return null;
    }

    @Override
    public void putFromBuff(byte[] arg0, String arg1) throws FtpException {

        // not used in SSH
    }

    /** ********************************************************************************************************
     * Nested classes Section
     * *********************************************************************************************************
     */

    public static class DummyProgressMonitor implements SftpProgressMonitor // needed for GET to work with SSH
    {
        // this is just a dummy that satisfies the parameter passed in the
        // SSH library to get and put

        @Override
        public void init(int op, String src, String dest, long max) {
        }

        @Override
        public boolean count(long count) {
            return true;
        }

        @Override
        public void end() {
        }

    }

    /**
     * This is the user indication class that provides the required
     * features for handling:
     * Authentication and prompts
     * This class is used by the SSH library to indicate what to happen
     * for fingerprint verification and user authentication prompting
     */
    public class CSSUserInfo implements UserInfo, UIKeyboardInteractive
    {
        private String m_sWarningBannerText;

        private InformationScreen m_oInformationScreen;

        private Credentials m_oFtpCredentials; // null means not set or not get - prompt for credentials

        private LoginData m_oFtpLoginData;

        // set the default warning banner test
        public CSSUserInfo() {
            super();
            m_sWarningBannerText = WARNING_BANNER_TEXT;

            m_oInformationScreen = new InformationScreen();
            m_oFtpCredentials = null;
            m_oFtpLoginData = new LoginData();
        }

        public Credentials getFtpCredentials() {
            return m_oFtpCredentials;
        }

        // this is used to reset a credential once it is rejected
        // so that we force a prompt dialog
        public void resetCredentials() {
            m_oFtpCredentials.setPassword(null);
        }

        @Override
        public byte[] getPassphrase() {
            byte[] bPassphrase = null;

            if (null != m_oFtpCredentials) {
                char[] cPassphrase = m_oFtpCredentials.getPassword();
                if (null != cPassphrase) {
                    bPassphrase = new byte[cPassphrase.length];

                    for (int i = 0; i < cPassphrase.length; i++) {
                        // We need to get passphrase in byte array
                        // So we are converting char array to byte array
                        bPassphrase[i] = (byte) cPassphrase[i];
                    }
                    Arrays.fill(cPassphrase, (char) 0);
                }
            }

            return bPassphrase;
        }

        public String getUsername() {
            String sUsername = null;

            if (null != m_oFtpCredentials) {
                sUsername = m_oFtpCredentials.getUsername();
            }

            return sUsername;
        }

        public boolean promptCredentials() {

            if ((oJSchSession != null) && oJSchSession.isConnected()) {
                return true;
            } else {
                char[] ftpPassword = null;

                if ((null == m_oFtpCredentials)
                        || (null != m_oFtpCredentials && (ftpPassword = m_oFtpCredentials.getPassword()) == null)) {
                    // do this only once if the last try failed then we want to pop a prompt
                    m_oFtpLoginData.setWarningBannerText(getWarningBannerText());
                    m_oFtpLoginData.setLoginWindowName("Secure FTP Login");
                    m_oFtpCredentials = m_oProtocolListener.requestCredentials(m_oFtpLoginData);
                }

                if (null != ftpPassword) {
                    Arrays.fill(ftpPassword, (char) 0);
                }
            }

            // no credentials means the connection attempt is cancelled
            return m_oFtpCredentials != null;
        }

        @Override
        public boolean promptYesNo(String sMessage) {
            ConfirmationPopup oConfirmationPopup = new ConfirmationPopup();
            oConfirmationPopup.display(sMessage);

            return oConfirmationPopup.getStatus();
        }

        @Override
        public void showMessage(String sMessage) {
            JOptionPane.showMessageDialog(EngineUtilities.getMainApplicationWindow(), sMessage);
        }

        // SSH required method - can leave as a stub
        @Override
        public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt,
                boolean[] echo) {
            // not implemented yet.
            return null;
        }

        // SSH required method - can leave as a stub
        @Override
        public boolean promptPassphrase(String message) {
            // not implemented yet
            return false;
        }

        public int promptYesNoCancel(String actionName, String sMessage, String fingerPrint, String title) {
            int decision = 2; // FTP.CANCEL unless the user made another choice

            int screenDecision = 0;

            screenDecision =
                    m_oInformationScreen.displayDetailedMessagePopup(actionName, sMessage, fingerPrint, title,
                            "OptionPane.warningIcon", 14);

            // determine the selection and assign a response code
            if (screenDecision == 4) {
                decision = 0; // FTP.YES means we add the SSH Host key
            } else if (screenDecision == 8) {
                decision = 1; // FTP.NO means we have refused this SSH Host key
            } else if (screenDecision == 2) {
                decision = 2; // FTP.CANCEL means we have cancelled key acceptance
            }

            return decision;
        }

        public String getWarningBannerText() {
            return m_sWarningBannerText;
        }

        public void setWarningBannerText(String sWarningBannerText) {
            m_sWarningBannerText = sWarningBannerText;
        }

    }

}
