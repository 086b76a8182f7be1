/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: the store of known server keys a session checks against.
 */
package com.jcraft.jsch;

/**
 * Known server keys by host.
 */
public interface HostKeyRepository {

    /** The key is the one known for the host. */
    int OK = 0;
    /** No key of that type is known for the host. */
    int NOT_INCLUDED = 1;
    /** Another key of that type is known for the host. */
    int CHANGED = 2;

    /**
     * @param host host name as the session names it ("[host]:port" for a port other than 22)
     * @param key the server key in SSH wire format
     * @return {@link #OK}, {@link #NOT_INCLUDED} or {@link #CHANGED}
     */
    int check(String host, byte[] key);

    /**
     * Adds a key to the store.
     *
     * @param hostkey the key
     * @param ui told when the key cannot be stored, may be null
     */
    void add(HostKey hostkey, UserInfo ui);

    /**
     * Removes the keys of a type known for a host.
     *
     * @param host the host
     * @param type key type, e.g. "ssh-rsa"
     */
    void remove(String host, String type);
}
