package css.core.io;

import java.util.concurrent.Semaphore;

/**
 * WriteOperationLock lets one write to the device run at a time: a second
 * write waits until the first one is over.
 */
public class WriteOperationLock {

    private static final Semaphore c_writes = new Semaphore(1);

    private boolean m_held = false;

    /** Waits until no other write runs, then holds the lock. */
    public void lock() {
        c_writes.acquireUninterruptibly();
        m_held = true;
    }

    /** Releases the lock when it is held. */
    public void unlock() {
        if (m_held) {
            m_held = false;
            c_writes.release();
        }
    }
}
