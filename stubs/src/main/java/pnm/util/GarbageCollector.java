/*
 * Stand-in for the PNM engine (not the engine itself): a background thread
 * that asks the JVM to collect garbage now and then.
 */
package pnm.util;

/**
 * Runs the garbage collector every minute while the application runs.
 */
public final class GarbageCollector extends Thread {

    private static final long PERIOD = 60000L;
    private static GarbageCollector c_instance = null;

    private GarbageCollector() {
        super("GarbageCollector");
        setDaemon(true);
        setPriority(MIN_PRIORITY);
    }

    /** @return the one collector thread */
    public static synchronized GarbageCollector getInstance() {
        if (c_instance == null) {
            c_instance = new GarbageCollector();
        }
        return c_instance;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Thread.sleep(PERIOD);
                System.gc();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
