package css.core.util.popup;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;

/**
 * ErrorPopup shows an error message over the main window.
 */
public class ErrorPopup extends Popup {

    @Override
    public void showDialog(String message) {
        PnmDialog.error(EngineUtilities.getMainApplicationWindow(), message);
    }
}
