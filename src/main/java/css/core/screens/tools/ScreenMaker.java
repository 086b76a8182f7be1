package css.core.screens.tools;

import css.core.service.SessionManager;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * ScreenMaker is the base of the makers of the Tools screens: a modal dialog
 * over the main window holding the screen's panel above a status bar, and the
 * session manager that runs the screen's rules.
 */
public abstract class ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(ScreenMaker.class);

    /** Runs the screen's rules; made by {@link #buildService()}. */
    protected SessionManager m_oSessionManager;

    /** The screen's window; made by {@link #setAsDialogWindow(String)}. */
    protected JDialog m_window;

    /**
     * One status bar per maker, placed in the window by setStandardLayout.
     */
    private final UIStatusBar m_statusBar = new UIStatusBar();

    /**
     * Builds the screen, starts its rules and shows it.
     */
    public abstract void buildService();

    /**
     * Refreshes the screen built before, starts its rules and shows it again.
     */
    public abstract void initialize();

    /**
     * Makes the screen's window: a modal dialog over the main window, disposed
     * when closed ({@link #initialize()} shows it again).
     *
     * @param title the title key of the window
     */
    protected void setAsDialogWindow(String title) {
        LOG.enter("setAsDialogWindow", title);
        // The third argument makes the dialog modal: setVisible(true) then blocks until it closes,
        // so the makers start their rules before showing it. The title is a key translated here.
        m_window = new JDialog(EngineUtilities.getMainApplicationWindow(), Translator.defaultTranslate(LangProperty.TITLE, title), true);
        m_window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        LOG.exit("setAsDialogWindow");
    }

    /**
     * Lays the screen's panel out above the status bar.
     *
     * @param gui the screen's panel
     */
    protected void setStandardLayout(JPanel gui) {
        m_window.getContentPane().setLayout(new BorderLayout());
        m_window.getContentPane().add(gui, BorderLayout.CENTER);
        m_window.getContentPane().add(m_statusBar, BorderLayout.SOUTH);
    }

    /**
     * Centres the window over the main window.
     */
    protected void centerWindow() {
        // Uses the window's current size, so call it after pack; with a null owner the window is
        // centred on the screen.
        m_window.setLocationRelativeTo(m_window.getOwner());
    }

    /**
     * @return the status bar of the screen's window
     */
    protected UIStatusBar getStatusBar() {
        return m_statusBar;
    }

    /**
     * Adds a row of a label and its value to a panel laid out by a GridBagLayout.
     *
     * @param panel the panel
     * @param row the row's index
     * @param label the label's text
     * @param value the component of the value
     */
    protected static void addRow(JPanel panel, int row, String label, Component value) {
        // Label in column 0 and value in column 1 of the same row; only the value fills
        // horizontally, so it takes any extra width.
        GridBagAdder.add(panel, new JLabel(label), 0, row, 0, 0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.NONE, 5, 5, 5, 5, 0);
        GridBagAdder.add(panel, value, 1, row, 1, 0, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, 5, 5, 5, 5, 0);
    }
}
