/*
 * Opens a plain FTP connection to a device on port 21 with the Apache Commons Net client, logs in
 * with credentials asked of the connection's protocol listener, and then moves files or byte
 * buffers in both directions. A successful login is the only place that sets m_oFtpClient; every
 * transfer reaches it through session(), and logoff clears it. Each transfer first sets the file
 * type from the shared transfer type, and any failure, whether an I/O error or a false result from
 * the client, ends in an FtpErrorException with TRANSFER_ERROR and the server's last reply.
 */
package css.core.protocol.ftp;

import css.core.appservices.cs.ConnectionService;
import css.core.protocol.Credentials;
import css.core.protocol.ProtocolListener;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.LoginData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import pnm.util.Audit;

/**
 * FtpSession is a clear (unencrypted) FTP session with a device, used when the
 * device has SFTP off. The credentials come from the protocol listener of the
 * connection; the transfers use the transfer type of
 * {@link FtpCommonSession#setTransferType(String)} and passive mode.
 */
public class FtpSession extends FtpCommonSession implements CssConstants {

    private static final CssLogger LOG = CssLogger.getCssLogger(FtpSession.class);

    private static final String FILE = "FtpSession";

    private static final int FTP_DEFAULT_PORT = 21;

    /**
     * Set on the client before connect, so it bounds only the opening of the control connection.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;

    /** No address to connect to. */
    private static final int INVALID_HOST_ERROR = -99;
    /** The connection to the FTP server failed. */
    private static final int CONNECT_ERROR = -1;
    /** The user cancelled the login. */
    private static final int LOGIN_CANCELLED_ERROR = -7;
    /** The server refused the credentials. */
    private static final int LOGIN_FAILED_ERROR = -8;
    /** The session did not close. */
    private static final int LOGOFF_ERROR = -32;
    /** A transfer failed. */
    private static final int TRANSFER_ERROR = -9;

    private static final String LOGIN_WINDOW_NAME = "FTP Login";

    /**
     * Read once, when this object is built; every login of this session asks and stores
     * credentials through that same listener.
     */
    private ProtocolListener m_oProtocolListener = ConnectionService.getProtocolListener();

    /**
     * Null until a login succeeds and again once logoff starts; session() turns a null or
     * disconnected client into an IOException.
     */
    private FTPClient m_oFtpClient = null;

