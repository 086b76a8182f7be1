package css.core.util.lock;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import pnm.util.ResourceLocker;

/**
 * FileInstanceLocker holds its locks as operating-system locks on files of
 * one folder shared by all instances of CSS on the computer, taken through
 * the ResourceLocker. A lock ends with the process that holds it.
 */
public class FileInstanceLocker implements InstanceLocker {

    private static final String LOCK_FILE_EXTENSION = ".lock";
    private static final String INSTANCE_RESOURCE = "css_instance";

    /** Names of the locks this locker holds. */
    private final Set<String> m_locks = new HashSet<String>();

    /**
     * @return the folder of the lock files, ending with a separator
     */
    public static String getResourcesDir() {
        return System.getProperty("java.io.tmpdir") + File.separator + "css_resources" + File.separator;
    }

    /**
     * @return the extension of the lock files
     */
    public static String getLockFileExtension() {
        return LOCK_FILE_EXTENSION;
    }

    @Override
    public synchronized boolean lockInstance() {
        return lock(INSTANCE_RESOURCE);
    }

    @Override
    public synchronized boolean isConnectionLocked(ConnectionInterpreter connection) {
        String name = connection.getCommonConnectionString();
        if (name == null || m_locks.contains(name)) {
            return false;
        }
        if (lock(name)) {
            release(name);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean lockConnection(ConnectionInterpreter connection) {
        String name = connection.getCommonConnectionString();
        return name == null || m_locks.contains(name) || lock(name);
    }

    @Override
    public synchronized void unlockConnection(ConnectionInterpreter connection) {
        String name = connection.getCommonConnectionString();
        if (name != null) {
            release(name);
        }
    }

    private boolean lock(String name) {
        if (m_locks.contains(name)) {
            return true;
        }
        if (ResourceLocker.getInstance().tryLockResource(getResourcesDir() + fileName(name))) {
            m_locks.add(name);
            return true;
        }
        return false;
    }

    private void release(String name) {
        if (m_locks.remove(name)) {
            ResourceLocker.getInstance().unlock(getResourcesDir() + fileName(name));
        }
    }

    private static String fileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_") + LOCK_FILE_EXTENSION;
    }
}
