/*
 * Stand-in for the PNM engine (not the engine itself): sends events to the
 * configuration fields.
 */
package pnm.util;

import pnm.config.configwindow.XField;

/**
 * Delivers events to fields.
 */
public final class PnmEventDistributor {

    private PnmEventDistributor() {
    }

    /**
     * Sends an event to a field, which handles it at once.
     *
     * @param event the event
     * @param target the field
     */
    public static void generateEvent(PnmEvent event, XField target) {
        target.handleEvent(event);
    }
}
