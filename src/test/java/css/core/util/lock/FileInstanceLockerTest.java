/*
 * Checks that two lockers in one process exclude each other, both for the instance lock and for
 * the lock on a connection's address. It also checks that unlocking a connection frees it for the
 * other locker.
 */
package css.core.util.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileInstanceLockerTest {

    @Test
    public void aSecondInstanceIsRefusedWhileTheFirstHoldsTheLock() {
        FileInstanceLocker first = new FileInstanceLocker();
        FileInstanceLocker second = new FileInstanceLocker();

        assertTrue(first.lockInstance());
        assertFalse(second.lockInstance());
    }

    @Test
    public void aConnectionHeldByAnotherInstanceIsLocked() {
        FileInstanceLocker first = new FileInstanceLocker();
        FileInstanceLocker second = new FileInstanceLocker();
        InstanceLocker.ConnectionInterpreter device = new InstanceLocker.StringEthernetInterpreter("127.0.0.2");

        assertTrue(first.lockConnection(device));
        // The holder does not see its own connection as locked; only another locker does.
        assertFalse(first.isConnectionLocked(device));
        assertTrue(second.isConnectionLocked(device));
        assertFalse(second.lockConnection(device));

        first.unlockConnection(device);
        assertFalse(second.isConnectionLocked(device));
    }
}
