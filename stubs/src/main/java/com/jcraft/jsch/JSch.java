/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: makes sessions that check server keys against a HostKeyRepository.
 */
package com.jcraft.jsch;

/**
 * Where SSH sessions are made.
 */
public class JSch {

    private HostKeyRepository m_hostKeyRepository = null;

    /**
     * @param repository the known server keys the sessions check against
     */
    public void setHostKeyRepository(HostKeyRepository repository) {
        m_hostKeyRepository = repository;
    }

    /**
     * Makes a session, not yet connected.
     *
     * @param username user to log in as
     * @param host the server
     * @param port its SSH port
     * @return the session
     * @throws JSchException INTERNAL_SSH_GENERIC_ERROR when the user or host is missing
     */
    public Session getSession(String username, String host, int port) throws JSchException {
        if (username == null || host == null) {
            throw new JSchException("User name and host are needed", JSchError.INTERNAL_SSH_GENERIC_ERROR);
        }
        return new Session(username, host, port, m_hostKeyRepository);
    }
}
