package css.core.util.component;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * CssGlassPane covers a dialog while it works: once shown, it takes the mouse
 * and keyboard input and shows the wait cursor; once hidden, the keyboard
 * input goes back to the control that had it.
 */
public class CssGlassPane extends JComponent {

    private static final long serialVersionUID = 1L;

    private final JDialog m_dialog;

    private transient Component m_focusOwner;

    /**
     * @param dialog the dialog it covers
     */
    public CssGlassPane(JDialog dialog) {
        m_dialog = dialog;
        addMouseListener(new MouseAdapter() {
        });
        addMouseMotionListener(new MouseAdapter() {
        });
        addKeyListener(new KeyAdapter() {
        });
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setFocusTraversalKeysEnabled(false);
        setOpaque(false);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            m_focusOwner = m_dialog.getMostRecentFocusOwner();
        }
        super.setVisible(visible);
        if (visible) {
            requestFocusInWindow();
        } else if (m_focusOwner != null) {
            m_focusOwner.requestFocusInWindow();
        }
    }
}
