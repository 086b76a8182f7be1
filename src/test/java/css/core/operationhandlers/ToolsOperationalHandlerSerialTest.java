/*
 * Opens each serial Tools screen by its title, fills its fields on the event thread, presses its
 * button and waits for the message the job reports or a change on the screen, then closes it. All
 * tests share one serial connection, logged in with csspassword when the class starts. The
 * password test disconnects and logs in again with the new password, so the connection is still
 * open afterwards. Messages are matched in MESSAGES by translating their message keys, so the
 * checks follow the default language text rather than fixed strings.
 */
package css.core.operationhandlers;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.screens.tools.ScreenTestSupport;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * The serial Tools jobs, each from its Tools menu operation, against the
 * device stand-in's serial console.
 */
public class ToolsOperationalHandlerSerialTest {

    @BeforeClass
    public static void connect() throws Exception {
        // Logs in once for the whole class; every test ends with the connection still open.
        ScreenTestSupport.connectSerial("csspassword");
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnectSerial();
    }

    private static String text(String key) {
        // Default language text of a message key, as it appears in MESSAGES.
        return Translator.defaultTranslate(LangProperty.MESSAGE, key);
    }

    private static void waitForMessage(String key) throws Exception {
        // Polls until the text for the key is among the messages, so the job has reported before
        // the test goes on.
        ScreenTestSupport.waitFor(key, () -> MESSAGES.contains(text(key)));
    }

    @Test
    public void setsTheDeviceIpAddressThenReadsItBack() throws Exception {
        JDialog screen = ScreenTestSupport.open("Set Device IP Address");
        List<JTextField> fields = ScreenTestSupport.find(screen, JTextField.class);
        // The address field opens holding the device's current address.
        assertEquals(ScreenTestSupport.DEVICE, fields.get(0).getText());

        // a malformed address is refused
        ScreenTestSupport.onScreen(() -> fields.get(0).setText("10.1.2.256"));
        ScreenTestSupport.click(screen, "Set");
        waitForMessage("set_ip_address_invalid");
        // Waits for the screen to be idle again before the next input.
        ScreenTestSupport.idle(screen);

        ScreenTestSupport.onScreen(() -> {
            fields.get(0).setText("10.1.2.3");
            fields.get(1).setText("255.255.0.0");
            fields.get(2).setText("10.1.0.1");
        });
        ScreenTestSupport.click(screen, "Set");
        waitForMessage("set_ip_address_done");
        ScreenTestSupport.idle(screen);
        ScreenTestSupport.close(screen);

        // Reopening reads the values from the device again, so matching values show the set
        // reached it.
        screen = ScreenTestSupport.open("Set Device IP Address");
        List<JTextField> read = ScreenTestSupport.find(screen, JTextField.class);
        assertEquals("10.1.2.3", read.get(0).getText());
        assertEquals("255.255.0.0", read.get(1).getText());
        assertEquals("10.1.0.1", read.get(2).getText());
        ScreenTestSupport.close(screen);
    }

    @Test
    public void changesTheLoginPasswordThenLogsInWithIt() throws Exception {
        JDialog screen = ScreenTestSupport.open("Set Device Password");
        ScreenTestSupport.click(screen, "Change");
        JDialog prompt = ScreenTestSupport.showing("Change Login Password");
        List<JPasswordField> passwords = ScreenTestSupport.find(prompt, JPasswordField.class);

        // a confirmation that differs is refused
        ScreenTestSupport.onScreen(() -> {
            passwords.get(0).setText("csspassword");
            passwords.get(1).setText("Css.login2");
            passwords.get(2).setText("Css.login3");
        });
        ScreenTestSupport.click(prompt, "OK");
        waitForMessage("password_change_passwords_do_not_match");
        // The prompt stays open after the mismatch, so the confirmation can be corrected in place.
        assertTrue(prompt.isShowing());

        ScreenTestSupport.onScreen(() -> passwords.get(2).setText("Css.login2"));
        ScreenTestSupport.click(prompt, "OK");
        waitForMessage("device_password_changed");
        ScreenTestSupport.idle(screen);
        ScreenTestSupport.close(screen);

        ScreenTestSupport.select("Disconnect");
        // Waits until the connection reports state 0 after Disconnect.
        ScreenTestSupport.waitFor("the disconnection", () -> ConnectionInfoObject.getConnectionState() == 0);
        // Logging in with the new password shows the change took effect, and later tests keep this
        // connection.
        ScreenTestSupport.reconnectSerial("Css.login2");
    }

    @Test
    public void resetsTheSnmpv3Configuration() throws Exception {
        JDialog screen = ScreenTestSupport.open("Reset SNMPv3 Configuration (Serial)");
        ScreenTestSupport.click(screen, "Reset");
        waitForMessage("reset_snmpv3_done");
        // The confirmation text was shown as well as the done message.
        assertTrue(MESSAGES.contains(text("reset_snmpv3_confirm")));
        ScreenTestSupport.idle(screen);
        ScreenTestSupport.close(screen);
    }

    @Test
    public void locksTheServicePort() throws Exception {
        JDialog screen = ScreenTestSupport.open("Service Port Configuration");
        // The second label holds the lock state of the port.
        JLabel state = ScreenTestSupport.find(screen, JLabel.class).get(1);
        assertEquals("unlocked", state.getText());
        // The first radio button is the choice that makes the state read locked.
        ScreenTestSupport.onScreen(() -> ScreenTestSupport.find(screen, JRadioButton.class).get(0).setSelected(true));
        ScreenTestSupport.click(screen, "Set");
        ScreenTestSupport.waitFor("the port locked", () -> "locked".equals(state.getText()));
        ScreenTestSupport.idle(screen);
        ScreenTestSupport.close(screen);
    }

    @Test
    public void disablesASecurityService() throws Exception {
        JDialog screen = ScreenTestSupport.open("Set Security Services");
        List<JCheckBox> services = ScreenTestSupport.find(screen, JCheckBox.class);
        // Check boxes in the order ssh, sftp, clear_ftp, so index 1 is SFTP.
        assertEquals("[ssh, sftp, clear_ftp]", names(services));
        assertTrue(services.get(1).isSelected());
        ScreenTestSupport.onScreen(() -> services.get(1).setSelected(false));
        ScreenTestSupport.click(screen, "Apply");
        ScreenTestSupport.idle(screen);
        ScreenTestSupport.close(screen);

        // Reopening reads the states from the device: SSH still on, SFTP now off.
        JDialog read = ScreenTestSupport.open("Set Security Services");
        List<JCheckBox> states = ScreenTestSupport.find(read, JCheckBox.class);
        assertEquals("[ssh, sftp, clear_ftp]", names(states));
        assertTrue(states.get(0).isSelected());
        assertFalse(states.get(1).isSelected());
        ScreenTestSupport.close(read);
    }

    private static String names(List<JCheckBox> boxes) {
        // The first box opens the bracket and each later one adds a comma and a space, so three
        // boxes give [ssh, sftp, clear_ftp].
        StringBuilder names = new StringBuilder();
        for (JCheckBox box : boxes) {
            names.append(names.length() == 0 ? "[" : ", ").append(box.getText());
        }
        return names.append("]").toString();
    }
}
