package css.core.screens.tools.cplconverter.util;

import java.awt.Window;

/**
 * Runnable that packs a window to its preferred size and then shows it, for use when queuing that
 * work.
 */
public class WindowInvoker implements Runnable {

    private Window component;

    public WindowInvoker(Window component) {
        this.component = component;
    }

    @Override public void run() {
        component.pack();
        component.setVisible(true);
    }
}
