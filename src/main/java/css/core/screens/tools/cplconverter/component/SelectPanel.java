/*
 * Abstract JPanel that the select panels extend, declaring hooks for status bar messages, a button
 * action listener and a selection listener; implementations may leave the listener hooks empty.
 */
package css.core.screens.tools.cplconverter.component;

import css.core.screens.tools.StatusBarListener;

import javax.swing.JPanel;

/**
 * The base class of the select panels
 * 
 */
public abstract class SelectPanel extends JPanel {
    private static final long serialVersionUID = -8054805857641676370L;

    public abstract void registerStatusBarListener(StatusBarListener listener);

    public abstract void addButtonActionListener(ButtonActionListener listener);

    public abstract void addSelectionListener(SelectionListener listener);
}
