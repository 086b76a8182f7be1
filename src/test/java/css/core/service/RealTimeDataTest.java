/*
 * Drives the running application end to end against a device reached over Ethernet, with SNMPv3
 * turned off. Before each test it connects and reads the configuration. It then opens the Station
 * Status screen through its menu item and watches the workspace labels change as values are set on
 * the device. The @After step disconnects only while the connection state is 1, so a test that
 * already disconnected has nothing left to undo. Every check polls through waitFor instead of
 * asserting once, because traps, ticks and the status session arrive on other threads.
 */
package css.core.service;

import static org.junit.Assert.assertTrue;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.DisconnectionService;
import css.core.operationhandlers.ReadOperationHandler;
import css.core.screens.tools.ScreenTestSupport;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.ui.UIStatusBar;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import pnm.util.PnmSnmp;

/**
 * The device's real time data on the Station Status screen of its service,
 * opened from the Service menu after a Read: the traps of its state and the
 * FSP status session.
 */
public class RealTimeDataTest {

    /**
     * OIDs set directly on the device to make it change a value that the screen shows.
     */
    private static final String DEVICE_STATE = ".1.3.6.1.4.1.161.3.5.1.2.0";
    private static final String TX_POWER = ".1.3.6.1.4.1.32473.46.10.1.0";
    /** mgrIp, the first column of the device's manager table. */
    private static final String MANAGER_TABLE = ".1.3.6.1.4.1.161.3.5.3.1.1.1";
    /** The ports CSS takes traps on from a device of metadata R20 or later. */
    private static final int FIRST_TRAP_PORT = 49480;
    /**
     * Inclusive upper bound: the no-free-port test tries to bind every port from FIRST_TRAP_PORT
     * up to this one, ten in all.
     */
    private static final int LAST_TRAP_PORT = 49489;

    /**
     * Handler returned by startCss. The tests send it named operations, such as the Read and
     * Disconnect commands.
     */
    private static OperationHandlerIfc c_driver;

