/*
 * Shows a modal yes/no warning titled "Please confirm" and returns true only for Yes; closing the
 * dialog counts as no.
 */
package css.core.screens.modal.ukek.component;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PopupDialog {

    private static final String CONFIRMATION_POPUP_TITLE = "Please confirm";

    public static boolean confirm(Component parent, String message) {
        return JOptionPane.showConfirmDialog(parent, message, PopupDialog.CONFIRMATION_POPUP_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
