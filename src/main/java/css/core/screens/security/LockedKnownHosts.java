package css.core.screens.security;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSchError;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.UserInfo;

import css.core.util.CssLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Known Hosts List: the SSH server keys CSS accepted, kept in an OpenSSH
 * known_hosts file (one "host[,host...] key-type base64-key [comment]" line a
 * key). The file is read and written under a file lock.
 *
 * Lines that are not valid entries are commented out when the file is loaded;
 * a file none of whose lines is a valid entry is not a Known Hosts List at all
 * and is left as it is.
 */
public final class LockedKnownHosts implements HostKeyRepository {

    private static final CssLogger LOG = CssLogger.getCssLogger(LockedKnownHosts.class);

    /**
     * Created eagerly. isKnownHostsListFile locks on this object, so the static check and the
     * instance methods share one monitor.
     */
    private static final LockedKnownHosts c_instance = new LockedKnownHosts();

    private static final String COMMENT = "#";
    private static final String HASHED_HOST_PREFIX = "|1|";
    private static final String HMAC_SHA1 = "HmacSHA1";

    /** Whether corrupted entries were commented out at the last load. */
    private static boolean c_hasCorruptedEntry = false;

    private String m_sKnownHostsPath = null;

    private final List<HostKey> m_hostKeys = new ArrayList<HostKey>();

    private LockedKnownHosts() {
    }

    /**
     * @return the one Known Hosts List
     */
    public static LockedKnownHosts getInstance() {
        return c_instance;
    }

    /**
     * Loads the Known Hosts List from a file. A missing file is an empty list.
     * Corrupted entries are commented out in the file.
     *
     * @param path the known_hosts file
     * @throws JSchException INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR when the file is not a Known Hosts List,
     *             INTERNAL_SSH_KNOWN_HOSTS_READING_ERROR when it cannot be read
     */
    public synchronized void setKnownHosts(final String path) throws JSchException {
        LOG.enter("setKnownHosts", path);
        // Cleared first, so that if reading or validation throws, no path is held and the list is
        // empty; add and remove then touch no file.
        m_sKnownHostsPath = null;
        m_hostKeys.clear();
        setCorruptedEntry(false);
        final Path file = Paths.get(path);
        if (Files.exists(file)) {
            final List<String> lines;
            try {
                lines = readLines(file);
            } catch (IOException e) {
                LOG.error("setKnownHosts - unable to read " + path, e);
                throw new JSchException("Unable to read " + path, JSchError.INTERNAL_SSH_KNOWN_HOSTS_READING_ERROR, e);
            }
            final ParsedList parsed = new ParsedList(lines);
            // A binary file, or one with only corrupted lines, is rejected before anything is
            // written, so it stays as it was.
            if (!parsed.isKnownHostsList()) {
                LOG.exit("setKnownHosts", "invalid");
                throw new JSchException(path + " is not a Known Hosts List",
                        JSchError.INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR);
            }
            m_hostKeys.addAll(parsed.m_hostKeys);
            if (!parsed.m_corruptedLines.isEmpty()) {
                setCorruptedEntry(true);
                // The indexes refer to the same lines that were parsed. The "#" turns each bad
                // line into a comment, so later loads skip it while its text stays in the file.
                for (Integer index : parsed.m_corruptedLines) {
                    lines.set(index, COMMENT + lines.get(index));
                }
                try {
                    writeLines(file, lines);
                } catch (IOException e) {
                    // The keys still load when the rewrite fails, and the corrupted flag stays
                    // set.
                    LOG.warn("setKnownHosts - unable to comment out the corrupted entries of " + path, e);
                }
            }
        }
        // Set only after a successful load. A missing file still sets the path, so the first add
        // creates the file.
        m_sKnownHostsPath = path;
        LOG.exit("setKnownHosts", m_hostKeys.size());
    }

    /**
     * @return the keys of the Known Hosts List
     */
    public synchronized HostKey[] getHostKey() {
        return m_hostKeys.toArray(new HostKey[m_hostKeys.size()]);
    }

    /**
     * Empties the Known Hosts List and its file, if the file is there.
     */
    public synchronized void clearKnownHostsFile() {
        LOG.enter("clearKnownHostsFile");
        m_hostKeys.clear();
        setCorruptedEntry(false);
        // Only an existing file is emptied; clearing never creates one.
        if (m_sKnownHostsPath != null && Files.exists(Paths.get(m_sKnownHostsPath))) {
            try {
                writeLines(Paths.get(m_sKnownHostsPath), new ArrayList<String>());
            } catch (IOException e) {
                LOG.error("clearKnownHostsFile - unable to empty " + m_sKnownHostsPath, e);
            }
        }
        LOG.exit("clearKnownHostsFile");
    }

    /**
     * @return whether corrupted entries were commented out when the list was last loaded
     */
    public static synchronized boolean hasCorruptedEntry() {
        return c_hasCorruptedEntry;
    }

