package css.core.appservices.cs;

import css.core.appservices.cs.ci.SerialDeviceObject;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.service.ScreenManagerProxy;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.InformationScreen;
import css.core.util.Snmpv3Utils;
import css.core.util.lock.InstanceLocker;
import css.core.util.lock.InstanceLockerFactory;

import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.ExitHookHandler;

/**
 * This service controls the disconnection process.
 */
public class DisconnectionService implements CssConstants {

	private static final CssLogger LOG = CssLogger.getCssLogger(DisconnectionService.class);

	/** Minimum display time for the info screen which is displayed during disconnection */
	private static final long MINIMUM_TIME_FOR_INFO_SCREEN = 2000L;
	private static DisconnectionService c_oService = new DisconnectionService();
	private boolean m_bClosing = false;

	/**
	 * Returns the singleton reference to this service.
	 * 
	 * @return this service
	 */
	public static DisconnectionService getService() {
		return c_oService;
	}

	/**
	 * private constructor
	 */
	private DisconnectionService() {
	}

	/**
	 * Initialize the service.
	 */
	public void initService() {
		createExitHook();
		disableDisconnectButton();
		disableDeviceInformationButton();
	}

	/**
	 * Create the exit hook that will be called if CSS is closing.
	 */
	private void createExitHook() {
		final ExitHookHandler.ExitCommand connectionService = new ExitHookHandler.ExitCommand() {
			public void exit() {
				LOG.enter("exit");
				m_bClosing = true;
				disconnect(true, true);
			}
		};

		ExitHookHandler.getInstance().pushFront(connectionService);
	}

	/**
	 * Disable disconnect button.
	 */
	public void disableDisconnectButton() {
		if (!m_bClosing) {
			UIWindow frm = EngineUtilities.getMainApplicationWindow();
			if (null != frm) {
				frm.disableActionItem("Disconnect");
				frm.disableToolBarItem("Disconnect");
			}
		}
	}

	/**
	 * Disable device information button.
	 */
	public void disableDeviceInformationButton() {
		if (!m_bClosing) {
			UIWindow frm = EngineUtilities.getMainApplicationWindow();
			if (null != frm) {
				frm.disableActionItem("Device_Information_ID");
				frm.disableToolBarItem("Device_Information_ID");
			}
		}
	}

	/**
	 * Enable disconnect button.
	 */
	public void enableDisconnectButton() {
		if (!m_bClosing) {
			UIWindow frm = EngineUtilities.getMainApplicationWindow();
			if (null != frm) {
				frm.enableActionItem("Disconnect");
				frm.enableToolBarItem("Disconnect");
			}
		}
	}

	/**
	 * Enable device information button.
	 */
	public void enableDeviceInformationButton() {
		if (!m_bClosing) {
			UIWindow frm = EngineUtilities.getMainApplicationWindow();
			if (null != frm) {
				frm.enableActionItem("Device_Information_ID");
				frm.enableToolBarItem("Device_Information_ID");
			}
		}
	}

	/**
	 * Do disconnect. Via the explicitly close flag you can force closing ALL screens.
	 * 
	 * @param clearSnmpEntries
	 *            - If TRUE the stored SNMPv3 entries of an ethernet connection
	 *            are cleared
	 * @param explicitClose
	 *            - If TRUE all screens will be closed BEFORE the underlying
	 *            connection is closed, else dont close the screens, but closes
	 *            the underlying connection.
	 */
	synchronized public void disconnect(boolean clearSnmpEntries, boolean explicitClose) {

		disconnect(clearSnmpEntries, explicitClose, false);
	}

	/**
	 * Do disconnect. Via the explicitly close flag you can force closing ALL screens.
	 * 
	 * @param clearSnmpEntries
	 *            - If TRUE the stored SNMPv3 entries of an ethernet connection
	 *            are cleared
	 * @param explicitClose
	 *            - If TRUE all screens will be closed BEFORE the underlying
	 *            connection is closed, else dont close the screens, but closes
	 *            the underlying connection.
	 * @param showInfoScreen
	 *            - true if an information popup should be displayed until
	 *            disconnection is finished
	 */
	synchronized public void disconnect(final boolean clearSnmpEntries, final boolean explicitClose,
			final boolean showInfoScreen) {
		Snmpv3Utils.InformationScreenThread infoThread = null;
		long startTime = 0L;

		// reset connection parameters on connection off
		ConnectionInfoObject.setConnectionState(0);
		ConnectionInfoObject.setResetTimeout(System.getProperty("css.resetwaittime", "180000"));

		if (!m_bClosing && showInfoScreen) {
			String infoMessage = getInfoMessage();
			infoThread = new Snmpv3Utils.InformationScreenThread(2, new InformationScreen(), infoMessage);
			infoThread.start();
			startTime = System.currentTimeMillis();
		}

		if (explicitClose) {
			// Shutdown all currently opened screens!
			closeServiceScreens();
		}

		// Now close the underlying connection
		closeConnection(clearSnmpEntries);

		// disable the buttons which are not needed in disconnected state
		disableDisconnectButton();
		disableDeviceInformationButton();

		if (!m_bClosing) {
			// adjust the title bar
			UIWindow frame = EngineUtilities.getMainApplicationWindow();

			frame.setTitlePrefix(ConnectionInfoObject.getConnectionString());
			frame.setTitle(frame.getWindowTitle());
		}
		if (null != infoThread) {
			// keep the info screen visible for a minimum time
			long waitTime = MINIMUM_TIME_FOR_INFO_SCREEN - System.currentTimeMillis() + startTime;
			if (0 < waitTime) {
				try {
					wait(waitTime);
				} catch (InterruptedException ie) {
					LOG.error("disconnect - Exception caught when delaying info screen closure!", ie);
				}
			}

			infoThread.closeInformationPopup();
		}
	}

