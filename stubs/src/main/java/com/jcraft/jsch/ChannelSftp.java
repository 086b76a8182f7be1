/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: the SFTP channel of a session, over MINA's SftpClient. A failed
 * transfer keeps its reason as the session error (Session.getSessionError()).
 */
package com.jcraft.jsch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.common.SftpConstants;

/**
 * File transfers to and from the server.
 */
public class ChannelSftp extends Channel {

    /** Transfer mode: the destination is overwritten. */
    public static final int OVERWRITE = 0;

    private static final int BUFFER_SIZE = 32768;

    private final ClientSession m_session;
    private SftpClient m_sftp = null;

    ChannelSftp(ClientSession session) {
        m_session = session;
    }

    @Override
    public void connect() throws JSchException {
        try {
            m_sftp = SftpClientFactory.instance().createSftpClient(m_session);
        } catch (IOException e) {
            throw Session.fail("Unable to open the SFTP channel", JSchError.SSH_CHANNEL_ERROR, e);
        }
    }

    /**
     * Closes the channel.
     */
    public void quit() {
        if (m_sftp != null) {
            try {
                m_sftp.close();
            } catch (IOException e) {
                // the channel goes with its session anyway
            }
            m_sftp = null;
        }
    }

    /**
     * Copies a file of the server to a local file.
     *
     * @param src path on the server
     * @param dst local file, or a folder to copy into
     * @param monitor told about the progress, may be null
     * @param mode {@link #OVERWRITE}
     * @throws SftpException when the transfer fails
     */
    public void get(String src, String dst, SftpProgressMonitor monitor, int mode) throws SftpException {
        checkOpen(mode);
        File target = new File(dst);
        if (target.isDirectory()) {
            target = new File(target, new File(src).getName());
        }
        try {
            SftpClient.Attributes attributes = m_sftp.stat(src);
            if (attributes.isDirectory()) {
                throw error("get " + src + ": is a folder", JSchError.SSH_SFTP_ERROR, null);
            }
            try (InputStream in = m_sftp.read(src); OutputStream out = new FileOutputStream(target)) {
                copy(in, out, monitor, SftpProgressMonitor.GET, src, target.getPath(), attributes.getSize());
            }
        } catch (IOException e) {
            throw error("get " + src + " to " + target, e);
        }
    }

    /**
     * Copies a local file to the server.
     *
     * @param src local file
     * @param dst path on the server, or a folder there to copy into
     * @throws SftpException when the transfer fails
     */
    public void put(String src, String dst) throws SftpException {
        checkOpen(OVERWRITE);
        File source = new File(src);
        String target = dst;
        try {
            if (isRemoteFolder(dst)) {
                target = (dst.endsWith("/") ? dst : dst + "/") + source.getName();
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = m_sftp.write(target)) {
                copy(in, out, null, SftpProgressMonitor.PUT, src, target, source.length());
            }
        } catch (IOException e) {
            throw error("put " + src + " to " + target, e);
        }
    }

    private boolean isRemoteFolder(String path) throws IOException {
        try {
            return m_sftp.stat(path).isDirectory();
        } catch (org.apache.sshd.sftp.common.SftpException e) {
            if (e.getStatus() == SftpConstants.SSH_FX_NO_SUCH_FILE) {
                return false;
            }
            throw e;
        }
    }

    private void checkOpen(int mode) throws SftpException {
        if (m_sftp == null || !m_sftp.isOpen()) {
            throw error("The SFTP channel is not open", JSchError.SSH_CHANNEL_ERROR, null);
        }
        if (mode != OVERWRITE) {
            throw error("Unsupported transfer mode " + mode, JSchError.SSH_SFTP_ERROR, null);
        }
    }

    private static void copy(InputStream in, OutputStream out, SftpProgressMonitor monitor, int op, String src,
            String dst, long size) throws IOException {
        if (monitor != null) {
            monitor.init(op, src, dst, size);
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            if (monitor != null && !monitor.count(read)) {
                break;
            }
        }
        if (monitor != null) {
            monitor.end();
        }
    }

    private static SftpException error(String message, IOException cause) {
        JSchError error = JSchError.SSH_SFTP_ERROR;
        if (cause instanceof org.apache.sshd.sftp.common.SftpException) {
            int status = ((org.apache.sshd.sftp.common.SftpException) cause).getStatus();
            if (status == SftpConstants.SSH_FX_NO_SUCH_FILE) {
                error = JSchError.SSH_SFTP_NO_SUCH_FILE_ERROR;
            } else if (status == SftpConstants.SSH_FX_PERMISSION_DENIED) {
                error = JSchError.SSH_SFTP_PERMISSION_DENIED_ERROR;
            }
        } else if (cause instanceof FileNotFoundException) {
            error = JSchError.SSH_SFTP_NO_SUCH_FILE_ERROR;
        }
        return error(message + ": " + cause.getMessage(), error, cause);
    }

    private static SftpException error(String message, JSchError error, Throwable cause) {
        Session.setSessionError(error);
        return new SftpException(message, cause);
    }
}
