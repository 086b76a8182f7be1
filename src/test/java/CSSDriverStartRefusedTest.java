/*
 * Moves connection.properties out of the CSS data folder and starts CSS through main. It then
 * checks, from the dialog messages it records, that the start was refused and no main window was
 * made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.path.PathConstants;

/**
 * CSS does not start when its data folder has no connection settings.
 */
public class CSSDriverStartRefusedTest {

    @Test
    public void theStartIsRefusedWithoutConnectionSettings() throws Exception {
        List<String> messages = new ArrayList<String>();
        // Every dialog goes to this dispatcher, which records its message and answers OK, so main
        // never waits on a user.
        PnmDialog.setDispatcher((type, parent, message) -> {
            messages.add(String.valueOf(message));
            return JOptionPane.OK_OPTION;
        });
        File settings = new File(PathConstants.CSS_DATADIR_CHAIN.toString(), "connection.properties");
        File aside = new File(settings.getPath() + ".aside");
        assertTrue(settings.renameTo(aside));
        try {
            CSSDriver.main(new String[0]);
        } finally {
            // Puts the file back even when main throws, so later tests still find the settings.
            aside.renameTo(settings);
        }

        assertEquals("Insufficient read/write access was detected on CSS data folder. Closing CSS application.",
                messages.get(0));
        assertNull(EngineUtilities.getMainApplicationWindow());
    }
}
