/*
 * Opens the SNMPv3 users configuration screen when its operation is selected. If no SNMPv3
 * connection is established for MotoAdmin, it first asks the user to connect as that user.
 */
package css.core.crossplatform.snmpv3;

import css.core.appservices.cs.ConnectionService;
import css.core.screens.tools.Snmpv3UsersConfigurationScreen;
import css.core.util.SnmpPasswordDialog;

import javax.swing.SwingUtilities;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;

public class Snmpv3ConfigurationScreen implements OperationHandlerIfc{
	
	private final String AUTH_PRIV = "AuthPriv";
	
	private final String USM_NOT_CONNECTED_ETHERNET = "ethernet_connection_on_behalf_of_motoadmin";
	
	private final String MOTO_ADMIN = "MotoAdmin";
	
	@Override
	public void operationSelected(String paramIdentifier, Object arg0) {
		// When a connection for MotoAdmin is already in place, the screen opens directly.
		if(!ConnectionService.isSnmpv3ConnectionEstablished(MOTO_ADMIN))
		{
			if(PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(),  USM_NOT_CONNECTED_ETHERNET))
			{
				//Connect
				String ipAddress = ConnectionService.getSnmpv3ConnectionIpAddressFromFile();
				
				SnmpPasswordDialog dialog = new SnmpPasswordDialog.Builder()
				.setUsername(MOTO_ADMIN)
				.setDefaultSecurityLevel(AUTH_PRIV)
				.setIpAddress(ipAddress)
				.displayWithEthernetSettingsGroup(true)
				.build();
			
				// The screen is built only after a successful connect; if the user declines the
				// prompt or the connect fails, nothing further happens.
				if(dialog.connect())
				{
					initialize();
				}
			}
		}
		else
		{
			initialize();
		}
	}
	
	public void initialize()
	{
		// Screen building runs on the Swing event thread: inline when the caller is already on it,
		// otherwise queued for later.
		if(SwingUtilities.isEventDispatchThread())
		{
			create();
		}
		else
		{
			SwingUtilities.invokeLater(this::create);
		}
	}

	private void create() {
		Snmpv3UsersConfigurationScreen snmpv3UsersConfigScreen = new Snmpv3UsersConfigurationScreen();
		snmpv3UsersConfigScreen.buildScreen();
	}

}
