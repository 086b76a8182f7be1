/*
 * Builds and runs the Manager/NTP Definition dialog: buildService creates the ManagerNtpScreen,
 * lays it out in a dialog window, then creates a SessionManager and binds the screen's rules to
 * its buttons, its NTP table and the window opening. The session manager and the screen share the
 * window, and m_gui must exist before any rule is registered. initialize re-initializes the screen
 * and restarts the session process on an already built dialog. For GSLC2 devices, the NTP table
 * and remove button are disabled before the window is shown.
 */
package css.core.screens.tools;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.service.ComplexRule;
import css.core.service.ProtocolMultiplexer;
import css.core.service.RuleIfc;
import css.core.service.SessionManager;
import css.core.util.CSSException;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.popup.ErrorPopup;

public class ManagerNtpScreenMaker
      extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(ManagerNtpScreenMaker.class);
    private ManagerNtpScreen m_gui;
    private ErrorPopup errorPopup = new ErrorPopup();

    public ManagerNtpScreenMaker() {

        LOG.enter("ManagerNtpScreenMaker");

        // On any non-ethernet connection this only shows an error popup; construction still goes
        // on.
        if (false == ConnectionInfoObject.getConnectionType().equalsIgnoreCase("ethernet")) {
            errorPopup.display("this_operation_is_not_supported_for_serial_connection_type");
        }

        LOG.exit("ManagerNtpScreenMaker");
    }

    private void registerAllRules() {
        LOG.enter("registerAllRules");
        // Each action rule is followed by a GetNtpData rule on the same component, so the NTP data
        // can be re-read after a change.
        m_oSessionManager.addRule(m_gui.m_removeNtpBtn, new RuleIfc[]{m_gui.new RemoveNtp()});
        m_oSessionManager.addRule(m_gui.m_removeNtpBtn, new RuleIfc[]{m_gui.new GetNtpData()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_removeNtpBtn, true);

        m_oSessionManager.addRule(m_gui.m_NtpTable, true, new RuleIfc[]{m_gui.new SetNtpIpAddress()});
        m_oSessionManager.addRule(m_gui.m_NtpTable, new RuleIfc[]{m_gui.new GetNtpData()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_NtpTable, true);

        m_oSessionManager.addRule(m_gui.m_deRegisterBtn, new RuleIfc[]{m_gui.new DeregisterMgr()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_deRegisterBtn, true);

        // GetMgrData and GetExtMgrData are wrapped in one ComplexRule and listed as a single entry
        // among the four open rules.
        m_oSessionManager.addOpenRule(new RuleIfc[]{m_gui.new GetNtpAlternative(), m_gui.new GetNtpData(),
              m_gui.new GetDeviceState(), new ComplexRule(m_gui.new GetMgrData(), m_gui.new GetExtMgrData())});

        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        LOG.exit("registerAllRules");
    }

    @Override
    public void initialize() {
        LOG.enter("initialize");
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        String title = "Manager/NTP Definition";
        LOG.enter("buildService");

        ProtocolMultiplexer coreProtocolMultiplexer = ProtocolMultiplexer.getCoreProtocolMultiplexer();
        m_gui = new ManagerNtpScreen();

        setAsDialogWindow(title);

        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();

        m_gui.buildScreen(m_window, getStatusBar());
        // Created only after buildScreen, because registerAllRules reads m_oSessionManager and the
        // screen's components; calling it earlier would dereference null.
        m_oSessionManager = new SessionManager(m_window, coreProtocolMultiplexer, title);
        registerAllRules();
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();

        // If the name lookup throws, "UNKNOWN" is kept, so the GSLC2 check below still runs.
        String deviceName = "UNKNOWN";

        try {
            deviceName = DeviceInterfaceFactory.getCurrentDeviceName();
        }
        catch (CSSException e) {
            LOG.error("buildService - Cannot Get Device Name");
        }

        // GSLC2 devices get a read-only NTP table
        if (Devices.isGSLC2Application(deviceName)) {
            m_gui.m_NtpTable.setEnabled(false);
            m_gui.m_removeNtpBtn.setEnabled(false);
        }

        m_window.setVisible(true);
        LOG.exit("buildService");
    }
}
