/*
 * Starts the Configure SNMPv3 Users operation on the event thread and answers the passphrase
 * prompt for MotoAdmin. It then checks that an SNMPv3 connection as MotoAdmin is established. Next
 * it selects MotoInformA and confirms that mismatched authentication passphrases are refused with
 * a message, leaving the user absent. It creates the user once the passphrases match and deletes
 * it again, tracking each step through the status field. Finally, Cancel answered with Yes must
 * close the screen and drop the MotoAdmin connection.
 */
package css.core.screens.tools;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.appservices.cs.ConnectionService;
import css.core.crossplatform.snmpv3.Snmpv3ConfigurationScreen;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Configure SNMPv3 Users (Ethernet) against the device stand-in: CSS
 * connects as MotoAdmin through the passphrase prompt, then a user is added
 * and deleted.
 */
public class Snmpv3UsersConfigurationScreenTest {

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connect();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void connectsAsMotoAdminThenAddsAndDeletesAUser() throws Exception {
        // Called through invokeLater so the test thread is not held by the call and can wait for
        // the prompt it opens.
        SwingUtilities.invokeLater(() -> new Snmpv3ConfigurationScreen().operationSelected("Configure SNMPv3 Users", null));
        JDialog prompt = ScreenTestSupport.showing("SNMPv3 Passphrase Prompt");
        List<JPasswordField> passphrases = ScreenTestSupport.find(prompt, JPasswordField.class);
        ScreenTestSupport.onScreen(() -> {
            // By their order in the prompt, the first field takes the authentication passphrase
            // and the second the privacy passphrase.
            passphrases.get(0).setText("MotoAdmin.auth1");
            passphrases.get(1).setText("MotoAdmin.priv1");
        });
        ScreenTestSupport.click(prompt, "Ok");

        JDialog screen = ScreenTestSupport.showing("Configure SNMPv3 Users");
        assertTrue(ConnectionService.isSnmpv3ConnectionEstablished("MotoAdmin"));
        JComboBox<?> users = ScreenTestSupport.find(screen, JComboBox.class).get(0);
        List<JPasswordField> fields = ScreenTestSupport.find(screen, JPasswordField.class);
        List<JTextField> texts = ScreenTestSupport.find(screen, JTextField.class);
        // Status is taken as the first text field and the new engine id as the last; both depend
        // on the order in which find returns components.
        JTextField status = texts.get(0);
        JTextField newEngineId = texts.get(texts.size() - 1);
        // Waiting for Active on the first selected user is the sign that the user list has been
        // read.
        ScreenTestSupport.waitFor("the users read", () -> "Active".equals(status.getText()));
        ScreenTestSupport.onScreen(() -> users.setSelectedItem("MotoInformA"));
        ScreenTestSupport.waitFor("MotoInformA", () -> "Not present".equals(status.getText()));

        // a confirmation that differs is refused
        JComboBox<?> level = ScreenTestSupport.find(screen, JComboBox.class).get(1);
        ScreenTestSupport.onScreen(() -> {
            level.setSelectedItem("AuthPriv");
            // Fields 1 and 2 are used as the authentication passphrase and its confirmation, and 4
            // and 5 as the privacy pair; only the authentication pair differs (…1A against …1B),
            // so the message must name that pair.
            fields.get(1).setText("Inform.auth1A");
            fields.get(2).setText("Inform.auth1B");
            fields.get(4).setText("Inform.priv1A");
            fields.get(5).setText("Inform.priv1A");
            newEngineId.setText("site7.zone1");
        });
        // clickLater leaves the test thread free to answer the message dialog that the refusal
        // opens.
        ScreenTestSupport.clickLater(screen, "Create");
        ScreenTestSupport.answer("OK");
        assertEquals("New Authentication Passphrase and Confirm New Authentication Passphrase do not match!",
                MESSAGES.get(MESSAGES.size() - 1));
        // The refused Create must not have added the user.
        assertEquals("Not present", status.getText());

        // Only the confirmation is corrected; every other field keeps its value from the refused
        // attempt.
        ScreenTestSupport.onScreen(() -> fields.get(2).setText("Inform.auth1A"));
        ScreenTestSupport.click(screen, "Create");
        ScreenTestSupport.waitFor("MotoInformA created", () -> "Active".equals(status.getText()));

        ScreenTestSupport.click(screen, "Delete");
        ScreenTestSupport.waitFor("MotoInformA deleted", () -> "Not present".equals(status.getText()));

        // Cancel asks a Yes question, so it is also clicked later and then answered.
        ScreenTestSupport.clickLater(screen, "Cancel");
        ScreenTestSupport.answer("Yes");
        ScreenTestSupport.waitFor("the screen closed", () -> !screen.isShowing());
        assertFalse(ConnectionService.isSnmpv3ConnectionEstablished("MotoAdmin"));
    }
}
