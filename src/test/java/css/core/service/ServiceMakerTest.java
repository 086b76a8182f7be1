package css.core.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.connection.ConnectionInfo;
import css.core.screens.tools.ScreenTestSupport;
import css.core.util.CssClassLoader;
import css.core.util.popup.PopupProperties;

import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.path.PathConstants;

/**
 * J35: the device's service starts from its service package as after a
 * Read; its Service menu item opens its screen, which shows a value read
 * from the device.
 */
public class ServiceMakerTest {

    /** sysName, which the device service's screen shows. */
    private static final String DEVICE_NAME_OID = ".1.3.6.1.2.1.1.5.0";

    @Before
    public void connect() throws Exception {
        ScreenTestSupport.startDevice(new Properties());
        ConnectionInfo.setDeviceIpAddr(ScreenTestSupport.DEVICE);
        EngineUtilities.loadShell("csscore5.1.zip", PathConstants.CSS_TEMPDIR_CHAIN.toString());
        PopupProperties.getInstance();
    }

    @After
    public void disconnect() {
        ScreenManagerProxy.shutDown();
        ScreenTestSupport.disconnect();
    }

    @Test
    public void theServiceMenuOpensTheDevicesScreenShowingItsName() throws Exception {
        ScreenTestSupport.set(new String[] { DEVICE_NAME_OID }, new byte[] { 4 }, new Object[] { "Relay-7" });
        // as a Read does: the device's packages from the cache, the CSS class loader over its service package
        MetadataAcquisitionService.getMetadataFromCache("CONVBR", "R21.01.00");
        MetadataAcquisitionService.getServiceFromCacheUsingHardwareType("ConvBR", "R21.01.00", "CONVBR", "GTR 8000");
        CssClassLoader.setServiceRootPath(MetadataAcquisitionService.getServiceFilename());
        EngineUtilities.setCssClassLoader(new CssClassLoader());

        assertTrue(MetadataAcquisitionService.initializeService());

        assertSame("the device's service maker comes from its service package", EngineUtilities.getCssClassLoader(),
                ScreenManager.getDeviceServiceMakerHandle().getClass().getClassLoader());
        UIWindow window = EngineUtilities.getMainApplicationWindow();
        JMenuItem item = window.getMenuItem("Station_Status");
        assertNotNull("no Service menu item of the device", item);
        assertTrue(window.getMenus().get("Service").isEnabled() && item.isEnabled());
        ScreenTestSupport.onScreen(item::doClick);
        ScreenTestSupport.waitFor("the device's name on its service screen",
                () -> ScreenTestSupport.find(window.getNavigator().getWorkspace(), JLabel.class).stream()
                        .anyMatch(label -> "Relay-7".equals(label.getText()) && label.isShowing()));
    }
}
