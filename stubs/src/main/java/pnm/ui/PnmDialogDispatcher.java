/*
 * Stand-in for the PNM engine (not the engine itself): where PnmDialog hands
 * its dialogs when a dispatcher is set.
 */
package pnm.ui;

import java.awt.Component;

/**
 * Shows (or answers) the dialogs of PnmDialog.
 */
public interface PnmDialogDispatcher {

    /**
     * Shows one dialog.
     *
     * @param messageType JOptionPane message type (ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE)
     * @param parent window the dialog belongs to, may be null
     * @param message the translated message (a String or a component)
     * @return the JOptionPane option chosen (YES_OPTION, NO_OPTION, OK_OPTION, CLOSED_OPTION)
     */
    int dispatch(int messageType, Component parent, Object message);
}
