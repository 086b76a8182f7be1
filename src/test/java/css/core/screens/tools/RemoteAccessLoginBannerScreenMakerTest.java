package css.core.screens.tools;

import static css.core.screens.tools.ScreenTestSupport.MESSAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.util.CssConstants;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Set Remote Access Login Banner after a read from the device stand-in: the
 * banner read with the codeplug, edited in the Tools screen, then written to
 * the device and saved as the File and Device handlers do.
 */
public class RemoteAccessLoginBannerScreenMakerTest {

    /**
     * Column prefixes of the banner table; the line number, counted from 1, is appended.
     */
    private static final String LINE = ".1.3.6.1.4.1.161.3.5.13.2.6.1.2.";
    private static final String ROW_STATUS = ".1.3.6.1.4.1.161.3.5.13.2.6.1.3.";

    @BeforeClass
    public static void connect() throws Exception {
        ScreenTestSupport.connect();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void editsTheBannerReadFromTheDeviceAndWritesAndSavesIt() throws Exception {
        // Read from device (ReadOperationHandler)
        RemoteAccessLoginBannerScreenMaker banner =
                RemoteAccessLoginBannerScreenMaker.getService(RemoteAccessLoginBannerScreenMaker.OperationSelected.READ);
        // The regenerated flag is set true for the read step and false before the Tools screen,
        // matching the handler each step stands for.
        RemoteAccessLoginBannerScreenMaker.setServiceRegenerated(true);
        banner.buildService(false);
        // Compared with Boolean.TRUE, so a null result fails as well as false.
        assertEquals(Boolean.TRUE, banner.isRemoteAccessReadSuccess());

        // Tools > Set Remote Access Login Banner with the banner read
        RemoteAccessLoginBannerScreenMaker.setServiceRegenerated(false);
        // Posted with invokeLater because the screen is modal; showing then waits for it.
        SwingUtilities.invokeLater(banner::initialize);
        JDialog screen = ScreenTestSupport.showing("Remote Access Login Banner");
        JTextArea text = ScreenTestSupport.find(screen, JTextArea.class).get(0);
        assertEquals("This device stand-in is for CSS development and tests.\nUnauthorized access is prohibited.",
                text.getText());

        // more lines than the device holds are refused
        StringBuilder tooLong = new StringBuilder();
        for (int i = 1; i <= 21; i++) {
            tooLong.append("line ").append(i).append('\n');
        }
        ScreenTestSupport.onScreen(() -> text.setText(tooLong.toString()));
        ScreenTestSupport.click(screen, "OK");
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "remote_access_banner_too_many_lines"), MESSAGES.get(0));
        assertTrue(screen.isShowing());
        // The refused edit leaves the changed flag false.
        assertFalse(banner.isRemoteAccessLoginBannerConfigurationChanged());

        ScreenTestSupport.onScreen(() -> text.setText("Authorized users only.\nActivity is logged.\nSite 7."));
        ScreenTestSupport.click(screen, "OK");
        ScreenTestSupport.waitFor("the screen closed", () -> !screen.isShowing());
        // Pressing OK on valid text closes the screen and marks the configuration changed; the
        // save step clears the flag again.
        assertTrue(banner.isRemoteAccessLoginBannerConfigurationChanged());

        // Write to device (WriteOperationHandler)
        banner.initialize(false);
        RemoteAccessLoginBannerScreenMaker.performRead(false);
        banner.writeParametersToDevice();
        assertEquals(Boolean.TRUE, banner.isRemoteAccessWriteSuccess());
        // Each banner line goes to its own entry, so the first line goes to entry 1 and the third
        // to entry 3.
        assertEquals("Authorized users only.", ScreenTestSupport.get(LINE + "1"));
        assertEquals("Site 7.", ScreenTestSupport.get(LINE + "3"));
        assertEquals("1", ScreenTestSupport.get(ROW_STATUS + "3"));

        // Save (FileOperationHandler): kept in the security parameter file
        assertTrue(banner.backupSecurityParams());
        assertFalse(banner.isRemoteAccessLoginBannerConfigurationChanged());
        // The saved file holds each banner line as a Line element and is read back as UTF-8.
        assertTrue(new String(Files.readAllBytes(new File(CssConstants.SECURITY_PARAM_FILE).toPath()), "UTF-8")
                .contains("<Line>Activity is logged.</Line>"));
        // The refusal was the only popup shown across the whole flow.
        assertEquals(1, MESSAGES.size());
    }
}
