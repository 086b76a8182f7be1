/*
 * Stand-in for the PNM engine (not the engine itself): locks on resources
 * (archives, caches) shared by the running instances of the application,
 * held as operating-system locks on lock files.
 */
package pnm.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

/**
 * Locks a resource, named by the path of its lock file, against the other
 * instances and the other threads of this one.
 */
public final class ResourceLocker {

    private static final long RETRY_DELAY = 200L;
    private static final ResourceLocker c_instance = new ResourceLocker();

    private final Map<String, FileLock> m_locks = new HashMap<String, FileLock>();

    private ResourceLocker() {
    }

    /** @return the one locker */
    public static ResourceLocker getInstance() {
        return c_instance;
    }

    /**
     * Locks a resource, waiting while another holds it.
     *
     * @param path path of the lock file
     */
    public void lockResource(String path) {
        while (!tryLockResource(path)) {
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Locks a resource if no one holds it.
     *
     * @param path path of the lock file
     * @return whether the lock is now held
     */
    public synchronized boolean tryLockResource(String path) {
        if (m_locks.containsKey(path)) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
            FileLock lock;
            try {
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                lock = null;
            }
            if (lock == null) {
                channel.close();
                return false;
            }
            m_locks.put(path, lock);
            return true;
        } catch (IOException e) {
            Audit.error("ResourceLocker", "Cannot lock " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Releases a resource; a path that is not locked is ignored.
     *
     * @param path path of the lock file, may be null
     */
    public synchronized void unlock(String path) {
        FileLock lock = path == null ? null : m_locks.remove(path);
        if (lock != null) {
            try {
                lock.release();
                lock.channel().close();
            } catch (IOException e) {
                Audit.error("ResourceLocker", "Cannot unlock " + path + ": " + e.getMessage());
            }
        }
    }
}
