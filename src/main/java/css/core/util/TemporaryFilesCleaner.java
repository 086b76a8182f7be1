package css.core.util;

import java.io.File;

import pnm.util.path.PathConstants;

/**
 * TemporaryFilesCleaner empties the temporary folder of CSS at start, so that
 * no shell, metadata or parameter file of an earlier run is taken for the
 * current one. It runs once this instance holds the instance lock.
 */
public final class TemporaryFilesCleaner {

    private static final CssLogger LOG = CssLogger.getCssLogger(TemporaryFilesCleaner.class);
    private static final TemporaryFilesCleaner c_cleaner = new TemporaryFilesCleaner();

    private TemporaryFilesCleaner() {
    }

    /**
     * @return the cleaner
     */
    public static TemporaryFilesCleaner getCleaner() {
        return c_cleaner;
    }

    /**
     * Empties the temporary folder, making it when missing.
     *
     * @return whether the folder is now empty and writable
     */
    public boolean initCleaner() {
        LOG.enter("initCleaner");
        File folder = new File(PathConstants.CSS_TEMPDIR_CHAIN.toString());
        boolean result = folder.isDirectory() || folder.mkdirs();
        File[] leftovers = folder.listFiles();
        if (leftovers != null) {
            for (File leftover : leftovers) {
                result &= delete(leftover);
            }
        }
        result &= folder.canWrite();
        LOG.exit("initCleaner", result);
        return result;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            LOG.warn("delete - cannot delete " + file);
        }
        return deleted;
    }
}
