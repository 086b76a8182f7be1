package css.core.screens.security;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;

import css.core.screens.tools.ScreenTestSupport;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Reset Password against the device stand-in, opened as the Tools handler
 * opens it.
 */
public class ResetPasswordScreenMakerTest {

    /**
     * Instance OID read back to see the password the device holds for the chosen account.
     */
    private static final String ELEVATED_PASSWORD = ".1.3.6.1.4.1.161.3.5.13.3.1.1.3.2";

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connect();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void resetsThePasswordOfTheChosenAccount() throws Exception {
        JDialog screen = ScreenTestSupport.open("Reset Password");
        JComboBox<?> accounts = ScreenTestSupport.find(screen, JComboBox.class).get(0);
        List<JPasswordField> passwords = ScreenTestSupport.find(screen, JPasswordField.class);
        // The accounts arrive from the device after the screen shows, so the test waits for both
        // and then for the screen to be idle again.
        ScreenTestSupport.waitFor("the accounts", () -> accounts.getItemCount() == 2);
        ScreenTestSupport.idle(screen);
        assertEquals("css", accounts.getItemAt(0));

        // a confirmation that differs is refused
        ScreenTestSupport.onScreen(() -> {
            accounts.setSelectedIndex(1);
            passwords.get(0).setText("New.Elevate1");
            passwords.get(1).setText("New.Elevate2");
        });
        ScreenTestSupport.click(screen, "Reset");
        ScreenTestSupport.waitFor("the refusal", () -> MESSAGES.size() == 1);
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "reset_password_mismatch"), MESSAGES.get(0));
        assertEquals("elevatepassword", ScreenTestSupport.get(ELEVATED_PASSWORD));

        ScreenTestSupport.onScreen(() -> passwords.get(1).setText("New.Elevate1"));
        ScreenTestSupport.click(screen, "Reset");
        ScreenTestSupport.waitFor("the reset", () -> MESSAGES.size() == 2);
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "reset_password_done"), MESSAGES.get(1));
        assertEquals("New.Elevate1", ScreenTestSupport.get(ELEVATED_PASSWORD));
        // After a successful reset, the first password field is emptied.
        assertEquals("", new String(passwords.get(0).getPassword()));
        ScreenTestSupport.close(screen);
    }
}
