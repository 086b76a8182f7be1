package css.core.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * CssLogger wraps a log4j logger for one class of CSS. It adds the method
 * enter/exit tracing that CSS classes use and joins messages given in parts
 * (an Object array) into one line.
 */
public final class CssLogger {

    /** Every logger handed out so far, by class name. */
    private static final Map<String, CssLogger> c_loggers = new ConcurrentHashMap<String, CssLogger>();

    /** Level applied to every CSS logger, null until set. */
    private static Level c_level = null;

    private final Logger m_logger;

    private CssLogger(Class<?> owner) {
        m_logger = Logger.getLogger(owner);
        if (c_level != null) {
            m_logger.setLevel(c_level);
        }
    }

    /**
     * Returns the logger of the given class.
     *
     * @param owner class that logs
     * @return its logger
     */
    public static CssLogger getCssLogger(Class<?> owner) {
        CssLogger logger = c_loggers.get(owner.getName());
        if (logger == null) {
            logger = new CssLogger(owner);
            c_loggers.put(owner.getName(), logger);
        }
        return logger;
    }

    /**
     * Sets the level of every CSS logger, the ones made later included.
     *
     * @param level the new level
     */
    public static void setLevelForAllLoggers(Level level) {
        c_level = level;
        for (CssLogger logger : c_loggers.values()) {
            logger.m_logger.setLevel(level);
        }
    }

    /**
     * Sends what is written to System.err to the logs, one line an error entry.
     */
    public static void redirectSystemErrToLogs() {
        final Logger errLogger = Logger.getLogger("System.err");
        System.setErr(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                String text = toString().trim();
                reset();
                if (!text.isEmpty()) {
                    errLogger.error(text);
                }
            }
        }, true));
    }

    /**
     * Traces the entry of a method.
     *
     * @param method name of the method
     * @param args its arguments
     */
    public void enter(String method, Object... args) {
        if (m_logger.isTraceEnabled()) {
            m_logger.trace("Enter " + method + join(args));
        }
    }

    /**
     * Traces the exit of a method.
     *
     * @param method name of the method
     */
    public void exit(String method) {
        if (m_logger.isTraceEnabled()) {
            m_logger.trace("Exit " + method);
        }
    }

    /**
     * Traces the exit of a method with its result.
     *
     * @param method name of the method
     * @param result what it returns
     */
    public void exit(String method, Object result) {
        if (m_logger.isTraceEnabled()) {
            m_logger.trace("Exit " + method + " = " + result);
        }
    }

    /** @param msg message, or its parts as an Object array */
    public void trace(Object msg) {
        log(Level.TRACE, msg, null);
    }

    /**
     * @param msg message
     * @param t cause
     */
    public void trace(Object msg, Throwable t) {
        log(Level.TRACE, msg, t);
    }

    /** @param msg message, or its parts as an Object array */
    public void debug(Object msg) {
        log(Level.DEBUG, msg, null);
    }

    /**
     * @param msg message
     * @param t cause
     */
    public void debug(Object msg, Throwable t) {
        log(Level.DEBUG, msg, t);
    }

    /** @param msg message, or its parts as an Object array */
    public void info(Object msg) {
        log(Level.INFO, msg, null);
    }

    /**
     * @param msg message
     * @param t cause
     */
    public void info(Object msg, Throwable t) {
        log(Level.INFO, msg, t);
    }

    /** @param msg message, or its parts as an Object array */
    public void warn(Object msg) {
        log(Level.WARN, msg, null);
    }

    /**
     * @param msg message
     * @param t cause
     */
    public void warn(Object msg, Throwable t) {
        log(Level.WARN, msg, t);
    }

    /** @param msg message, its parts as an Object array, or a Throwable */
    public void error(Object msg) {
        log(Level.ERROR, msg, msg instanceof Throwable ? (Throwable) msg : null);
    }

    /**
     * @param msg message
     * @param t cause
     */
    public void error(Object msg, Throwable t) {
        log(Level.ERROR, msg, t);
    }

    /**
     * @param msg message
     * @param t cause
     */
    public void fatal(Object msg, Throwable t) {
        log(Level.FATAL, msg, t);
    }

    private void log(Level level, Object msg, Throwable t) {
        if (m_logger.isEnabledFor(level)) {
            m_logger.log(level, msg instanceof Object[] ? join((Object[]) msg).trim() : msg, t);
        }
    }

    private static String join(Object[] parts) {
        StringBuilder text = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                text.append(' ').append(part);
            }
        }
        return text.toString();
    }
}
