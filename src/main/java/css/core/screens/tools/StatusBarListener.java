package css.core.screens.tools;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import pnm.ui.UIStatusBar;

/**
 * StatusBarListener shows the help text of a component in a status bar while
 * the mouse is over the component or while it has the focus.
 */
public class StatusBarListener extends MouseAdapter implements FocusListener {

    private final UIStatusBar m_statusBar;
    private final Map<Component, String> m_texts = new WeakHashMap<Component, String>();

    /**
     * @param statusBar the status bar the texts are shown in
     */
    public StatusBarListener(UIStatusBar statusBar) {
        m_statusBar = statusBar;
    }

    /**
     * Registers the help text of a component; registering it again replaces
     * the text.
     *
     * @param component the component
     * @param statusText its help text
     */
    public void registerComponent(Component component, String statusText) {
        if (!m_texts.containsKey(component)) {
            component.addMouseListener(this);
            component.addFocusListener(this);
        }
        m_texts.put(component, statusText);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        show(e.getComponent());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        m_statusBar.update("");
    }

    @Override
    public void focusGained(FocusEvent e) {
        show(e.getComponent());
    }

    @Override
    public void focusLost(FocusEvent e) {
        m_statusBar.update("");
    }

    private void show(Component component) {
        String text = m_texts.get(component);
        if (text != null) {
            m_statusBar.update(text);
        }
    }
}
