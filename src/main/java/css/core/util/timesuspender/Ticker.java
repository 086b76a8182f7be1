package css.core.util.timesuspender;

import css.core.util.CssLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Ticker calls its listeners on its own thread, one after the other, at each
 * tick, until it is disposed. Screens use it to read the values they show
 * again and again.
 */
public class Ticker {

    private static final CssLogger LOG = CssLogger.getCssLogger(Ticker.class);

    private final List<Runnable> m_listeners = new CopyOnWriteArrayList<Runnable>();
    private final ScheduledExecutorService m_executor;

    /**
     * Makes a ticker and starts it.
     *
     * @param name name of its thread
     * @param period time between the end of one tick and the next, in milliseconds
     */
    Ticker(final String name, long period) {
        m_executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
        m_executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : m_listeners) {
                    call(listener);
                }
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Adds a listener; it is called at once (on the ticker's thread) and then at each tick.
     *
     * @param listener the listener
     */
    public void addTickListener(final Runnable listener) {
        LOG.enter("addTickListener", listener);
        if (!m_executor.isShutdown() && m_listeners.add(listener)) {
            m_executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (m_listeners.contains(listener)) {
                        call(listener);
                    }
                }
            });
        }
        LOG.exit("addTickListener");
    }

    /**
     * Removes a listener; it is not called any more.
     *
     * @param listener the listener
     */
    public void removeTickListener(Runnable listener) {
        LOG.enter("removeTickListener", listener);
        m_listeners.remove(listener);
        LOG.exit("removeTickListener");
    }

    /** Stops the ticker: its listeners are removed and not called any more. */
    void dispose() {
        LOG.enter("dispose");
        m_listeners.clear();
        m_executor.shutdownNow();
        LOG.exit("dispose");
    }

    private static void call(Runnable listener) {
        try {
            listener.run();
        } catch (RuntimeException e) {
            LOG.error("tick - the listener " + listener + " failed", e);
        }
    }
}
