package css.core.screens.tools;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;


import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Manager/NTP Definition against the device stand-in, opened as the Tools
 * handler opens it.
 */
public class ManagerNtpScreenMakerTest {

    /**
     * Prefix of the NTP address column. The entry index, which starts at 1, is appended, so table
     * row 2 maps to entry 3.
     */
    private static final String NTP_ADDRESS = ".1.3.6.1.4.1.161.3.5.4.1.1.2.";
    /**
     * Index appended to each manager column OID; it repeats the address and the port text set as
     * values below.
     */
    private static final String MANAGER = ".4.127.0.0.1.49489";
    private static final String MGR_COLUMN = ".1.3.6.1.4.1.161.3.5.3.1.1.";

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connect();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void editsAndRemovesNtpServersAndDeregistersAManager() throws Exception {
        // a manager registered with the device, as a trap session registers
        assertEquals(0, ScreenTestSupport.set(
                new String[] {MGR_COLUMN + "1" + MANAGER, MGR_COLUMN + "2" + MANAGER, MGR_COLUMN + "6" + MANAGER,
                    MGR_COLUMN + "3" + MANAGER},
                new byte[] {4, 2, 4, 2}, new Object[] {new byte[] {127, 0, 0, 1}, "49489", "css-host", "1"}));
        JDialog screen = ScreenTestSupport.open("Manager/NTP Definition");
        List<JTable> tables = ScreenTestSupport.find(screen, JTable.class);
        JTable managers = tables.get(0);
        JTable ntp = tables.get(1);
        // Both tables fill from the device after the screen shows, so the three NTP rows and the
        // one registered manager are waited for together.
        ScreenTestSupport.waitFor("the NTP servers", () -> ntp.getRowCount() == 3 && managers.getRowCount() == 1);
        ScreenTestSupport.idle(screen);
        assertEquals("10.0.0.10", ntp.getValueAt(0, 1));
        assertEquals("127.0.0.1", managers.getValueAt(0, 0));
        assertEquals("css-host", managers.getValueAt(0, 2));

        // a malformed address is refused and the device's one shown again
        ScreenTestSupport.onScreen(() -> ntp.setValueAt("10.0.0.300", 2, 1));
        ScreenTestSupport.waitFor("the refusal", () -> MESSAGES.size() == 1);
        ScreenTestSupport.idle(screen);
        assertEquals("0.0.0.0", ntp.getValueAt(2, 1));
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "ntp_server_ip_address_invalid"), MESSAGES.get(0));
        assertEquals("0.0.0.0", ScreenTestSupport.get(NTP_ADDRESS + "3"));

        // A valid address is written as soon as the cell is edited, with no button to press.
        ScreenTestSupport.onScreen(() -> ntp.setValueAt("10.0.0.12", 2, 1));
        ScreenTestSupport.idle(screen);
        assertEquals("10.0.0.12", ScreenTestSupport.get(NTP_ADDRESS + "3"));

        ScreenTestSupport.onScreen(() -> ntp.setRowSelectionInterval(0, 0));
        ScreenTestSupport.click(screen, "Remove NTP Server");
        ScreenTestSupport.idle(screen);
        assertEquals("0.0.0.0", ntp.getValueAt(0, 1));
        assertEquals("0.0.0.0", ScreenTestSupport.get(NTP_ADDRESS + "1"));
        assertEquals("10.0.0.12", ntp.getValueAt(2, 1));

        ScreenTestSupport.onScreen(() -> managers.setRowSelectionInterval(0, 0));
        ScreenTestSupport.click(screen, "De-register Manager");
        ScreenTestSupport.idle(screen);
        assertEquals(0, managers.getRowCount());
        // De-registering adds no popup, so MESSAGES still holds only the refusal.
        assertEquals(1, MESSAGES.size());
        ScreenTestSupport.close(screen);
    }
}