    private static synchronized void setCorruptedEntry(boolean hasCorruptedEntry) {
        c_hasCorruptedEntry = hasCorruptedEntry;
    }

    /**
     * Tells whether a file is a Known Hosts List: it can be read and holds valid entries only, or at least one
     * valid entry besides corrupted ones, or nothing but comments.
     *
     * @param path the file
     * @return true when it is a Known Hosts List
     */
    public static boolean isKnownHostsListFile(final String path) {
        // Locking on the instance keeps this read from overlapping the instance methods in this
        // JVM; the file lock covers other processes.
        synchronized (c_instance) {
            try {
                return new ParsedList(readLines(Paths.get(path))).isKnownHostsList();
            } catch (IOException e) {
                LOG.warn("isKnownHostsListFile - unable to read " + path, e);
                return false;
            }
        }
    }

    @Override
    public synchronized int check(final String host, final byte[] key) {
        final String sKey = Base64.getEncoder().encodeToString(key);
        int result = NOT_INCLUDED;
        for (HostKey hostKey : m_hostKeys) {
            // Only entries of the same key type count. A matching key anywhere returns OK, even
            // when another entry for the host has a different key (CHANGED).
            if (matchesHost(hostKey.getHost(), host) && hostKey.getType().equals(typeOf(key))) {
                if (hostKey.getKey().equals(sKey)) {
                    return OK;
                }
                result = CHANGED;
            }
        }
        return result;
    }

    @Override
    public synchronized void add(final HostKey hostkey, final UserInfo ui) {
        LOG.enter("add", hostkey.getHost(), hostkey.getType());
        // The key is kept in memory even if writing it fails, so it stays accepted until the next
        // load.
        m_hostKeys.add(hostkey);
        if (m_sKnownHostsPath != null) {
            final Path file = Paths.get(m_sKnownHostsPath);
            final String line = hostkey.getHost() + " " + hostkey.getType() + " " + hostkey.getKey() + "\n";
            try {
                if (file.getParent() != null) {
                    Files.createDirectories(file.getParent());
                }
                try (FileChannel channel = FileChannel.open(file, StandardOpenOption.READ, StandardOpenOption.WRITE,
                        StandardOpenOption.CREATE); FileLock lock = channel.lock()) {
                    final long size = channel.size();
                    String text = line;
                    // If the file does not end with a newline, one is added first so the entry
                    // does not join the last line.
                    if (size > 0) {
                        final ByteBuffer last = ByteBuffer.allocate(1);
                        channel.read(last, size - 1);
                        if (last.get(0) != '\n') {
                            text = "\n" + line;
                        }
                    }
                    // ISO-8859-1 maps each byte to one char both ways, so lines survive read and
                    // rewrite byte for byte.
                    channel.write(ByteBuffer.wrap(text.getBytes(StandardCharsets.ISO_8859_1)), size);
                }
            } catch (IOException e) {
                LOG.error("add - unable to write " + m_sKnownHostsPath, e);
                if (ui != null) {
                    ui.showMessage("The key of host " + hostkey.getHost() + " could not be stored in the Known Hosts List "
                            + m_sKnownHostsPath + ":\n" + e.getMessage());
                }
            }
        }
        LOG.exit("add");
    }

    @Override
    public synchronized void remove(final String host, final String type) {
        LOG.enter("remove", host, type);
        for (Iterator<HostKey> it = m_hostKeys.iterator(); it.hasNext();) {
            final HostKey hostKey = it.next();
            if (matchesHost(hostKey.getHost(), host) && hostKey.getType().equals(type)) {
                it.remove();
            }
        }
        if (m_sKnownHostsPath != null && Files.exists(Paths.get(m_sKnownHostsPath))) {
            final Path file = Paths.get(m_sKnownHostsPath);
            try {
                final List<String> lines = readLines(file);
                for (Iterator<String> it = lines.iterator(); it.hasNext();) {
                    final HostKey hostKey = parseEntry(it.next());
                    // A line that lists several hosts is removed whole when any one of them
                    // matches.
                    if (hostKey != null && matchesHost(hostKey.getHost(), host) && hostKey.getType().equals(type)) {
                        it.remove();
                    }
                }
                writeLines(file, lines);
            } catch (IOException e) {
                LOG.error("remove - unable to rewrite " + m_sKnownHostsPath, e);
            }
        }
        LOG.exit("remove");
    }

