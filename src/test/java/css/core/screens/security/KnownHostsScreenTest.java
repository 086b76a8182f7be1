/*
 * Drives the known hosts screen on a file the test writes at PathConstants.CSS_SSH_CHAIN, with a
 * popup dispatcher that records each message and answers Yes. One test mixes two well-formed
 * entries with a malformed line and checks the table, the commented-out line and the deletion done
 * by Clear List. The other writes a file with no valid entry, makes it read-only, and checks that
 * clearing fails and keeps the file.
 */
package css.core.screens.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.screens.tools.ScreenTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.ui.PnmDialog;
import pnm.util.path.PathConstants;

/**
 * Known Hosts List Management on a known_hosts file the test writes; the
 * popups are answered by a PnmDialog dispatcher (Yes to every question).
 */
public class KnownHostsScreenTest {

    private static final String TITLE = "Known Hosts List Management";

    private static File c_knownHosts;

    /**
     * Kept per instance, so each test starts with an empty list, and synchronized because the
     * dispatcher adds to it from the event thread.
     */
    private final List<String> m_messages = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void makeFolder() {
        c_knownHosts = new File(PathConstants.CSS_SSH_CHAIN.toString());
        c_knownHosts.getParentFile().mkdirs();
    }

    @After
    public void restore() throws IOException {
        PnmDialog.setDispatcher(null);
        // Puts back write permission after the read-only test so the next write can overwrite the
        // file; this is skipped when Clear List has deleted it.
        if (c_knownHosts.exists()) {
            Files.setPosixFilePermissions(c_knownHosts.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        }
    }

    @Test
    public void listsTheHostsReportsAMalformedLineAndClearsTheList() throws Exception {
        write("device-1,10.0.0.1 ssh-ed25519 " + key("ssh-ed25519", 1), "not a known hosts entry",
                "10.0.0.2 ssh-rsa " + key("ssh-rsa", 2));

        JDialog screen = open();

        assertEquals(Arrays.asList("Known Hosts List file has invalid structure. All corrupted entries were commented out."),
                m_messages);
        JTable table = ScreenTestSupport.find(screen, JTable.class).get(0);
        assertEquals(2, table.getRowCount());
        assertEquals("device-1,10.0.0.1", table.getValueAt(0, 0));
        assertEquals("ssh-rsa", table.getValueAt(1, 1));
        assertTrue(((String) table.getValueAt(1, 2)).startsWith("SHA256:"));
        // The malformed line stays in the file with a leading '#' rather than being dropped.
        assertTrue(Files.readAllLines(c_knownHosts.toPath()).contains("#not a known hosts entry"));

        ScreenTestSupport.click(screen, "Clear List");

        // Index 1 is the confirmation question, which the dispatcher answers Yes, so the file is
        // deleted.
        assertEquals("Known Hosts List will be cleared. Do you want to proceed?", m_messages.get(1));
        assertFalse(c_knownHosts.exists());
        assertEquals(0, table.getRowCount());
        ScreenTestSupport.click(screen, "Close");
    }

    @Test
    public void reportsAnInvalidFileAndKeepsAReadOnlyOne() throws Exception {
        write("just some text", "of a file that is no known hosts list");
        Files.setPosixFilePermissions(c_knownHosts.toPath(), PosixFilePermissions.fromString("r--r--r--"));

        JDialog screen = open();

        assertEquals("Requested file " + c_knownHosts.getCanonicalPath() + "\nis not a valid Known Hosts List repository.",
                m_messages.get(0));
        ScreenTestSupport.click(screen, "Clear List");

        // Index 2 skips the popup shown between the invalid-file message and this failure. Note
        // that the two messages name the file by its canonical and by its absolute path
        // respectively.
        assertEquals("Clear procedure was not finished successfully. Known Hosts List Repository\n"
                + c_knownHosts.getAbsolutePath() + "\nIs a read only file.", m_messages.get(2));
        assertTrue(c_knownHosts.exists());
        ScreenTestSupport.click(screen, "Close");
    }

    private void write(String... lines) throws IOException {
        // Files.write with default options creates or truncates the file and writes one line per
        // argument, encoded as ISO-8859-1.
        Files.write(c_knownHosts.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
    }

    /** A key in SSH wire format: its type, then some key bytes. */
    private static String key(String type, int seed) throws IOException {
        // For example, key("ssh-rsa", 2) writes 4 + 7 + 4 + 32 = 47 bytes, which Base64 encodes
        // into 64 characters.
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(blob);
        out.writeInt(type.length());
        out.writeBytes(type);
        out.writeInt(32);
        for (int i = 0; i < 32; i++) {
            // writeByte keeps the low eight bits, so seed 1 gives bytes 31 to 62 and seed 2 gives
            // bytes 62 to 93.
            out.writeByte(seed * 31 + i);
        }
        return Base64.getEncoder().encodeToString(blob.toByteArray());
    }

    /** Opens the modal screen on the event thread and waits until it shows. */
    private JDialog open() throws Exception {
        // Installed before the screen is posted, so popups shown while it loads the file are
        // recorded. QUESTION_MESSAGE gets Yes and every other type gets OK.
        PnmDialog.setDispatcher((type, parent, message) -> {
            m_messages.add(String.valueOf(message));
            return type == JOptionPane.QUESTION_MESSAGE ? JOptionPane.YES_OPTION : JOptionPane.OK_OPTION;
        });
        SwingUtilities.invokeLater(KnownHostsScreen::new);
        return ScreenTestSupport.showing(TITLE);
    }
}
