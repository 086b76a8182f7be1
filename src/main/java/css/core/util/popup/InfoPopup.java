package css.core.util.popup;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;

/**
 * InfoPopup shows an information message over the main window.
 */
public class InfoPopup extends Popup {

    @Override
    public void showDialog(String message) {
        PnmDialog.info(EngineUtilities.getMainApplicationWindow(), message);
    }
}
