package css.core.io.security;

import css.core.util.CssLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks the signature of a metadata or service jar: every file of the jar
 * must be signed and must match its signed digest.
 */
public class MetadataAndServicesVerifier {

    private static final CssLogger LOG = CssLogger.getCssLogger(MetadataAndServicesVerifier.class);

    private static final String META_INF = "META-INF/";

    private final String m_jarPath;

    /**
     * @param jarPath path of the jar to check
     */
    public MetadataAndServicesVerifier(String jarPath) {
        m_jarPath = jarPath;
    }

    /**
     * Reads every entry of the jar, which makes the JDK check it against its
     * signed digest.
     *
     * @return true when the jar is signed and no file of it was changed
     */
    public boolean verify() {
        LOG.enter("verify", m_jarPath);
        boolean verified;
        try (JarFile jar = new JarFile(m_jarPath, true)) {
            verified = false;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // reading to the end checks the digest
                    }
                }
                if (entry.isDirectory() || entry.getName().startsWith(META_INF)) {
                    continue;
                }
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null || signers.length == 0) {
                    LOG.warn("Unsigned entry " + entry.getName() + " in " + m_jarPath);
                    verified = false;
                    break;
                }
                verified = true;
            }
        } catch (IOException | SecurityException e) {
            LOG.warn("Signature check of " + m_jarPath + " failed", e);
            verified = false;
        }
        LOG.exit("verify", verified);
        return verified;
    }
}
