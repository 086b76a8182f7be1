/*
 * Drives Device Read and Write and File Close by their menu text through the operation handler
 * that startCss returns, against the test device reached over Ethernet with SNMPv3 turned off.
 * Values are placed on the device by OID with ScreenTestSupport.set before an operation and read
 * back with ScreenTestSupport.get after a write. Field values come from the XField instances that
 * the configuration windows create. Both tests share one connection opened for the class, so the
 * second test puts the metadata version back in a finally block.
 */
package css.core.operationhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.screens.tools.ScreenTestSupport;

import java.util.Properties;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.config.configwindow.XField;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;

/**
 * Device > Read and Write, and File > Close, against the device stand-in,
 * through the shell's handlers as the user selects them.
 */
public class DeviceOperationsTest {

    /**
     * OIDs of the device name and site number that the first test sets and reads; the system name
     * feeds the service screen, and the metadata version decides whether a read is accepted.
     */
    private static final String DEVICE_NAME_OID = ".1.3.6.1.4.1.32473.46.1.1.0";
    private static final String SITE_NUMBER_OID = ".1.3.6.1.4.1.32473.46.1.2.0";
    private static final String SYS_NAME_OID = ".1.3.6.1.2.1.1.5.0";
    private static final String METADATA_VERSION_OID = ".1.3.6.1.4.1.161.3.5.2.1.1.3.4";

    /**
     * Operation handler returned by startCss and shared by both tests.
     */
    private static OperationHandlerIfc c_driver;

    @BeforeClass
    public static void connect() throws Exception {
        Properties settings = new Properties();
        // SNMPv3 is turned off before CSS starts, so the connection made next already uses that
        // setting.
        settings.setProperty("snmp.v3.enabled", "false");
        c_driver = ScreenTestSupport.startCss(settings);
        ScreenTestSupport.connectOverEthernet();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void aReadShowsTheDevicesValuesAndAWrittenChangeReachesIt() throws Exception {
        // Type byte 4 is the SNMP tag for an octet string, so the name is stored as text.
        ScreenTestSupport.set(new String[] { DEVICE_NAME_OID }, new byte[] { 4 }, new Object[] { "Relay-9" });

        c_driver.operationSelected("read configuration from device", null);
        assertTrue(ReadOperationHandler.isReadSuccessful());
        assertEquals("Relay-9", value("brDeviceName"));
        // Index 1 reads the second cell of the chTxFrequency column; the test never sets this
        // value, so it comes from the device as read.
        assertEquals("851037", value("chTxFrequency", 1));

        // the device's service, started by the Read: its Service item opens its screen showing the device's name
        ScreenTestSupport.set(new String[] { SYS_NAME_OID }, new byte[] { 4 }, new Object[] { "Relay-7" });
        UIWindow window = EngineUtilities.getMainApplicationWindow();
        // The click runs on the event thread through onScreen, then waitFor polls until a showing
        // label holds the name set just before.
        ScreenTestSupport.onScreen(window.getMenuItem("Station_Status")::doClick);
        ScreenTestSupport.waitFor("the device's name on its service screen",
                () -> ScreenTestSupport.find(window.getNavigator().getWorkspace(), JLabel.class).stream()
                        .anyMatch(label -> "Relay-7".equals(label.getText()) && label.isShowing()));

        // The device refuses 999 as a site number, and the refusal message lists each invalid
        // field by window and label.
        type("brSiteNumber", "999");
        c_driver.operationSelected("write configuration to device", null);
        assertTrue(ScreenTestSupport.MESSAGES.toString(), ScreenTestSupport.MESSAGES.contains(
                "The operation \"write configuration to device\" was refused: these fields are not valid:\nSystem: Site Number"));
        // A valid value is written, and the site number OID on the device then holds it as text.
        type("brSiteNumber", "12");
        c_driver.operationSelected("write configuration to device", null);
        assertEquals("12", ScreenTestSupport.get(SITE_NUMBER_OID));

        c_driver.operationSelected("close", null);
        // After Close no XField instances are left, so the configuration windows are gone.
        assertFalse(XField.getInstances().hasMoreElements());
    }

    @Test
    public void aDeviceWithMetadataOfAReleaseCssDoesNotKnowIsNotRead() throws Exception {
        // Announces a newer metadata version for this one read only; the finally block restores
        // R21.01.00 so later reads on the shared connection still succeed.
        ScreenTestSupport.set(new String[] { METADATA_VERSION_OID }, new byte[] { 4 }, new Object[] { "R22.01.00" });
        try {
            c_driver.operationSelected("read configuration from device", null);
        } finally {
            ScreenTestSupport.set(new String[] { METADATA_VERSION_OID }, new byte[] { 4 }, new Object[] { "R21.01.00" });
        }
        assertFalse(ReadOperationHandler.isReadSuccessful());
        assertTrue(ScreenTestSupport.MESSAGES.toString(), ScreenTestSupport.MESSAGES
                .contains("CSS is not compatible with current device version.\nInterface Version: R22.01.00"));
    }

    /** Types a value in a field of the configuration windows, as the user does. */
    private static void type(String name, String typed) throws Exception {
        // Picks the field whose name matches and types into it through ScreenTestSupport.
        ScreenTestSupport.type(field -> name.equals(field.get_field_name()), typed);
    }

    private static String value(String name) {
        return value(name, 0);
    }

    /** The value of the nth field (a table column's nth cell) of a name. */
    private static String value(String name, int index) {
        // Returns null when no field has that name and index, instead of failing.
        XField field = ScreenTestSupport.field(name, index);
        return field == null ? null : field.get_current_value();
    }
}
