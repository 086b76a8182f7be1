/*
 * Stand-in for the PNM engine (not the engine itself): the main window of
 * the application.
 */
package pnm.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * The main window.
 */
public class UIWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private static UIWindow c_primaryWindow = null;

    private final UIStatusBar m_statusBar = new UIStatusBar();

    /**
     * Makes the main window; the first one made is the primary window.
     *
     * @param title title of the window
     */
    public UIWindow(String title) {
        super(title);
        getContentPane().add(m_statusBar, BorderLayout.SOUTH);
        if (c_primaryWindow == null) {
            c_primaryWindow = this;
        }
    }

    /** @return the main window, null before it is made */
    public static UIWindow getPrimaryWindow() {
        return c_primaryWindow;
    }

    /** @return the status bar of the window */
    public UIStatusBar getStatusBar() {
        return m_statusBar;
    }
}
