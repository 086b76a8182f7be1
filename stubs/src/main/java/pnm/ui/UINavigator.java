/*
 * Stand-in for the PNM engine (not the engine itself): the workspace of the
 * main window, where configuration and service windows are shown.
 */
package pnm.ui;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Holds the internal frames of the main window.
 */
public class UINavigator {

    private final JDesktopPane m_workspace = new JDesktopPane();

    /** @return the desktop the frames are shown on */
    public JDesktopPane getWorkspace() {
        return m_workspace;
    }

    /**
     * Shows a frame in the workspace and brings it to the front.
     *
     * @param frame the frame
     * @param title its title
     * @param maximized whether it fills the workspace
     */
    public void updateWorkspace(JInternalFrame frame, String title, boolean maximized) {
        if (frame.getParent() != m_workspace) {
            m_workspace.add(frame);
        }
        frame.setTitle(title);
        frame.setVisible(true);
        try {
            frame.setMaximum(maximized);
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // the frame refuses: it stays as it is
        }
        frame.toFront();
    }

    /**
     * Takes a frame out of the workspace.
     *
     * @param frame the frame
     * @param title its title
     */
    public void removeFromWorkspace(JInternalFrame frame, String title) {
        m_workspace.remove(frame);
        m_workspace.repaint();
    }
}