    @BeforeClass
    public static void startCss() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("snmp.v3.enabled", "false");
        // Runs once per class, so all the tests share one running application and must leave it
        // free for the next @Before to connect again.
        c_driver = ScreenTestSupport.startCss(settings);
    }

    @AfterClass
    public static void stopDevice() {
        // Disconnects at the end of the class, after @After has already closed any connection the
        // last test left open.
        ScreenTestSupport.disconnect();
    }

    @Before
    public void connectAndRead() throws Exception {
        ScreenTestSupport.connectOverEthernet();
        // The screen opens from the Service menu only after a Read, so a failed Read stops the
        // test here instead of in a later timeout.
        c_driver.operationSelected("read configuration from device", null);
        assertTrue(ReadOperationHandler.isReadSuccessful());
    }

    @After
    public void disconnect() {
        // The trap test disconnects by itself, so disconnecting again is skipped unless the state
        // is still 1.
        if (ConnectionInfoObject.getConnectionState() == 1) {
            DisconnectionService.getService().disconnect(true, true, false);
        }
    }

    @Test
    public void aTrapShowsTheDevicesNewStateUntilDisconnect() throws Exception {
        openStationStatus();
        // State 1 is the value read when the screen opens, before anything is set. Only after that
        // is a manager expected to be registered for traps.
        waitForShown("Device State", "1");
        assertTrue(registeredForTraps());

        // Changing the state on the device has to reach the screen through a trap, because the
        // screen reads the state only once, when it opens.
        ScreenTestSupport.set(new String[] { DEVICE_STATE }, new byte[] { 2 }, new Object[] { "2" });
        waitForShown("Device State", "2");

        c_driver.operationSelected("Disconnect", null);
        // Disconnect must remove the manager from the device's table. The poll ends once the first
        // OID after the column lies outside it.
        ScreenTestSupport.waitFor("CSS gone from the manager table", () -> !registeredForTraps());
    }

    @Test
    public void theStatusSessionShowsTheStationsValuesUntilTheScreenCloses() throws Exception {
        JInternalFrame screen = openStationStatus();
        // 42 and 851012500 are the values the status session reports before the test changes
        // anything.
        waitForShown("Transmit Power", "42");
        waitForShown("Receive Frequency", "851012500");

        ScreenTestSupport.set(new String[] { TX_POWER }, new byte[] { 2 }, new Object[] { "37" });
        waitForShown("Transmit Power", "37");

        // Closing the screen as its close button does must end the FSP session. The status bar
        // shows this when FSP is no longer enabled.
        ScreenTestSupport.onScreen(screen::doDefaultCloseAction);
        UIStatusBar statusBar = EngineUtilities.getMainApplicationWindow().getStatusBar();
        ScreenTestSupport.waitFor("the status session closed", () -> !statusBar.isProtocolEnabled(UIStatusBar.FSP));
    }

    @Test
    public void withNoFreeTrapPortTheScreenSaysSo() throws Exception {
        List<DatagramSocket> taken = new ArrayList<DatagramSocket>();
        try {
            // Binds every trap port it can so that none is left for the screen. A port already
            // bound elsewhere is busy anyway and is skipped.
            for (int port = FIRST_TRAP_PORT; port <= LAST_TRAP_PORT; port++) {
                try {
                    taken.add(new DatagramSocket(port));
                } catch (SocketException e) {
                    // taken already
                }
            }
            // With no port free, the screen must put its message among ScreenTestSupport.MESSAGES
            // instead of opening a trap session.
            openStationStatus();
            ScreenTestSupport.waitFor("the error", () -> ScreenTestSupport.MESSAGES
                    .contains("No free port to receive the device's traps on."));
        } finally {
            // Releases only the sockets this test bound, even when the wait fails, so later tests
            // can receive traps again.
            for (DatagramSocket socket : taken) {
                socket.close();
            }
        }
    }

    /** Opens Service > Station Status as the user does. */
    private static JInternalFrame openStationStatus() throws Exception {
        UIWindow window = EngineUtilities.getMainApplicationWindow();
        ScreenTestSupport.onScreen(window.getMenuItem("Station_Status")::doClick);
        // One-element array so the lambda can hand back the frame it finds. If several showing
        // frames carry the title, the last one found wins.
        JInternalFrame[] screen = new JInternalFrame[1];
        ScreenTestSupport.waitFor("the Station Status screen", () -> {
            // Searches the workspace again on every poll, because the frame appears only after the
            // click has been handled.
            for (JInternalFrame frame : ScreenTestSupport.find(window.getNavigator().getWorkspace(), JInternalFrame.class)) {
                if ("Station Status".equals(frame.getTitle()) && frame.isShowing()) {
                    screen[0] = frame;
                }
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    /** Waits until the Station Status screen shows a value beside the name of a row. */
    private static void waitForShown(String row, String value) throws Exception {
        UIWindow window = EngineUtilities.getMainApplicationWindow();
        ScreenTestSupport.waitFor(row + " " + value, 20000, () -> {
            List<JLabel> labels = ScreenTestSupport.find(window.getNavigator().getWorkspace(), JLabel.class);
            // Each row is a name label followed by its value label, so the value is the JLabel
            // found right after the first showing label with the row's name. The loop stops one
            // short so that i + 1 stays in range. For example, with labels Device Name, x, Device
            // State, 2, the row Device State compares label 3 with the value.
            for (int i = 0; i + 1 < labels.size(); i++) {
                if (row.equals(labels.get(i).getText()) && labels.get(i).isShowing()) {
                    return value.equals(labels.get(i + 1).getText());
                }
            }
            return false;
        });
    }

    /** @return whether a manager is registered with the device for its traps */
    private static boolean registeredForTraps() {
        Object[] next = new Object[1];
        // Asks for the first OID after the manager column. Result 0 and an OID under MANAGER_TABLE
        // mean at least one row exists. An empty column yields an OID past it, and the method
        // returns false.
        int result = PnmSnmp.snmpGetNext(ScreenTestSupport.DEVICE, new Object[] { MANAGER_TABLE }, next,
                new Object[1], "D", null, null);
        return result == 0 && String.valueOf(next[0]).startsWith(MANAGER_TABLE + ".");
    }
}
