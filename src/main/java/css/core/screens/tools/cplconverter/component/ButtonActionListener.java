/*
 * Callback for the proceed and cancel buttons, told which action was taken.
 */
package css.core.screens.tools.cplconverter.component;

public interface ButtonActionListener {

    public enum ActionType {
        PROCEED,
        CANCEL
    }

    public void actionPerformed(ActionType type);
}
