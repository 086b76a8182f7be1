/*
 * Dispatches Tools menu selections, matched case-insensitively by operation name, to the screen or
 * service that handles each one. Most branches first ask ConnectionService for an ethernet or
 * serial connection and open a screen only when that request returns true. Several screen makers
 * stay in fields after first use, so a repeated selection re-initializes the existing screen
 * instead of building a new one. The login banner path keeps its screen maker and the last
 * accepted device IP in static fields shared by every instance, and refuses a different IP until
 * the banner service reports it was regenerated.
 */
package css.core.operationhandlers;

import css.core.appservices.cs.ConnectionService;
import css.core.appservices.cs.DisconnectionService;
import css.core.appservices.fas.ArchivingServices;
import css.core.screens.security.KnownHostsScreen;
import css.core.screens.security.ResetPasswordScreenMaker;
import css.core.screens.tools.DeviceInformationIdScreenMaker;
import css.core.screens.tools.ManagerNtpScreenMaker;
import css.core.screens.tools.PasswordProtectionScreenMaker;
import css.core.screens.tools.RemoteAccessLoginBannerScreenMaker;
import css.core.screens.tools.ResetSnmp3ConfigurationScreenMaker;
import css.core.screens.tools.SecurityServicesScreenMaker;
import css.core.screens.tools.SetDateAndTimeMaker;
import css.core.screens.tools.SetIpScreenMaker;
import css.core.screens.tools.Snmpv3UsersConfigurationScreen;
import css.core.screens.tools.UnlockServicePortScreenMaker;
import css.core.screens.tools.cplconverter.CodeplugSelectScreen;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.SnmpPasswordDialog;
import css.core.util.popup.InfoPopup;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import pnm.util.Translator;

public class ToolsOperationalHandler implements OperationHandlerIfc, CssConstants {
    private static final CssLogger LOG = CssLogger.getCssLogger(ToolsOperationalHandler.class);
    /**
     * Passed to PnmDialog.confirm as the prompt shown when no SNMPv3 connection exists for the
     * admin user.
     */
    private final String USM_NOT_CONNECTED_ETHERNET = "ethernet_connection_on_behalf_of_motoadmin";
    private final String TOOLS_DISCONNECT_CONFIRMATION = "do_you_want_to_disconnect";
    /**
     * Translated at the codeplug diff branch to give the comparison screen its title.
     */
    private static final String COMPARE_CODEPLUGS_SCREEN_NAME_KEY= "css_027.cpl.diff.dialog.screen.name";
    private SetDateAndTimeMaker m_setDateAndTimeMaker;
    private ManagerNtpScreenMaker m_managerNtpScreenMaker;
    private DeviceInformationIdScreenMaker m_deviceInformationIdScreenMaker;
    private SetIpScreenMaker m_setIpScreenMaker;
    private PasswordProtectionScreenMaker m_passwordProtectionScreenMaker;
    private Snmpv3UsersConfigurationScreen m_snmpv3UsersConfigurationScreen;
    private ResetSnmp3ConfigurationScreenMaker m_resetSnmp3ConfigurationScreenMaker;
    private UnlockServicePortScreenMaker m_unlockServicePortMaker;
    /**
     * Static, so every handler instance and the static accessors share one banner screen; it is
     * filled lazily by openRemoteAccessPanel.
     */
    private static RemoteAccessLoginBannerScreenMaker remoteAccessLoginBanner;
    private ResetPasswordScreenMaker m_ResetPasswordScreen;
    private SecurityServicesScreenMaker m_securityServices;
    /**
     * Sentinel stored IP meaning no banner has been accepted yet; while the stored IP equals it,
     * openRemoteAccessPanel accepts any IP.
     */
    private static final String NOT_CONNECTED_YET = "NOT_CONNECTED";
    /**
     * Static, so the last accepted banner IP is shared across all handler instances; comparisons
     * against the sentinel use equals, not identity.
     */
    private static String m_sCurrentIp = new String(NOT_CONNECTED_YET);

