/*
 * Starts CSS once for the class through main, then runs CSSDriver operations by name on its
 * handler, as the main window's items do. It checks the restored main window, context help, the
 * Find Device Fields dialog, printing to a PDF printer and the About handler. Operations that open
 * a modal dialog run on a thread of their own while the test thread fills in and answers that
 * dialog. All tests share the one running instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import css.core.screens.tools.ScreenTestSupport;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;

/**
 * CSS started by its main method, then the Help and Report operations run
 * through CSSDriver as the main window's items run them.
 */
public class CSSDriverTest {

    /**
     * The handler registered as CSSDriver, looked up only after main has run.
     */
    private static OperationHandlerIfc c_driver;

    @BeforeClass
    public static void start() throws Exception {
        ScreenTestSupport.startDevice(new Properties());
        CSSDriver.main(new String[0]);
        c_driver = EngineUtilities.getHandler("CSSDriver");
    }

    @Test
    public void theStartShowsTheMainWindowAsLastStored() throws Exception {
        UIWindow window = EngineUtilities.getMainApplicationWindow();
        Properties stored = new Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(
                pnm.util.path.PathConstants.CSS_DATADIR_CHAIN + "window.properties")) {
            stored.load(in);
        }

        assertTrue(window.isShowing());
        assertEquals("CSS", window.getTitle());
        // Compared as strings because Properties holds the stored values as text.
        assertEquals(stored.getProperty("css.MainWindowWidth"), String.valueOf(window.getWidth()));
        assertEquals(stored.getProperty("css.MainWindowYpos"), String.valueOf(window.getY()));
        assertFalse(window.getMenuItem("Disconnect").isEnabled());
        assertTrue(window.getMenuItem("Connection_Configuration").isEnabled());
    }

    @Test
    public void helpDeviceFieldsTurnsContextHelpOnAndOff() {
        UIWindow window = EngineUtilities.getMainApplicationWindow();

        // Each call flips context help, so the second call below turns it off again and the test
        // leaves it off.
        c_driver.operationSelected("Help Device Fields", null);
        assertTrue(EngineUtilities.isContextHelpEnable());
        assertTrue(window.getToolBarItem("Help_Field").isSelected());
        assertTrue(window.getMenuItem("Enable_Context_Help").isSelected());

        c_driver.operationSelected("Help Device Fields", null);
        assertFalse(EngineUtilities.isContextHelpEnable());
        assertFalse(window.getMenuItem("Enable_Context_Help").isSelected());
    }

    @Test
    public void findDeviceFieldsBringsTheChosenFieldIntoView() throws Exception {
        ScreenTestSupport.newConfiguration();

        // Run on its own thread and joined after Go To, so this thread can type into the dialog
        // and click its buttons meanwhile.
        Thread find = new Thread(() -> c_driver.operationSelected("Find Device Fields", null));
        find.start();
        JDialog dialog = ScreenTestSupport.showing("Find Device Fields");
        ScreenTestSupport.onScreen(() -> ScreenTestSupport.find(dialog, JTextField.class).get(0).setText("frequency"));
        ScreenTestSupport.click(dialog, "Find");
        JList<?> found = ScreenTestSupport.find(dialog, JList.class).get(0);
        // The first match for "frequency" is the Channels transmit frequency field.
        assertEquals("Channels: Transmit Frequency (kHz)", String.valueOf(found.getModel().getElementAt(0)));
        ScreenTestSupport.click(dialog, "Go To");
        // Waits at most 10 seconds for the operation to end before the selected frame is read.
        find.join(10000);
        JInternalFrame selected = EngineUtilities.getMainApplicationNavigator().getWorkspace().getSelectedFrame();
        assertEquals("Channels", selected.getTitle());
        // The first chTxFrequency field must lie inside the frame that Go To selected.
        assertTrue(SwingUtilities.isDescendingFrom((java.awt.Component) ScreenTestSupport.field("chTxFrequency", 0).get_field_id(), selected));
    }

    @Test
    public void reportPrintsTheScreenOnThePrinterChosen() throws Exception {
        File pdfFolder = new File(System.getProperty("user.home"), "PDF");
        // Set one second back so a file time stamp rounded down still counts as written by this
        // test.
        long before = System.currentTimeMillis() - 1000;

        Thread report = new Thread(() -> c_driver.operationSelected("report", null));
        report.start();
        ScreenTestSupport.click(ScreenTestSupport.showing("Print"), "Print");
        // Waits up to 20 seconds for the report operation to return after Print.
        report.join(20000);

        // the PDF printer writes the page a few seconds after the job
        for (int wait = 0; wait < 60 && !printed(pdfFolder, before); wait++) {
            // At most 60 rounds of 500 ms, so the printer has up to 30 seconds.
            Thread.sleep(500);
        }
        assertTrue("no page printed in " + pdfFolder, printed(pdfFolder, before));
    }

    @Test
    public void aboutShowsTheVersionOfCss() {
        // Cleared first so index 0 holds the About message.
        ScreenTestSupport.MESSAGES.clear();

        EngineUtilities.getHandler("css.core.util.CSSAboutHandler").operationSelected("About", null);

        assertNotNull(ScreenTestSupport.MESSAGES.get(0));
        // The message doubles as the failure text, so a failing run shows what was displayed.
        assertTrue(ScreenTestSupport.MESSAGES.get(0), ScreenTestSupport.MESSAGES.get(0).startsWith("CSS Version: R21.01.00"));
    }

    private static boolean printed(File folder, long since) {
        // listFiles returns null when the folder is missing or unreadable, which counts as nothing
        // printed.
        File[] pages = folder.listFiles((dir, name) -> name.endsWith(".pdf"));
        return pages != null && Arrays.stream(pages).anyMatch(page -> page.lastModified() >= since);
    }
}
