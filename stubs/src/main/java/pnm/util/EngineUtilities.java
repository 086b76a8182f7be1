/*
 * Stand-in for the PNM engine (not the engine itself): the engine's facade.
 */
package pnm.util;

import pnm.ui.UIWindow;

/**
 * Entry points of the engine.
 */
public final class EngineUtilities {

    private EngineUtilities() {
    }

    /** @return the main window, null before the shell is loaded */
    public static UIWindow getMainApplicationWindow() {
        return UIWindow.getPrimaryWindow();
    }
}
