package pnm.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import pnm.ui.UIWindow;
import pnm.util.path.PathConstants;

/**
 * The shipped shell gives the main window with every menu operation of CSS.
 */
public class ShellTest {

    private static final String[] OPERATIONS = { "New", "Open", "Save", "Save As", "Properties", "Close", "Report",
        "Exit", "Read Configuration From Device", "Write Configuration To Device", "Connection Configuration",
        "Disconnect", "Known Hosts List Management", "Manager/NTP Definition", "Device Information ID",
        "Set Device Date And Time", "Set Device IP Address", "Set Device Password",
        "Configure SNMPv3 Users (Ethernet)", "Reset SNMPv3 Configuration (Serial)", "Service Port Configuration",
        "Set Remote Access Login Banner", "Set Security Services", "Reset Password", "Codeplug diff",
        "UKEK Configuration", "Find Device Fields", "Help Device Fields", "Open Logs Directory", "About" };

    @Test
    public void everyOperationHasAHandlerOfTheProject() throws Exception {
        EngineUtilities.loadShell("csscore5.1.zip", PathConstants.CSS_TEMPDIR_CHAIN.toString());
        UIWindow window = EngineUtilities.getMainApplicationWindow();

        assertTrue(window.isVisible());
        for (String operation : OPERATIONS) {
            String handler = window.getHandlerClassFor(operation);
            assertNotNull("no item runs " + operation, handler);
            assertTrue(operation + " is handled by " + handler + ", not a class of CSS",
                    new File(System.getProperty("basedir"), "src/main/java/" + handler.replace('.', '/') + ".java").isFile());
        }
        for (String item : new String[] { "Help_Field", "Disconnect", "Device_Information_ID" }) {
            assertNotNull("no toolbar item " + item, window.getToolBarItem(item));
        }
        for (String item : new String[] { "Open", "Save", "Save_As", "Properties", "Read_Configuration_From_Device",
            "Write_Configuration_To_Device", "Connection_Configuration", "Disconnect", "Device_Information_ID",
            "Enable_Context_Help" }) {
            assertNotNull("no action item " + item, window.getMenuItem(item));
        }
    }
}
