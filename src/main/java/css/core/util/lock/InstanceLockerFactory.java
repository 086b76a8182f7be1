package css.core.util.lock;

/**
 * InstanceLockerFactory hands out the instance locker of CSS.
 */
public final class InstanceLockerFactory {

    private static InstanceLocker c_locker = null;

    private InstanceLockerFactory() {
    }

    /**
     * @return the one instance locker
     */
    public static synchronized InstanceLocker getLocker() {
        if (c_locker == null) {
            c_locker = new FileInstanceLocker();
        }
        return c_locker;
    }
}