	/**
	 * Returns an information message which is displayed during disconnection.
	 * 
	 * @return information message which is displayed during disconnection
	 */
	private String getInfoMessage() {
		StringBuffer infoMessage = null;
		infoMessage = new StringBuffer("CSS is disconnecting");
		String connectionType = ConnectionInfoObject.getConnectionType();
		if ("serial".equals(connectionType)) {
			infoMessage.append(" from the device's serial port (local serial port: ");
			infoMessage.append(ConnectionInfoObject.getPort());
			infoMessage.append(").");
		} else if ("ethernet".equals(connectionType)) {
			infoMessage.append(" from the device with IP address ");
			infoMessage.append(ConnectionInfoObject.getIpAddress());
			infoMessage.append(".");
		} else {
			LOG.error("getInfoMessage - Cannot determine connection type. Falling back to default");
			infoMessage.append("...");
		}

		return infoMessage.toString();
	}

	/**
	 * Closes all service screens.
	 */
	private void closeServiceScreens() {
		if (m_bClosing) {
			ScreenManagerProxy.closeScreen();
		} else {
			ScreenManagerProxy.shutDown();
		}

	}

	/**
	 * Closes the actual Connection - (Serial or Ethernet)
	 */
	private void closeConnection(boolean clearSnmp) {
		// Clear device type. This type is set after a valid connection is
		// established.
		ConnectionInfoObject.setDeviceType("");

		String connType = ConnectionInfoObject.getConnectionType();

		InstanceLocker locker = InstanceLockerFactory.getLocker();

		if ("serial".equals(connType)) {
			closeSerialConnection();
			InstanceLocker.SerialConnectionInterpreter interpreter = new InstanceLocker.SerialConnectionInterpreter();
			if (null != locker) {
				locker.unlockConnection(interpreter);
			}
		} else if ("ethernet".equals(connType)) {
			if (clearSnmp) // also invalidate stored objects if required:
			{
				ConnectionInfoObject.setSnmpv3EngineEntry(null);
				ConnectionInfoObject.setSnmpv3UsmUserEntry(null);
			}

			InstanceLocker.EthernetConnectionInterpreter interpreter = new InstanceLocker.EthernetConnectionInterpreter();
			if (null != locker) {
				locker.unlockConnection(interpreter);
			}

		} else {
			LOG.error("closeConnection - Cannot determine connection type!");
		}

		if (!m_bClosing) {
			// disable all protocols in the status bar
			EngineUtilities.getMainApplicationWindow().getStatusBar().disableAllProtocols();
		}
	}

	/**
	 * Closes the serial connection on the available protocol multiplexers and
	 * marks the serial port as closed.
	 */
	private void closeSerialConnection() {
		ServiceProtocolMultiplexer multiplexer = null;
		try {
			multiplexer = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();
		} catch (ClassCastException cce) {
			LOG.error("closeSerialConnection - ServiceProtocolMultiplexer is not loaded!", cce);
		}

		ProtocolMultiplexer protocolMultiplexer = ProtocolMultiplexer.getCoreProtocolMultiplexer();

		if (null != multiplexer) {
			closeSerialConnection(multiplexer);
		}

		if (null != protocolMultiplexer) {
			closeSerialConnection(protocolMultiplexer);
		}

		try {
			// reset the given connection
			((SerialDeviceObject) DeviceInterfaceFactory.getConnectionObject("serial"))
					.setPortOpen(false);
		} catch (Exception e) {
			LOG.error("closeSerialConnection - Cannot close the serial connection properly. "
					+ "Problems with serial connectivity may occur now!", e);
		}
	}

	/**
	 * Verifies the serial port, logs out the serial session and closes the
	 * serial port via the given multiplexer.
	 * 
	 * @param multiplexer multiplexer processing the serial requests
	 */
	private void closeSerialConnection(ProtocolMultiplexer multiplexer) {
		DataObject obj = null;
		DataObject out = null;

		obj = new DataObject();
		obj.setProtocolKey(21005);
		obj.setError(0); // serial check before close
		out = multiplexer.process(obj);
		if ((null != out) && (0 == out.getError())) {
			obj = new DataObject();
			obj.setProtocolKey(21049);
			obj.setError(0);
			out = multiplexer.process(obj);
			if ((null == out) || (0 != out.getError())) {
				LOG.error("closeSerialConnection - Error while logout serial session!");
			}
		} else {
			LOG.error("closeSerialConnection - Serial port not initiated!");
		}

		obj = new DataObject();
		obj.setProtocolKey(21001);
		out = multiplexer.process(obj);
		if ((null == out) || (0 != out.getError()))
			LOG.error("closeSerialConnection - Cannot close serial port!");
	}

}
