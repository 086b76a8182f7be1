package css.core.util.timesuspender;

import css.core.util.CssLogger;

/**
 * TickerFactory holds the ticker of the device service: made when a service
 * screen first asks for it, disposed when the service shuts down.
 */
public final class TickerFactory {

    private static final CssLogger LOG = CssLogger.getCssLogger(TickerFactory.class);

    /** Time between two ticks of the service ticker, in milliseconds. */
    public static final long SERVICE_TICK_PERIOD = 1000L;

    private static Ticker c_serviceTicker = null;

    private TickerFactory() {
    }

    /**
     * @return the ticker of the device service, made (and started) the first time
     */
    public static synchronized Ticker getServiceTicker() {
        if (c_serviceTicker == null) {
            LOG.trace("getServiceTicker - starting the service ticker");
            c_serviceTicker = new Ticker("Service ticker", SERVICE_TICK_PERIOD);
        }
        return c_serviceTicker;
    }

    /**
     * Stops the ticker of the device service, when there is one; the next
     * getServiceTicker makes a new one.
     */
    public static synchronized void disposeServiceTicker() {
        LOG.enter("disposeServiceTicker");
        if (c_serviceTicker != null) {
            c_serviceTicker.dispose();
            c_serviceTicker = null;
        }
        LOG.exit("disposeServiceTicker");
    }
}
