package css.core.util;

/**
 * Alarm calls an {@link Alarmable} back once, on its own thread, after a delay.
 */
public class Alarm extends Thread {

    private static final CssLogger LOG = CssLogger.getCssLogger(Alarm.class);

    private final int m_delay;
    private final Alarmable m_target;

    /**
     * @param delay delay in milliseconds
     * @param target what is called back
     */
    public Alarm(int delay, Alarmable target) {
        super("Alarm");
        setDaemon(true);
        m_delay = delay;
        m_target = target;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(m_delay);
        } catch (InterruptedException e) {
            LOG.trace("Alarm interrupted before its time");
            return;
        }
        m_target.alarmCall(null);
    }
}
