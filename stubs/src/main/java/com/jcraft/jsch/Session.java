/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: an SSH client session. The server key is checked against the
 * HostKeyRepository (an unknown key is put to the user, a changed one is
 * replaced only when the user agrees), then the user logs in with the
 * password of the UserInfo. The last error of the SSH layer is kept for
 * getSessionError().
 */
package com.jcraft.jsch;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.auth.UserAuthFactory;
import org.apache.sshd.client.auth.keyboard.UserAuthKeyboardInteractiveFactory;
import org.apache.sshd.client.auth.keyboard.UserInteraction;
import org.apache.sshd.client.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.client.config.hosts.HostConfigEntryResolver;
import org.apache.sshd.client.future.AuthFuture;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.keyprovider.KeyIdentityProvider;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;

/**
 * A session to one SSH server, made by {@link JSch#getSession}.
 */
public class Session {

    private static final int SSH_DEFAULT_PORT = 22;
    private static final long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);
    /** Long enough for the user to answer the server key question. */
    private static final long AUTH_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(10);

    private static volatile JSchError c_sessionError = JSchError.INTERNAL_SSH_GENERIC_ERROR;

    private final String m_username;
    private final String m_host;
    private final int m_port;
    private final HostKeyRepository m_repository;
    private UserInfo m_userInfo = null;
    private SshClient m_client = null;
    private ClientSession m_session = null;
    /** Why the server key was not accepted, null while it was not refused. */
    private volatile JSchError m_keyError = null;

    Session(String username, String host, int port, HostKeyRepository repository) {
        m_username = username;
        m_host = host;
        m_port = port;
        m_repository = repository;
    }

    /** @return the last error of the SSH layer (connection, channel or transfer) */
    public static JSchError getSessionError() {
        return c_sessionError;
    }

    static JSchException fail(String message, JSchError error, Throwable cause) {
        c_sessionError = error;
        return new JSchException(message, error, cause);
    }

    static void setSessionError(JSchError error) {
        c_sessionError = error;
    }

    /** @param userInfo gives the password and answers the questions of the session */
    public void setUserInfo(UserInfo userInfo) {
        m_userInfo = userInfo;
    }

    /**
     * Connects, checks the server key and logs in.
     *
     * @throws JSchException with the JSchError of the failure
     */
    public void connect() throws JSchException {
        m_keyError = null;
        SshClient client = SshClient.setUpDefaultClient();
        client.setServerKeyVerifier(this::verifyServerKey);
        client.setHostConfigEntryResolver(HostConfigEntryResolver.EMPTY);
        client.setKeyIdentityProvider(KeyIdentityProvider.EMPTY_KEYS_PROVIDER);
        client.setUserAuthFactories(Arrays.<UserAuthFactory>asList(UserAuthPasswordFactory.INSTANCE,
                UserAuthKeyboardInteractiveFactory.INSTANCE));
        client.setUserInteraction(new Interaction());
        client.start();
        m_client = client;
        try {
            try {
                m_session = client.connect(m_username, m_host, m_port).verify(CONNECT_TIMEOUT_MS).getSession();
            } catch (IOException e) {
                throw fail("Unable to connect to " + m_host + ":" + m_port, JSchError.SSH_CONNECTION_ERROR, e);
            }
            byte[] password = m_userInfo != null ? m_userInfo.getPassphrase() : null;
            if (password != null) {
                if (password.length > 0) {
                    m_session.addPasswordIdentity(new String(password, StandardCharsets.ISO_8859_1));
                }
                Arrays.fill(password, (byte) 0);
            }
            AuthFuture auth;
            try {
                auth = m_session.auth();
                auth.await(AUTH_TIMEOUT_MS);
            } catch (IOException e) {
                throw fail("Login to " + m_host + " failed", keyErrorOr(JSchError.SSH_CONNECTION_ERROR), e);
            }
            if (!auth.isSuccess()) {
                JSchError error = m_session.isOpen() && auth.isDone() ? JSchError.SSH_USER_AUTHENTICATION_FAILED_ERROR
                        : JSchError.SSH_CONNECTION_ERROR;
                throw fail("Login to " + m_host + " failed", keyErrorOr(error), auth.getException());
            }
        } catch (JSchException e) {
            disconnect();
            throw e;
        }
    }

    private JSchError keyErrorOr(JSchError error) {
        return m_keyError != null ? m_keyError : error;
    }

    private boolean verifyServerKey(ClientSession session, SocketAddress remote, PublicKey serverKey) {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        buffer.putRawPublicKey(serverKey);
        byte[] blob = buffer.getCompactData();
        String hostName = m_port == SSH_DEFAULT_PORT ? m_host : "[" + m_host + "]:" + m_port;
        HostKey hostKey;
        try {
            hostKey = new HostKey(hostName, blob);
        } catch (JSchException e) {
            m_keyError = JSchError.INTERNAL_SSH_GENERIC_ERROR;
            return false;
        }
        int state = m_repository != null ? m_repository.check(hostName, blob) : HostKeyRepository.NOT_INCLUDED;
        if (state == HostKeyRepository.OK) {
            return true;
        }
        if (state == HostKeyRepository.CHANGED) {
            boolean replace = m_userInfo != null && m_userInfo.promptYesNo(
                    "WARNING: REMOTE HOST IDENTIFICATION HAS CHANGED!\n"
                    + "The " + hostKey.getType() + " key of host '" + hostName + "' differs from the one"
                    + " in the Known Hosts List. Someone could be eavesdropping on you right now.\n"
                    + "The fingerprint of the key sent by the host is\n" + hostKey.getFingerPrint() + "\n"
                    + "Do you want to delete the old key and insert the new key?");
            if (!replace) {
                m_keyError = JSchError.SSH_SERVER_KEY_HAS_BEEN_CHANGED_ERROR;
                return false;
            }
            m_repository.remove(hostName, hostKey.getType());
            m_repository.add(hostKey, m_userInfo);
            return true;
        }
        int answer = m_userInfo == null ? UserInfo.NO : m_userInfo.promptYesNoCancel(
                "The authenticity of host '" + hostName + "' can't be established.",
                "Do you want to add the key of the host to the Known Hosts List and continue connecting?",
                hostKey.getType() + " key fingerprint is " + hostKey.getFingerPrint(),
                "Secure Shell Server Key Verification");
        if (answer == UserInfo.YES) {
            if (m_repository != null) {
                m_repository.add(hostKey, m_userInfo);
            }
            return true;
        }
        m_keyError = answer == UserInfo.NO ? JSchError.SSH_SERVER_KEY_HAS_BEEN_REJECTED_ERROR
                : JSchError.SSH_USER_CANCELED_AUTHENTICATION_ERROR;
        return false;
    }

    /** @return whether the session is connected and logged in */
    public boolean isConnected() {
        return m_session != null && m_session.isOpen() && m_session.isAuthenticated();
    }

    /**
     * Closes the session.
     */
    public void disconnect() {
        try {
            if (m_session != null) {
                m_session.close(true);
            }
            if (m_client != null) {
                m_client.stop();
            }
        } finally {
            m_session = null;
            m_client = null;
        }
    }

    /**
     * Makes a channel on the connected session.
     *
     * @param type channel type; "sftp" is the one there is
     * @return the channel, to connect
     * @throws JSchException SSH_CHANNEL_ERROR when the session is not connected or the type is unknown
     */
    public Channel openChannel(String type) throws JSchException {
        if (!"sftp".equals(type) || !isConnected()) {
            throw fail("Unable to open a channel of type " + type, JSchError.SSH_CHANNEL_ERROR, null);
        }
        return new ChannelSftp(m_session);
    }

    /** Answers the server's keyboard-interactive prompts and shows its banner through the UserInfo. */
    private class Interaction implements UserInteraction {

        @Override
        public boolean isInteractionAllowed(ClientSession session) {
            return m_userInfo != null;
        }

        @Override
        public void welcome(ClientSession session, String banner, String lang) {
            m_userInfo.showMessage(banner);
        }

        @Override
        public String[] interactive(ClientSession session, String name, String instruction, String lang,
                String[] prompt, boolean[] echo) {
            if (m_userInfo instanceof UIKeyboardInteractive) {
                return ((UIKeyboardInteractive) m_userInfo).promptKeyboardInteractive(m_username + "@" + m_host,
                        name, instruction, prompt, echo);
            }
            return null;
        }

        @Override
        public String getUpdatedPassword(ClientSession session, String prompt, String lang) {
            return null;
        }
    }
}
