/*
 * Exercises File operations on new configurations, writing archives into a temporary folder that
 * is fresh for each test. Each operation runs on its own thread through operation, because it
 * waits on Properties dialogs and file choosers that the test thread answers before joining it
 * with a timeout. Field values are read from XField instances, and edits find a field by the value
 * it shows. One CSS instance serves every test, and the class teardown closes whatever
 * configuration is still open before disconnecting.
 */
package css.core.operationhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.screens.tools.ScreenTestSupport;
import css.core.util.lock.FileInstanceLocker;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.zip.CRC32;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pnm.config.configwindow.XField;
import pnm.util.OperationHandlerIfc;

/**
 * File > New, Save, Save As, Close, Open and Properties, through the
 * handlers the shell names, the dialogs answered as the user does.
 */
public class FileOperationsTest {

    /**
     * A new folder for each test, removed afterwards, so archive names never meet between tests.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Operation handler from startCss, shared by every test.
     */
    private static OperationHandlerIfc c_driver;

    @BeforeClass
    public static void start() throws Exception {
        // CSS starts with no settings given.
        c_driver = ScreenTestSupport.startCss(new java.util.Properties());
    }

    @AfterClass
    public static void closeConfiguration() throws Exception {
        // Closes the configuration the last test left open before disconnecting.
        run("close");
        ScreenTestSupport.disconnect();
    }

    @Test
    public void aNewConfigurationSavedIsOpenedAgainWithItsValues() throws Exception {
        ScreenTestSupport.newConfiguration();
        // A new configuration starts with the device name ConvBR-1, which edit then finds by that
        // value.
        assertEquals("ConvBR-1", value("brDeviceName"));
        edit("ConvBR-1", "Tower-7");

        File archive = new File(m_folder.getRoot(), "tower.cpl");
        saveAs(archive);
        assertTrue(archive.isFile());

        run("close");
        // Once closed, no XField instances remain, so the values checked after Open can only come
        // from the archive.
        assertFalse(XField.getInstances().hasMoreElements());

        open(archive);
        assertEquals("Tower-7", value("brDeviceName"));

        // The Properties dialog is cancelled first, and its components are read afterwards.
        Thread properties = operation("properties");
        JDialog screen = ScreenTestSupport.showing("Properties");
        ScreenTestSupport.click(screen, "Cancel");
        properties.join(10000);
        assertTrue(ScreenTestSupport.find(screen, JLabel.class).stream()
                .anyMatch(l -> "ASTRO\u00ae25 Conventional Base Radio".equals(l.getText())));
        assertTrue(ScreenTestSupport.find(screen, JLabel.class).stream().anyMatch(l -> "Tower-7".equals(l.getText())));
        // tester is the text that saveAs typed into the same field, so it was kept in the archive.
        assertEquals("tester", ScreenTestSupport.find(screen, JTextField.class).get(1).getText());
    }

    @Test
    public void aChangeSavedIsInTheArchive() throws Exception {
        ScreenTestSupport.newConfiguration();
        File archive = new File(m_folder.getRoot(), "relay.cpl");
        saveAs(archive);
        // The edit comes after the first save, so only the later Save can put Relay-3 into the
        // archive.
        edit("ConvBR-1", "Relay-3");

        Thread save = operation("save");
        // Save on an archive that already has a name shows Properties only, with no file chooser.
        ScreenTestSupport.click(ScreenTestSupport.showing("Properties"), "OK");
        save.join(30000);
        run("close");

        open(archive);
        assertEquals("Relay-3", value("brDeviceName"));
    }

    @Test
    public void anArchiveHeldByAnotherInstanceIsNotSavedOver() throws Exception {
        ScreenTestSupport.newConfiguration();
        File archive = new File(m_folder.getRoot(), "held.cpl");
        // An OS lock held on the archive's lock file makes CSS find the archive held by another
        // instance.
        try (FileChannel channel = new RandomAccessFile(lockFile(archive), "rw").getChannel();
                FileLock lock = channel.lock()) {
            Thread save = operation("save as");
            ScreenTestSupport.click(ScreenTestSupport.showing("Properties"), "OK");
            choose(archive);
            save.join(30000);
        }
        // The save is refused, so the archive is never created and the popup message looked up by
        // that code is among the messages.
        assertFalse(archive.exists());
        assertTrue(ScreenTestSupport.MESSAGES.contains(css.core.util.popup.Popup.getMessage(-128)));
    }

    /** File > Save As, the properties confirmed. */
    private static void saveAs(File archive) throws Exception {
        Thread save = operation("save as");
        JDialog properties = ScreenTestSupport.showing("Properties");
        // The second text field of the Properties dialog gets the value that a later check expects
        // as tester.
        ScreenTestSupport.onScreen(() -> ScreenTestSupport.find(properties, JTextField.class).get(1).setText("tester"));
        ScreenTestSupport.click(properties, "OK");
        // The chooser shows only after Properties is confirmed, so these steps follow the order of
        // the dialogs.
        choose(archive);
        save.join(30000);
    }

    /** File > Open of an archive, its properties confirmed. */
    private static void open(File archive) throws Exception {
        Thread open = operation("open");
        // For Open the chooser comes first and Properties after, the reverse of Save As.
        choose(archive);
        ScreenTestSupport.click(ScreenTestSupport.showing("Properties"), "OK");
        open.join(30000);
    }

    /** Runs an operation of the shell through CSSDriver, off the test thread. */
    private static Thread operation(String name) {
        Thread task = new Thread(() -> c_driver.operationSelected(name, null));
        task.start();
        return task;
    }

    private static void run(String name) throws InterruptedException {
        // Waits at most 30 seconds; on timeout the thread keeps running and the test goes on.
        operation(name).join(30000);
    }

    /** Picks a file in the file chooser that shows. */
    private static void choose(File file) throws Exception {
        JFileChooser chooser = ScreenTestSupport.inDialog(JFileChooser.class);
        ScreenTestSupport.onScreen(() -> {
            // Selecting and approving on the event thread closes the chooser as if the user
            // pressed its approve button.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Types a new value in the field showing a value, as the user does. */
    private static void edit(String shown, String typed) throws Exception {
        // Only fields backed by a text field match, so a label showing the same value is never
        // typed into.
        ScreenTestSupport.type(field -> shown.equals(field.get_current_value())
                && field.get_field_id() instanceof JTextField, typed);
    }

    private static String value(String name) {
        XField field = ScreenTestSupport.field(name, 0);
        return field == null ? null : field.get_current_value();
    }

    /** The lock file ArchivingServices names for an archive. */
    private static File lockFile(File archive) throws Exception {
        CRC32 crc = new CRC32();
        // The name is the CRC32 of the canonical path with each slash and backslash made an
        // underscore, placed in the resources directory and followed by the lock extension.
        crc.update(archive.getCanonicalPath().replace('/', '_').replace('\\', '_').getBytes());
        File file = new File(FileInstanceLocker.getResourcesDir() + crc.getValue()
                + FileInstanceLocker.getLockFileExtension());
        // Creates the resources directory when missing, so the lock file can be opened.
        file.getParentFile().mkdirs();
        return file;
    }
}
