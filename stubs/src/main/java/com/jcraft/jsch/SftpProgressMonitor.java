/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: follows the progress of an SFTP transfer.
 */
package com.jcraft.jsch;

/**
 * Told about the progress of a transfer by ChannelSftp.
 */
public interface SftpProgressMonitor {

    /** A transfer to the server. */
    int PUT = 0;
    /** A transfer from the server. */
    int GET = 1;

    /**
     * A transfer starts.
     *
     * @param op {@link #PUT} or {@link #GET}
     * @param src source file
     * @param dest destination file
     * @param max size of the source in bytes, -1 when unknown
     */
    void init(int op, String src, String dest, long max);

    /**
     * More bytes were moved.
     *
     * @param count bytes moved since the last call
     * @return false to stop the transfer
     */
    boolean count(long count);

    /** The transfer ended. */
    void end();
}
