/*
 * Stand-in for the PNM engine (not the engine itself): the problems met during
 * the last write to a device.
 */
package pnm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects write problems until they are shown and cleared.
 */
public final class SnmpWriteErrorList {

    private static final List<SnmpWriteError> c_errors = new ArrayList<SnmpWriteError>();

    private SnmpWriteErrorList() {
    }

    /** @param error a problem to keep */
    public static synchronized void addError(SnmpWriteError error) {
        if (error != null) {
            c_errors.add(error);
        }
    }

    /** @return whether problems are kept */
    public static synchronized boolean errorsExists() {
        return !c_errors.isEmpty();
    }

    /** @return the kept problems in words, one a line */
    public static synchronized String errorMessages() {
        StringBuilder text = new StringBuilder();
        for (SnmpWriteError error : c_errors) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(error);
        }
        return text.toString();
    }

    /** Forgets the kept problems. */
    public static synchronized void clear() {
        c_errors.clear();
    }
}
