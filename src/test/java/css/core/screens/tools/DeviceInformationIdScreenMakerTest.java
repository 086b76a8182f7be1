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
 * Device Information ID against the device stand-in, opened as the Tools
 * handler opens it.
 */
public class DeviceInformationIdScreenMakerTest {

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connect();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void showsAndSetsTheDevicesIdentification() throws Exception {
        JDialog screen = ScreenTestSupport.open("Device Information ID");
        List<JTextField> fields = ScreenTestSupport.find(screen, JTextField.class);
        JTextField name = fields.get(0);
        JTextField location = fields.get(1);
        // The fields are filled from the device after the screen shows, so the test polls for the
        // name.
        ScreenTestSupport.waitFor("the identification", () -> "convbr-standin".equals(name.getText()));
        ScreenTestSupport.idle(screen);
        assertEquals("Site 1, zone 1", location.getText());

        // a device without name is refused
        ScreenTestSupport.onScreen(() -> name.setText(" "));
        ScreenTestSupport.click(screen, "Set");
        ScreenTestSupport.waitFor("the refusal", () -> MESSAGES.size() == 1);
        ScreenTestSupport.idle(screen);
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "device_information_name_missing"), MESSAGES.get(0));
        // This is the object the name field writes, still unchanged after the refusal;
        // .1.3.6.1.2.1.1.6.0 below is the one the location field writes.
        assertEquals("convbr-standin", ScreenTestSupport.get(".1.3.6.1.2.1.1.5.0"));

        ScreenTestSupport.onScreen(() -> {
            name.setText("br-site7");
            location.setText("Site 7, zone 2");
        });
        ScreenTestSupport.click(screen, "Set");
        // The set completes after the click returns, so the test polls for the new name on the
        // device rather than reading it once.
        ScreenTestSupport.waitFor("the new name", () -> "br-site7".equals(ScreenTestSupport.get(".1.3.6.1.2.1.1.5.0")));
        assertEquals("Site 7, zone 2", ScreenTestSupport.get(".1.3.6.1.2.1.1.6.0"));
        // Still one popup, because a successful set shows no message.
        assertEquals(1, MESSAGES.size());
        ScreenTestSupport.close(screen);
    }
}
