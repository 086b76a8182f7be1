/*
 * Stand-in for the PNM engine (not the engine itself): the audit trail, kept
 * in the log.
 */
package pnm.util;

import org.apache.log4j.Logger;

/**
 * Writes audit entries to the log: codes 1009-1012 trace the entry and exit
 * of constructors and methods, 1001 and 1002 are errors.
 */
public final class Audit {

    private static final Logger LOG = Logger.getLogger(Audit.class);

    private Audit() {
    }

    /**
     * @param code kind of entry
     * @param who file or object that writes
     * @param message the entry
     */
    public static void audit(int code, String who, String message) {
        if (code == 1001 || code == 1002) {
            LOG.error(who + ": " + message);
        } else {
            LOG.trace(code + " " + who + ": " + message);
        }
    }

    /**
     * @param who file or object that writes
     * @param message the error
     */
    public static void error(String who, String message) {
        LOG.error(who + ": " + message);
    }
}