    /**
     * Parses one line of a known_hosts file.
     *
     * @param line the line
     * @return its key, null for a blank or comment line
     * @throws IllegalArgumentException when the line is not a valid entry
     */
    private static HostKey parseEntry(final String line) {
        final String trimmed = line.trim();
        // Blank and comment lines are skipped, not counted as corrupted.
        if (trimmed.isEmpty() || trimmed.startsWith(COMMENT)) {
            return null;
        }
        // Fields after the third, such as a comment, are ignored.
        final String[] fields = trimmed.split("\\s+");
        if (fields.length < 3) {
            throw new IllegalArgumentException("too few fields");
        }
        final HostKey hostKey;
        try {
            hostKey = new HostKey(fields[0], Base64.getDecoder().decode(fields[2]));
        } catch (JSchException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // The type field must agree with the type derived from the key bytes.
        if (!hostKey.getType().equals(fields[1])) {
            throw new IllegalArgumentException("key type " + fields[1] + " does not match the key");
        }
        return hostKey;
    }

    private static String typeOf(final byte[] key) {
        try {
            // Only the derived type is wanted; the host name plays no part.
            return new HostKey("", key).getType();
        } catch (JSchException e) {
            return "";
        }
    }

    /**
     * @param hosts the host field of an entry: comma-separated names, each plain or hashed ("|1|salt|hash")
     * @param host a host name
     * @return whether the entry is for the host
     */
    private static boolean matchesHost(final String hosts, final String host) {
        for (String name : hosts.split(",")) {
            // Hashed names are matched by HMAC, plain names without regard to case.
            if (name.startsWith(HASHED_HOST_PREFIX)) {
                if (matchesHashedHost(name, host)) {
                    return true;
                }
            } else if (name.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesHashedHost(final String hashed, final String host) {
        // After the prefix, "salt|hash" must split into exactly two parts; any other shape does
        // not match.
        final String[] parts = hashed.substring(HASHED_HOST_PREFIX.length()).split("\\|");
        if (parts.length != 2) {
            return false;
        }
        try {
            final byte[] salt = Base64.getDecoder().decode(parts[0]);
            final Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(new SecretKeySpec(salt, HMAC_SHA1));
            final byte[] hash = mac.doFinal(host.getBytes(StandardCharsets.ISO_8859_1));
            // isEqual takes the same time wherever the bytes differ.
            return MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[1]));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Reads a file under a shared lock.
     *
     * @param file the file
     * @return its lines
     * @throws IOException when it cannot be read
     */
    private static List<String> readLines(final Path file) throws IOException {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.READ);
                FileLock lock = channel.lock(0, Long.MAX_VALUE, true)) {
            final ByteBuffer buffer = ByteBuffer.allocate(8192);
            while (channel.read(buffer) > 0) {
                content.write(buffer.array(), 0, buffer.position());
                buffer.clear();
            }
        }
        // ISO-8859-1 decodes any byte, NUL included, so ParsedList can detect a binary file.
        final String text = new String(content.toByteArray(), StandardCharsets.ISO_8859_1);
        // A limit of -1 keeps trailing empty strings, and "\r?\n" accepts CRLF. "a\nb\n" splits to
        // a, b and "", and the last empty entry is dropped, so writeLines reproduces the file. An
        // empty file gives no lines.
        final List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\r?\n", -1)));
        if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    /**
     * Writes a file under an exclusive lock.
     *
     * @param file the file
     * @param lines its new lines
     * @throws IOException when it cannot be written
     */
    private static void writeLines(final Path file, final List<String> lines) throws IOException {
        final StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        // Opened without TRUNCATE_EXISTING, and truncated only once the lock is held, so no locked
        // reader sees a half-written file.
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE, StandardOpenOption.CREATE);
                FileLock lock = channel.lock()) {
            channel.truncate(0);
            channel.write(ByteBuffer.wrap(text.toString().getBytes(StandardCharsets.ISO_8859_1)));
        }
    }

    /** The entries of a known_hosts file and which of its lines are corrupted. */
    private static final class ParsedList {

        private final List<HostKey> m_hostKeys = new ArrayList<HostKey>();

        private final List<Integer> m_corruptedLines = new ArrayList<Integer>();

        private boolean m_bBinary = false;

        ParsedList(final List<String> lines) {
            for (int i = 0; i < lines.size(); i++) {
                // A NUL in any line marks the file as binary, and therefore not a Known Hosts
                // List.
                if (lines.get(i).indexOf('\0') >= 0) {
                    m_bBinary = true;
                }
                try {
                    final HostKey hostKey = parseEntry(lines.get(i));
                    if (hostKey != null) {
                        m_hostKeys.add(hostKey);
                    }
                } catch (IllegalArgumentException e) {
                    LOG.warn("Corrupted known hosts entry at line " + (i + 1) + ": " + e.getMessage());
                    // Indexes are 0-based and the log shows them 1-based.
                    m_corruptedLines.add(i);
                }
            }
        }

        /** @return whether the lines make a Known Hosts List (possibly with some corrupted entries) */
        boolean isKnownHostsList() {
            // Only comments gives true; 2 valid and 1 bad gives true; 0 valid and 3 bad gives
            // false; any binary content gives false.
            return !m_bBinary && (m_corruptedLines.isEmpty() || !m_hostKeys.isEmpty());
        }
    }
}
