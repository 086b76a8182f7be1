/*
 * Stand-in for the PNM engine (not the engine itself): the look of the
 * application's windows.
 */
package pnm.gui;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Sets the engine's defaults of the Swing look and feel.
 */
public class GuiDefaults {

    /**
     * Sets the defaults: tooltips that stay long enough to be read, and
     * disabled text fields that stay readable.
     */
    public void setGuiDefaults() {
        ToolTipManager.sharedInstance().setDismissDelay(30000);
        UIManager.put("TextField.inactiveForeground", UIManager.getColor("TextField.foreground"));
    }
}
