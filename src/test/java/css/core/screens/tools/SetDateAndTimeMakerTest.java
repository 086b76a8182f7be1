/*
 * Opens the Set Device Date And Time dialog through ScreenTestSupport and checks that it shows the
 * device's starting date and time. It then presses Set twice. The first press uses an impossible
 * date, which must be refused with exactly one message and leave the device value unchanged. The
 * second uses a valid date and time, which must reach the device as seconds and be read back into
 * the date field. The connection is made once before the class and dropped once after it.
 */
package css.core.screens.tools;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;


import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Set Device Date And Time against the device stand-in, opened as the Tools
 * handler opens it.
 */
public class SetDateAndTimeMakerTest {

    /**
     * Device value read back through ScreenTestSupport.get to see what Set wrote, held as a count
     * of seconds.
     */
    private static final String DATE_AND_TIME = ".1.3.6.1.4.1.161.3.5.4.3.0";

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connect();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void showsAndSetsTheDevicesDateAndTime() throws Exception {
        JDialog screen = ScreenTestSupport.open("Set Device Date And Time");
        List<JTextField> fields = ScreenTestSupport.find(screen, JTextField.class);
        // Relies on the dialog's text fields coming back in screen order, with the date first and
        // the time second.
        JTextField date = fields.get(0);
        JTextField time = fields.get(1);
        // The date is filled in after the screen opens, so the test polls for it instead of
        // reading the field at once.
        ScreenTestSupport.waitFor("the device's date", () -> "01/01/2026".equals(date.getText()));
        ScreenTestSupport.idle(screen);
        assertEquals("00:00:00", time.getText());

        // a date that does not exist is refused
        ScreenTestSupport.onScreen(() -> date.setText("02/30/2026"));
        ScreenTestSupport.click(screen, "Set");
        ScreenTestSupport.waitFor("the refusal", () -> MESSAGES.size() == 1);
        ScreenTestSupport.idle(screen);
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "date_and_time_invalid"), MESSAGES.get(0));
        // 1767225600 is 01/01/2026 00:00:00 UTC in seconds since 1970, the value shown on opening,
        // so the refused date wrote nothing.
        assertEquals("1767225600", ScreenTestSupport.get(DATE_AND_TIME));

        ScreenTestSupport.onScreen(() -> {
            date.setText("03/15/2026");
            time.setText("13:45:30");
        });
        ScreenTestSupport.click(screen, "Set");
        // 2026-03-15 13:45:30 UTC
        ScreenTestSupport.waitFor("the new date", () -> "1773582330".equals(ScreenTestSupport.get(DATE_AND_TIME)));
        ScreenTestSupport.waitFor("the date read again", () -> "03/15/2026".equals(date.getText()));
        // Still one message, so the valid Set added none beyond the earlier refusal.
        assertEquals(1, MESSAGES.size());
        ScreenTestSupport.close(screen);
    }
}
