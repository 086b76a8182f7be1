/*
 * Stand-in for the PNM engine (not the engine itself): the paths of an
 * installed CSS. They are relative to the installation folder, which is the
 * parent of the working folder bin/ unless the system property pnm.home names
 * another one. Folder paths end with a separator.
 */
package pnm.util.path;

import java.io.File;

/**
 * The folders and files of an installed CSS.
 */
public enum PathConstants {

    /** Settings and data files. */
    CSS_DATADIR_CHAIN("data/"),
    /** Work folder: the shell, the loaded metadata and the working param file. */
    CSS_TEMPDIR_CHAIN("temp/"),
    /** Name of the param file (and the pattern of its archive entry). */
    CSS_GLOBALPARAMFILE_LINK(null) {
        @Override
        public String toString() {
            return "param.xml";
        }
    },
    /** The working param file. */
    CSS_GLOBALPARAMFILE_CHAIN("temp/param.xml"),
    /** Name of the security parameter file (and of its archive entry). */
    CSS_SECURITYPARAMFILE_LINK(null) {
        @Override
        public String toString() {
            return "securityparam.xml";
        }
    },
    /** Default folder of codeplug archives. */
    CSS_ARCHIVE_CHAIN("archive/"),
    /** Cache of metadata jars. */
    CSS_METADATA_CHAIN("cache/metadata"),
    /** Cache of service jars. */
    CSS_SERVICE_CHAIN("cache/service"),
    /** Log files. */
    CSS_LOGS_CHAIN("logs/"),
    /** Folder of the SSH known-hosts file. */
    CSS_SSHDIR_CHAIN("data/ssh/"),
    /** The SSH known-hosts file. */
    CSS_SSH_CHAIN("data/ssh/known_hosts"),
    /** Version of CSS, written by the build beside this class ("unknown" when it is missing). */
    CSS_VERSION_VARIABLE(null) {
        @Override
        public String toString() {
            java.util.Properties version = new java.util.Properties();
            try (java.io.InputStream in = PathConstants.class.getResourceAsStream("version.properties")) {
                if (in != null) {
                    version.load(in);
                }
            } catch (java.io.IOException e) {
                return "unknown";
            }
            return version.getProperty("version", "unknown");
        }
    },
    /** Year of the copyright shown in the About box. */
    CSS_COPYRIGHT_YEAR(null) {
        @Override
        public String toString() {
            return "2026";
        }
    };

    private final String m_relativePath;

    PathConstants(String relativePath) {
        m_relativePath = relativePath;
    }

    /**
     * @return the installation folder, ending with a separator
     */
    public static String getHome() {
        String home = System.getProperty("pnm.home", "..");
        return home.endsWith("/") || home.endsWith(File.separator) ? home : home + "/";
    }

    @Override
    public String toString() {
        return getHome() + m_relativePath;
    }
}
