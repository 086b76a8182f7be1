/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: a channel of a session.
 */
package com.jcraft.jsch;

/**
 * A channel opened on a connected session.
 */
public abstract class Channel {

    /**
     * Opens the channel on the server.
     *
     * @throws JSchException SSH_CHANNEL_ERROR when the server does not open it
     */
    public abstract void connect() throws JSchException;
}
