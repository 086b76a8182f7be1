package css.core.appservices.fas.fai;

import css.core.util.CSSException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * ArchivePropertiesInterfaceManager knows the archive types CSS reads and
 * writes, by file extension, and makes the properties object of each.
 */
public class ArchivePropertiesInterfaceManager {

    /** Extension of codeplug archives. */
    public static final String CPL = "cpl";

    private final Map<String, String> m_descriptions = new LinkedHashMap<String, String>();

    /** The manager of the codeplug archive type. */
    public ArchivePropertiesInterfaceManager() {
        m_descriptions.put(CPL, "Codeplug Archive (*.cpl)");
    }

    /**
     * @param extension extension of an archive file
     * @return a new properties object of that archive type
     * @throws CSSException when the type is not known
     */
    public ArchivePropertiesInterface getPropertiesObject(String extension) throws CSSException {
        if (CPL.equalsIgnoreCase(extension)) {
            return new CplArchiveProperties();
        }
        throw new CSSException(true, "invalid_archive_format");
    }

    /** @return the extensions of the known archive types */
    public Set<String> getKnownArchiveTypes() {
        return m_descriptions.keySet();
    }

    /**
     * @param extension extension of a known archive type
     * @return its description for file choosers
     */
    public String getArchiveTypeDescritpion(String extension) {
        return m_descriptions.get(extension.toLowerCase());
    }
}