    /**
     * This method is used for a call back if operation is selected from top menu bar.
     *
     * @param operationName     the name of the selected operation.
     * @param operationArgument the argument of the selected operation.
     */
    @Override
    public void operationSelected(String operationName, Object operationArgument) {
        LOG.enter("operationSelected", new Object[]{operationName, operationArgument});
        EngineUtilities.getMainApplicationWindow().repaint();
        // Names are compared ignoring case, so "disconnect" and "Disconnect" pick the same branch;
        // a null operationName would throw NullPointerException here.
        if (operationName.equalsIgnoreCase("Connection Configuration")) {

            ConnectionService.changeConnection(null);

        } else if (operationName.equalsIgnoreCase("Known Hosts List Management")) {
            new KnownHostsScreen();
        } else if (operationName.equalsIgnoreCase("Disconnect")) {
            // Disconnects only when the user accepts the confirmation dialog; declining leaves the
            // connection untouched.
            if (true == PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), TOOLS_DISCONNECT_CONFIRMATION)) {
                final DisconnectionService disconnectionService = DisconnectionService.getService();
                disconnectionService.disconnect(true, true,true);
            }
        } else if (operationName.equalsIgnoreCase("Manager/NTP Definition")) {
            // A false result from requestConnectionType opens nothing. This and the next two
            // branches create a new maker on every selection, so the field only holds the latest
            // instance.
            if (true == ConnectionService.requestConnectionType("ethernet")) {
                m_managerNtpScreenMaker = new ManagerNtpScreenMaker();
                m_managerNtpScreenMaker.buildService();
            }
        } else if (operationName.equalsIgnoreCase("Device Information ID")) {
            LOG.info("Device Information ID Screen is about to be opened.");
            if (true == ConnectionService.requestConnectionType("ethernet")) {
                LOG.info("Connection is established.");
                m_deviceInformationIdScreenMaker = new DeviceInformationIdScreenMaker();
                m_deviceInformationIdScreenMaker.buildService();
            }
        } else if (operationName.equalsIgnoreCase("Set Device Date And Time")) {
            if (true == ConnectionService.requestConnectionType("ethernet")) {
                m_setDateAndTimeMaker = new SetDateAndTimeMaker();
                m_setDateAndTimeMaker.buildService();
            }
        } else if (operationName.equalsIgnoreCase("Set Device IP Address")) {
            if (true == ConnectionService.requestConnectionType("serial")) {
                // First selection creates the IP screen and calls buildService; later selections
                // reuse it and call initialize. menuSelected receives the operation name on both
                // paths, before build or initialize.
                if (m_setIpScreenMaker == null) {
                    m_setIpScreenMaker = new SetIpScreenMaker();
                    m_setIpScreenMaker.menuSelected(operationName);
                    m_setIpScreenMaker.buildService();
                } else {
                    m_setIpScreenMaker.menuSelected(operationName);
                    m_setIpScreenMaker.initialize();
                }
            }
        } else if (operationName.equalsIgnoreCase("Set Device Password")) {
            if (true == ConnectionService.requestConnectionType("serial")) {
                m_passwordProtectionScreenMaker = new PasswordProtectionScreenMaker();
                m_passwordProtectionScreenMaker.buildService();
            }
        } else if (operationName.equalsIgnoreCase("Configure SNMPv3 Users (Ethernet)")) {
            // Without an admin SNMPv3 connection the user must confirm, then a password dialog
            // prefilled with the IP from getSnmpv3ConnectionIpAddressFromFile and an AuthPriv
            // default is shown. The users screen is built only if connect returns true; declining
            // either step opens nothing.
            if (!ConnectionService.isSnmpv3ConnectionEstablished("MotoAdmin")) {
                if (PnmDialog.confirm(EngineUtilities.getMainApplicationWindow(), USM_NOT_CONNECTED_ETHERNET)) {
                    String snmpv3ConnectionIpAddressFromFile = ConnectionService.getSnmpv3ConnectionIpAddressFromFile();

                    SnmpPasswordDialog dlg = new SnmpPasswordDialog.Builder().setUsername("MotoAdmin").setDefaultSecurityLevel("AuthPriv").setIpAddress(snmpv3ConnectionIpAddressFromFile).displayWithEthernetSettingsGroup(true).build();
                    if(dlg.connect()){
                        m_snmpv3UsersConfigurationScreen = new Snmpv3UsersConfigurationScreen();
                        m_snmpv3UsersConfigurationScreen.buildScreen();
                    }
                }
            } else {
                // An existing admin SNMPv3 connection skips both dialogs and builds the screen
                // directly.
                m_snmpv3UsersConfigurationScreen = new Snmpv3UsersConfigurationScreen();
                m_snmpv3UsersConfigurationScreen.buildScreen();
            }
        } else if (operationName.equalsIgnoreCase("Reset SNMPv3 Configuration (Serial)")) {
            if (true == ConnectionService.requestConnectionType("serial")) {
                // Same create-once-then-initialize pattern as the IP screen, but without a
                // menuSelected call.
                if (m_resetSnmp3ConfigurationScreenMaker == null) {
                    m_resetSnmp3ConfigurationScreenMaker = new ResetSnmp3ConfigurationScreenMaker();
                    m_resetSnmp3ConfigurationScreenMaker.buildService();
                } else {
                    m_resetSnmp3ConfigurationScreenMaker.initialize();
                }
            }
        } else if (operationName.equalsIgnoreCase("Service Port Configuration")) {
            if (true == ConnectionService.requestConnectionType("serial")) {
                if (m_unlockServicePortMaker == null) {
                    m_unlockServicePortMaker = new UnlockServicePortScreenMaker();
                    m_unlockServicePortMaker.buildService();
                } else {
                    m_unlockServicePortMaker.initialize();
                }
            }
        } else if (operationName.equalsIgnoreCase("Set Remote Access Login Banner")) {
            // No connection type is requested here; the current IP from ConnectionService goes to
            // openRemoteAccessPanel, which applies its own checks.
            openRemoteAccessPanel(ConnectionService.getIPAddress());
        }else if (operationName.equalsIgnoreCase("Set Security Services")) {
            if (true == ConnectionService.requestConnectionType("serial")) {
                if (m_securityServices == null) {
                    m_securityServices = new SecurityServicesScreenMaker();
                    m_securityServices.buildService();
                } else {
                    m_securityServices.initialize();
                }
            }
        } else if (operationName.equalsIgnoreCase("Reset Password")) {
            if (true == ConnectionService.requestConnectionType("ethernet")) {
                if (m_ResetPasswordScreen == null) {
                    m_ResetPasswordScreen = new ResetPasswordScreenMaker();
                    m_ResetPasswordScreen.buildService();
                } else {
                    m_ResetPasswordScreen.initialize();
                }
            }
        } else if(operationName.equalsIgnoreCase("Codeplug diff")) {
            // Opens with no connection check; the title comes from translating the key with the
            // first argument 2.
            CodeplugSelectScreen.createAndShow(Translator.defaultTranslate(2, COMPARE_CODEPLUGS_SCREEN_NAME_KEY));

        }    else {
            // Unknown names end here: only a warning is logged and no screen opens.
            LOG.warn("No such operation name exist");
        }

        LOG.exit("operationSelected");

    }

    /**
     * Opens the Remote Access Login Banner panel from the Tools menu.
     */
    @Deprecated
    private void openRemoteAccessPanel(String m_sCurrentIp) {
       // Proceeds only when a metadata version exists and a codeplug was either read from the
       // device or opened from an archive; otherwise the else branch shows the same info popup
       // used for a refused IP.
       if (ArchivingServices.getMetadataVersion() != null && (CSSUtilities.getReadFromDeviceFlag() || CSSUtilities.getOpenFromArchiveFlag())) {
            // The device IP changed since the banner was last opened and the service was not regenerated
            if (!ToolsOperationalHandler.m_sCurrentIp.equalsIgnoreCase(m_sCurrentIp) && !ToolsOperationalHandler.m_sCurrentIp.equals(NOT_CONNECTED_YET) && RemoteAccessLoginBannerScreenMaker.isServiceRegenerated() == false) {
                new InfoPopup().display(-223);
            } else {
                // Records the accepted IP and clears the regenerated flag, so a later call with a
                // different IP is refused until isServiceRegenerated returns true again.
                ToolsOperationalHandler.m_sCurrentIp = m_sCurrentIp;
                RemoteAccessLoginBannerScreenMaker.setServiceRegenerated(false);
                // The first accepted open fetches the maker for the TOOLS operation and builds it
                // with true; later opens re-initialize the same shared instance.
                if (getRemoteAccessLoginBanner() == null) {
                    setRemoteAccessLoginBanner(RemoteAccessLoginBannerScreenMaker.getService(RemoteAccessLoginBannerScreenMaker.OperationSelected.TOOLS));
                    getRemoteAccessLoginBanner().buildService(true);
                } else {
                    getRemoteAccessLoginBanner().initialize();
                }
            }
        } else { // No codeplug read from the device or opened from an archive
            new InfoPopup().display(-223);
        }
    }

    /**
     * Sets the instance of RemoteAccessLoginBannerScreenMaker
     *
     * @param remoteAccessLoginBanner the instance of RemoteAccessLoginBannerScreenMaker to be set
     */
    @Deprecated
    public static void setRemoteAccessLoginBanner(RemoteAccessLoginBannerScreenMaker remoteAccessLoginBanner) {
        // Replaces the shared instance that openRemoteAccessPanel reuses; storing null makes the
        // next accepted open fetch and build a fresh one.
        ToolsOperationalHandler.remoteAccessLoginBanner = remoteAccessLoginBanner;
    }

    /**
     * Gets the instance of RemoteAccessLoginBannerScreenMaker
     *
     * @return the instance of RemoteAccessLoginBannerScreenMaker
     */
    @Deprecated
    public static RemoteAccessLoginBannerScreenMaker getRemoteAccessLoginBanner() {
        // Returns null until openRemoteAccessPanel or the setter has stored an instance.
        return remoteAccessLoginBanner;
    }
}
