/*
 * Stand-in for the PNM engine (not the engine itself): the engine's logger,
 * over log4j.
 */
package pnm.util;

import org.apache.log4j.Logger;

/**
 * Logger of a class.
 */
public final class PnmLogger {

    private final Logger m_logger;

    private PnmLogger(Class<?> owner) {
        m_logger = Logger.getLogger(owner);
    }

    /**
     * @param owner class that logs
     * @return its logger
     */
    public static PnmLogger getPnmLogger(Class<?> owner) {
        return new PnmLogger(owner);
    }

    /** @param message trace entry */
    public void trace(String message) {
        m_logger.trace(message);
    }

    /** @param message error entry */
    public void error(String message) {
        m_logger.error(message);
    }

    /**
     * @param message error entry
     * @param cause its cause
     */
    public void error(String message, Exception cause) {
        m_logger.error(message, cause);
    }
}
