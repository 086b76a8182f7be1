package css.core.util.lock;

import css.core.util.CssLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

/**
 * FileInstanceLocker holds its locks as operating-system locks on files of
 * one folder shared by all instances of CSS on the computer. A lock ends with
 * the process that holds it.
 */
public class FileInstanceLocker implements InstanceLocker {

    private static final CssLogger LOG = CssLogger.getCssLogger(FileInstanceLocker.class);
    private static final String LOCK_FILE_EXTENSION = ".lock";
    private static final String INSTANCE_RESOURCE = "css_instance";

    private final Map<String, FileLock> m_locks = new HashMap<String, FileLock>();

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
        if (name == null || m_locks.containsKey(name)) {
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
        return name == null || m_locks.containsKey(name) || lock(name);
    }

    @Override
    public synchronized void unlockConnection(ConnectionInterpreter connection) {
        String name = connection.getCommonConnectionString();
        if (name != null) {
            release(name);
        }
    }

    private boolean lock(String name) {
        if (m_locks.containsKey(name)) {
            return true;
        }
        File file = new File(getResourcesDir(), fileName(name));
        file.getParentFile().mkdirs();
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(file, "rw").getChannel();
            FileLock lock = channel.tryLock();
            if (lock != null) {
                m_locks.put(name, lock);
                return true;
            }
        } catch (IOException | OverlappingFileLockException e) {
            LOG.warn("lock - " + name + " is held elsewhere: " + e);
        }
        close(channel);
        return false;
    }

    private void release(String name) {
        FileLock lock = m_locks.remove(name);
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                LOG.warn("release - " + name, e);
            }
            close(lock.channel());
        }
    }

    private static void close(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                LOG.trace("close - " + e);
            }
        }
    }

    private static String fileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_") + LOCK_FILE_EXTENSION;
    }
}
