/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: one server key known for a host.
 */
package com.jcraft.jsch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * A host and its public key in SSH wire format (the base64 part of a
 * known_hosts line).
 */
public class HostKey {

    private final String m_host;
    private final String m_type;
    private final byte[] m_key;

    /**
     * @param host the host (or comma-separated hosts) of the key
     * @param key the key in SSH wire format; its type is read from it
     * @throws JSchException INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR when the key names no type
     */
    public HostKey(String host, byte[] key) throws JSchException {
        m_host = host;
        m_key = key.clone();
        m_type = readType(key);
    }

    private static String readType(byte[] key) throws JSchException {
        if (key.length >= 4) {
            int length = ((key[0] & 0xff) << 24) | ((key[1] & 0xff) << 16) | ((key[2] & 0xff) << 8) | (key[3] & 0xff);
            if (length > 0 && length <= 64 && length <= key.length - 4) {
                String type = new String(key, 4, length, StandardCharsets.US_ASCII);
                if (type.matches("[A-Za-z0-9@.\\-]+")) {
                    return type;
                }
            }
        }
        throw new JSchException("The key names no key type", JSchError.INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR);
    }

    /** @return the host (or comma-separated hosts) of the key */
    public String getHost() {
        return m_host;
    }

    /** @return the key type, e.g. "ssh-rsa" */
    public String getType() {
        return m_type;
    }

    /** @return the key in SSH wire format, base64-encoded */
    public String getKey() {
        return Base64.getEncoder().encodeToString(m_key);
    }

    /** @return the SHA-256 fingerprint of the key as OpenSSH shows it ("SHA256:...") */
    public String getFingerPrint() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(m_key);
            return "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
