package css.core.util.component;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * CssGlassPane covers a dialog while it works: once shown, it takes the mouse
 * and keyboard input and shows the wait cursor.
 */
public class CssGlassPane extends JComponent {

    private static final long serialVersionUID = 1L;

    /**
     * @param dialog the dialog it covers
     */
    public CssGlassPane(JDialog dialog) {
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
}
