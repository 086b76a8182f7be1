package css.core.service;

import css.core.util.CSSUtilities;

/**
 * ScreenManagerProxy reaches the screen manager of the loaded service, when
 * a service is loaded.
 */
public final class ScreenManagerProxy {

    private ScreenManagerProxy() {
    }

    /** Closes every service screen of the loaded service. */
    public static void shutDown() {
        ScreenManagerIfc manager = CSSUtilities.getScreenManager();
        if (manager != null) {
            manager.shutDownImplementation();
        }
    }

    /** Closes the service screen that is open. */
    public static void closeScreen() {
        ScreenManagerIfc manager = CSSUtilities.getScreenManager();
        if (manager != null) {
            manager.closeScreenImplementation();
        }
    }
}
