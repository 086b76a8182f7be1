/*
 * Handles a menu operation by first asking for a serial connection and building the UKEK
 * configuration dialog only once that connection is established. The dialog hosts a
 * UkekConfigurationPanel and disposes itself when its window is closed. Building it always happens
 * on the Swing event thread, either directly or by queueing init. A separate main entry opens an
 * empty frame and then the same dialog for standalone viewing.
 */
package css.core.screens.modal;

import css.core.appservices.cs.ConnectionService;
import css.core.screens.component.ServiceDialogFrame;
import css.core.screens.modal.ukek.UkekConfigurationPanel;
import css.core.service.ScreenManager;
import css.core.util.CssLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import pnm.util.OperationHandlerIfc;

/**
 * Opens the Unique Key Encryption Key configuration screen.
 */
public class UkekConfigurationScreen implements OperationHandlerIfc {

	private static final CssLogger LOG = CssLogger.getCssLogger(UkekConfigurationScreen.class);

	private static final String SCREEN_NAME = "Unique Key Encryption Key Configuration";

	private void init() {
		// Closing the window only disposes this dialog; it does not exit the application.
		WindowAdapter closing = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				e.getWindow().dispose();
			}
		};

		ServiceDialogFrame frame = new ServiceDialogFrame<UkekConfigurationPanel>(new UkekConfigurationPanel(),
				SCREEN_NAME, closing);
		frame.setBounds(0, 0, 650, 250);
		frame.setModal(true);
		frame.setVisible(true);
	}

	@Override
	public void operationSelected(String selectedOperation, Object parameter) {
		boolean connectionEstablished = ConnectionService.requestConnectionType("serial");
		if (connectionEstablished) {
			ScreenManager.newInstance();
			
			// Swing components must be built on the event dispatch thread; off that thread init is
			// queued and this method returns before the dialog exists.
			if (SwingUtilities.isEventDispatchThread()) {
				init();
			} else {
				SwingUtilities.invokeLater(this::init);
			}			

		} else {
			LOG.warn("Connection was abandoned or not established");
		}
	}

	private static JFrame jFrame;

	public static void main(String args[]) {
		UkekConfigurationScreen eventCounter = new UkekConfigurationScreen();
		new UkekConfigurationPanel();
		eventCounter.serviceDialogTest(eventCounter);
	}

	public void serviceDialogTest(UkekConfigurationScreen copyThis) {
		jFrame = new JFrame();

		// In this standalone path, closing the empty frame ends the whole program.
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jFrame.setVisible(true);
		jFrame.setSize(750, 300);

		copyThis.init();
	}

}
