package css.core.screens.modal;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;

import css.core.screens.tools.ScreenTestSupport;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * UKEK configuration from its menu operation, against the device stand-in's
 * serial console.
 */
public class UkekConfigurationScreenTest {

    /**
     * This is 64 hexadecimal digits, and KEY.substring(2) drops two of them to give the 62-digit
     * key that is refused below.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connectSerial("csspassword");
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnectSerial();
    }

    @Test
    public void sendsTheKeyThenTheDeviceResets() throws Exception {
        // Posted with invokeLater because the screen is modal and would block this thread; showing
        // then waits for its dialog.
        SwingUtilities.invokeLater(() -> new UkekConfigurationScreen().operationSelected("UKEK Configuration", null));
        JDialog screen = ScreenTestSupport.showing("Unique Key Encryption Key Configuration");
        List<JTextField> fields = ScreenTestSupport.find(screen, JTextField.class);
        // The second field is filled from the device after the screen shows, so the test polls for
        // it before reading the first.
        ScreenTestSupport.waitFor("the values read", () -> "f5a0".equals(fields.get(1).getText()));
        assertEquals("61440", fields.get(0).getText());

        // a key of another length than 64 hexadecimal digits is refused
        ScreenTestSupport.onScreen(() -> {
            ScreenTestSupport.find(screen, JComboBox.class).get(0).setSelectedItem("AES256");
            fields.get(0).setText("61441");
            fields.get(1).setText("1234");
            fields.get(2).setText(KEY.substring(2));
        });
        ScreenTestSupport.click(screen, "Update UKEK");
        assertEquals("All parameter should be correctly specified.", MESSAGES.get(MESSAGES.size() - 1));

        ScreenTestSupport.onScreen(() -> fields.get(2).setText(KEY));
        ScreenTestSupport.click(screen, "Update UKEK");
        JDialog reset = ScreenTestSupport.showing("Reset Screen");
        assertEquals("Parameters has been sent successfully.\nDevice will be reset.",
                MESSAGES.get(MESSAGES.size() - 1));
        ScreenTestSupport.click(reset, "Cancel");
    }
}
