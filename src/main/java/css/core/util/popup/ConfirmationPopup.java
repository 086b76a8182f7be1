/*
 * Shows a confirmation dialog over the main application window and stores the answer, which
 * getStatus later reports.
 */
package css.core.util.popup;

import pnm.ui.PnmDialog;
import pnm.util.Audit;
import pnm.util.EngineUtilities;

public class ConfirmationPopup extends Popup {
	public static final String FILE = "ConfirmationPopup.java";
	private boolean m_popupStatus = false;

	@Override
	public void showDialog(String message) {
		Audit.audit(1011, FILE, "display confirm message message =" + message);
		m_popupStatus = PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), message);

		Audit.audit(1012, FILE,
				"display confirm message message =" + message + "PopupStatus  m_popupStatus = " + m_popupStatus);

	}

	/**
	 * Returns false until showDialog has run. After that it returns the answer from the most
	 * recent dialog.
	 */
	public boolean getStatus() {
		Audit.audit(1012, FILE, "PopupStatus" + "m_popupStatus = " + m_popupStatus);

		return m_popupStatus;
	}
}