    @Override
    public void login(String host) throws FtpException {
        LOG.enter("login", host);
        if (host == null) {
            Audit.audit(1002, FILE, "login ip=null");
            throw new FtpErrorException("invalid ip address", INVALID_HOST_ERROR);
        }
        FTPClient client = new FTPClient();
        client.setConnectTimeout(CONNECT_TIMEOUT_MS);
        try {
            client.connect(host, FTP_DEFAULT_PORT);
            // The TCP connect can succeed while the server greets with a refusal code, so the
            // greeting is checked; the IOException thrown here lands in the catch below, which
            // disconnects and reports CONNECT_ERROR.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException("FTP server refused the connection: " + client.getReplyString());
            }
        } catch (IOException e) {
            LOG.error("login - unable to connect to " + host, e);
            disconnect(client);
            throw new FtpErrorException("unable to connect to " + host + ": " + e.getMessage(), CONNECT_ERROR);
        }
        // a login with cached or fixed credentials that fails is tried once more with a prompt
        boolean bRetry = true;
        while (true) {
            LoginData oLoginData = new LoginData();
            oLoginData.setWarningBannerText(WARNING_BANNER_TEXT);
            oLoginData.setLoginWindowName(LOGIN_WINDOW_NAME);
            // A null result counts as a cancelled login, and the connection is closed before
            // LOGIN_CANCELLED_ERROR is thrown.
            Credentials oCredentials = m_oProtocolListener.requestCredentials(oLoginData);
            if (oCredentials == null) {
                disconnect(client);
                throw new FtpErrorException("login cancelled", LOGIN_CANCELLED_ERROR);
            }
            char[] password = oCredentials.getPassword();
            boolean bLoggedIn;
            try {
                // A null password is sent as an empty string; the finally block zeroes the char
                // array whether the login returns true, returns false or throws.
                bLoggedIn = client.login(oCredentials.getUsername(), password != null ? new String(password) : "");
            } catch (IOException e) {
                LOG.error("login - login to " + host + " failed", e);
                disconnect(client);
                throw new FtpErrorException("login to " + host + " failed: " + e.getMessage(), CONNECT_ERROR);
            } finally {
                if (password != null) {
                    Arrays.fill(password, (char) 0);
                }
            }
            if (bLoggedIn) {
                // Credentials are handed back to the listener only after the server has accepted
                // them.
                m_oProtocolListener.storeRequestedCredentials(oCredentials);
                break;
            }
            String sReply = client.getReplyString();
            Audit.audit(1002, FILE, "login refused: " + sReply);
            // Trace: cached credentials refused on the first pass (bRetry true, not typed by the
            // user) clear bRetry and loop to ask again; a second refusal throws. Credentials typed
            // by the user throw on their first refusal.
            if (!bRetry || oCredentials.isEnteredByUser()) {
                disconnect(client);
                throw new FtpErrorException("login refused: " + sReply, LOGIN_FAILED_ERROR);
            }
            bRetry = false;
        }
        // Passive mode is chosen once here and holds for every later transfer, so the client opens
        // each data connection itself.
        client.enterLocalPassiveMode();
        m_oFtpClient = client;
        LOG.exit("login");
    }

    @Override
    public void logoff() throws FtpException {
        LOG.enter("logoff");
        FTPClient client = m_oFtpClient;
        // The field is cleared before logout, so later transfers see no session even when logout
        // or disconnect fails.
        m_oFtpClient = null;
        if (client != null) {
            try {
                client.logout();
            } catch (IOException e) {
                LOG.warn("logoff - logout failed", e);
            }
            disconnect(client);
            // disconnect only logs its own failure, so a client still connected afterwards is the
            // one sign that closing failed.
            if (client.isConnected()) {
                throw new FtpErrorException(LOGOFF_ERROR);
            }
        }
        LOG.exit("logoff");
    }

    @Override
    public void get(String localFile, String remoteFile) throws FtpException {
        LOG.enter("get", localFile, remoteFile);
        File local = new File(localFile);
        boolean bDone;
        // The local file is created or truncated before session() is checked, so a transfer
        // without a session still touches it and then deletes it below.
        try (OutputStream out = new FileOutputStream(local)) {
            bDone = retrieve(remoteFile, out);
        } catch (IOException e) {
            LOG.error("get - " + remoteFile + " to " + localFile + " failed", e);
            bDone = false;
        }
        if (!bDone) {
            // A failed download removes the partial or empty local file; a failed delete is only
            // logged, and the transfer error is still thrown.
            if (!local.delete()) {
                LOG.warn("get - unable to delete " + localFile);
            }
            throw transferError("get " + remoteFile);
        }
        LOG.exit("get");
    }

    @Override
    public void put(String localFile, String remoteFile) throws FtpException {
        LOG.enter("put", localFile, remoteFile);
        boolean bDone;
        try (InputStream in = new FileInputStream(localFile)) {
            bDone = store(remoteFile, in);
        } catch (IOException e) {
            LOG.error("put - " + localFile + " to " + remoteFile + " failed", e);
            bDone = false;
        }
        if (!bDone) {
            throw transferError("put " + remoteFile);
        }
        LOG.exit("put");
    }

    @Override
    public byte[] getToBuff(String remoteFile) throws FtpException {
        LOG.enter("getToBuff", remoteFile);
        // The whole remote file is held in memory before toByteArray copies it out.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean bDone;
        try {
            bDone = retrieve(remoteFile, out);
        } catch (IOException e) {
            LOG.error("getToBuff - " + remoteFile + " failed", e);
            bDone = false;
        }
        if (!bDone) {
            throw transferError("get " + remoteFile);
        }
        LOG.exit("getToBuff", out.size());
        return out.toByteArray();
    }

    @Override
    public void putFromBuff(byte[] data, String remoteFile) throws FtpException {
        LOG.enter("putFromBuff", remoteFile);
        boolean bDone;
        try {
            bDone = store(remoteFile, new ByteArrayInputStream(data));
        } catch (IOException e) {
            LOG.error("putFromBuff - " + remoteFile + " failed", e);
            bDone = false;
        }
        if (!bDone) {
            throw transferError("put " + remoteFile);
        }
        LOG.exit("putFromBuff");
    }

    private boolean retrieve(String remoteFile, OutputStream out) throws IOException {
        // setFileType is sent first; if the server rejects it, && skips the transfer and false
        // leads the caller to transferError. Without a session, session() throws the IOException
        // the callers catch.
        return session().setFileType(fileType()) && m_oFtpClient.retrieveFile(remoteFile, out);
    }

    private boolean store(String remoteFile, InputStream in) throws IOException {
        return session().setFileType(fileType()) && m_oFtpClient.storeFile(remoteFile, in);
    }

    private FTPClient session() throws IOException {
        if (m_oFtpClient == null || !m_oFtpClient.isConnected()) {
            throw new IOException("no open FTP session");
        }
        return m_oFtpClient;
    }

    /**
     * Only exactly "A" selects ASCII; any other value, null included, gives binary.
     */
    private static int fileType() {
        return ASCII_TRANSFER_TYPE.equals(getTransferType()) ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE;
    }

    private FtpErrorException transferError(String operation) {
        // The reply is that of the last command the client sent, or a fixed text when logoff or a
        // failed login left no client.
        String reply = m_oFtpClient != null ? m_oFtpClient.getReplyString() : "no open FTP session";
        Audit.audit(1002, FILE, operation + " failed: " + reply);
        return new FtpErrorException(operation + " failed: " + reply, TRANSFER_ERROR);
    }

    /**
     * Called on failure paths before they throw; an error here is only logged so that it does not
     * replace the caller's exception.
     */
    private static void disconnect(FTPClient client) {
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                LOG.warn("disconnect failed", e);
            }
        }
    }
}
