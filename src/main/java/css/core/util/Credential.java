package css.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.path.PathConstants;

/**
 * Credential gives the passwords CSS itself uses (e.g. "resource4", the
 * password of the anonymous FTP login). They are kept Base64-encoded, one
 * "resourceName=encoded password" line each, in the file credential.properties
 * of the data folder.
 */
public final class Credential {

    private static final CssLogger LOG = CssLogger.getCssLogger(Credential.class);

    private static final String CREDENTIAL_FILE = "credential.properties";

    private static final Credential c_instance = new Credential();

    private Credential() {
    }

    /**
     * @return the one Credential
     */
    public static Credential getInstance() {
        return c_instance;
    }

    /**
     * Gives a stored password.
     *
     * @param resourceName name of the password
     * @return the password, null when it is not stored or cannot be read
     */
    public char[] getPasswordChar(String resourceName) {
        LOG.enter("getPasswordChar", resourceName);
        final String file = PathConstants.CSS_DATADIR_CHAIN.toString() + CREDENTIAL_FILE;
        final Properties passwords = new Properties();
        try {
            EngineUtilities.loadPropertiesFile(CREDENTIAL_FILE, passwords);
        } catch (EngineUtilitiesException e) {
            LOG.error("getPasswordChar - unable to read " + file, e);
            return null;
        }
        final String encoded = passwords.getProperty(resourceName);
        if (encoded == null) {
            LOG.warn("getPasswordChar - no password " + resourceName + " in " + file);
            return null;
        }
        final byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(encoded.trim());
        } catch (IllegalArgumentException e) {
            LOG.error("getPasswordChar - password " + resourceName + " is not Base64", e);
            return null;
        }
        final CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
        final char[] password = Arrays.copyOf(chars.array(), chars.limit());
        Arrays.fill(bytes, (byte) 0);
        Arrays.fill(chars.array(), (char) 0);
        LOG.exit("getPasswordChar");
        return password;
    }
}
