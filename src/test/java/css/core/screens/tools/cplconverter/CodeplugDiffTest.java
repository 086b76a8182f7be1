/*
 * Builds two codeplug archives in a temporary folder from sample param.xml files, then drives the
 * select dialog through its Browse buttons and file choosers and presses Compare. The first test
 * expands the whole tree of the difference screen. It checks every leaf's values on both sides,
 * which leaves are flagged as differing, and that only those are painted red. The second test
 * gives one archive an older metadata version and expects an error dialog with the
 * unsupported-version text and no difference screen. Swing access goes through onEdt or
 * invokeLater, and all windows are disposed after each test so the next one starts with none.
 */
package css.core.screens.tools.cplconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import css.core.screens.tools.ScreenTestSupport;
import css.core.screens.tools.cplconverter.component.table.TreeTable;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Tools > Codeplug diff on two sample ConvBR codeplugs, through the select
 * dialog as the user drives it. Runs in the working folder bin/ of the
 * installed layout, where CSS reads MaiConfigFile.xml.
 */
public class CodeplugDiffTest {

    /**
     * Classpath folder holding archive.properties and one folder per sample, each with its
     * param.xml.
     */
    private static final String DATA = "/css/core/screens/tools/cplconverter/";
    /**
     * Metadata version written into archive.properties; codeplug swaps this exact text in the
     * resource, so the resource must contain it verbatim.
     */
    private static final String VERSION = "R21.01.00";
    /**
     * Upper bound for every wait on windows, dialogs, choosers and the Compare button.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * Shared by both tests for the built .cpl files, and removed after the class.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @BeforeClass
    public static void loadTexts() {
        // Done once, because button labels, titles and expected messages are all looked up by key
        // through Translator.
        Translator.load();
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window on the event thread, hidden ones included, so a dialog left by a
        // failed test cannot be found by the next one.
        onEdt(new Callable<Void>() {
            @Override
            public Void call() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
                return null;
            }
        });
    }

    @Test
    public void marksTheLeavesThatDifferBetweenTwoCodeplugs() throws Exception {
        File compared = codeplug("convbr-1", VERSION);
        File pattern = codeplug("convbr-2", VERSION);

        compare(compared, pattern);

        final CodeplugDifferenceScreen screen = waitForWindow(CodeplugDifferenceScreen.class);
        List<String> leaves = onEdt(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                TreeTable table = find(screen, TreeTable.class);
                // The renderer of the tree column is cast to JTree; expanding its rows brings
                // nested rows into the table.
                JTree tree = (JTree) table.getDefaultRenderer(TreeModel.class);
                // Expanding a row inserts rows after it, and getRowCount is reread on each pass,
                // so one forward sweep reaches every nested node.
                for (int row = 0; row < tree.getRowCount(); row++) {
                    tree.expandRow(row);
                }
                List<String> leaves = new ArrayList<String>();
                for (int row = 0; row < tree.getRowCount(); row++) {
                    if (tree.getModel().isLeaf(tree.getPathForRow(row).getLastPathComponent())) {
                        // Column 3 holds the same flag; columns 1 and 2 show the compared name and
                        // value, and columns 5 and 6 the pattern's.
                        boolean same = (Boolean) table.getValueAt(row, 3);
                        // Red must match exactly the differing leaves on both sides: for example,
                        // Device Name ConvBR-1 / ConvBR-2 has same false, so columns 2 and 6 must
                        // be red.
                        assertEquals(table.getValueAt(row, 1) + " is red only where it differs", !same,
                                Color.RED.equals(foreground(table, row, 2)));
                        assertEquals(table.getValueAt(row, 5) + " is red only where it differs", !same,
                                Color.RED.equals(foreground(table, row, 6)));
                        leaves.add(table.getValueAt(row, 1) + ": " + table.getValueAt(row, 2) + " / "
                                + table.getValueAt(row, 6) + (same ? "" : " differs"));
                    }
                }
                return leaves;
            }
        });

        // Expected in tree order after full expansion; only Device Name, Operating Mode and the
        // second channel's transmit frequency differ.
        assertEquals(Arrays.asList(
                "Device Name: ConvBR-1 / ConvBR-2 differs",
                "Site Number: 1 / 1",
                "Operating Mode: Digital / Mixed differs",
                "Network Access Code: 293 / 293",
                "IP Address: 10.0.0.2 / 10.0.0.2",
                "Subnet Mask: 255.255.255.0 / 255.255.255.0",
                "Default Gateway: 10.0.0.1 / 10.0.0.1",
                "Channel: 1 / 1",
                "Name: North / North",
                "Transmit Frequency (kHz): 851012 / 851012",
                "Receive Frequency (kHz): 806012 / 806012",
                "Channel: 2 / 2",
                "Name: South / South",
                "Transmit Frequency (kHz): 851037 / 851062 differs",
                "Receive Frequency (kHz): 806037 / 806037"), leaves);
    }

    @Test
    public void refusesACodeplugOlderThanRelease21() throws Exception {
        File compared = codeplug("convbr-1", "R20.01.00");
        File pattern = codeplug("convbr-2", VERSION);

        compare(compared, pattern);

        // The version check stops the flow before any difference screen opens, so the test waits
        // for the message pane instead.
        final JOptionPane error = ScreenTestSupport.inDialog(JOptionPane.class, TIMEOUT_MS);
        String message = onEdt(new Callable<String>() {
            @Override
            public String call() {
                String text = ((JLabel) error.getMessage()).getText();
                // Setting the value to OK_OPTION ends the option pane as if OK were pressed.
                error.setValue(JOptionPane.OK_OPTION);
                return text;
            }
        });
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "css_027.cpl.diff.dialog.screen.error.unsupported_version"),
                message);
        // No difference screen may be showing after the refusal.
        assertFalse(onEdt(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (window instanceof CodeplugDifferenceScreen && window.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /** Opens the dialog, picks both files with Browse and presses Compare. */
    private void compare(File compared, File pattern) throws Exception {
        // Opened with no owner frame; the dialog is then found by class, not by reference.
        CodeplugSelectScreen.createAndShow((Frame) null,
                Translator.defaultTranslate(LangProperty.TITLE, "css_027.cpl.diff.dialog.screen.name"));
        CodeplugSelectScreen dialog = waitForWindow(CodeplugSelectScreen.class);
        // Both Browse buttons share one label, so button picks them by position: 0 for the
        // compared file, 1 for the pattern.
        String browse = Translator.defaultTranslate(1, "css_027.cpl.diff.dialog.screen.button.browse.name");
        choose(button(dialog, browse, 0), compared);
        choose(button(dialog, browse, 1), pattern);
        final AbstractButton compare = button(dialog,
                Translator.defaultTranslate(1, "css_027.cpl.diff.dialog.screen.button.compare.name"), 0);
        // Compare is pressed only once it reports enabled.
        ScreenTestSupport.waitFor("Compare enabled", TIMEOUT_MS, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return compare.isEnabled();
            }
        });
        // Pressed later on the event thread so the test thread is not held while Compare opens its
        // next window or dialog.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                compare.doClick();
            }
        });
    }

    /** Presses a Browse button and picks the file in the file chooser it opens. */
    private void choose(final AbstractButton browse, final File file) throws Exception {
        // invokeLater keeps the test thread free to find the chooser that Browse opens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                browse.doClick();
            }
        });
        final JFileChooser chooser = ScreenTestSupport.inDialog(JFileChooser.class, TIMEOUT_MS);
        onEdt(new Callable<Void>() {
            @Override
            public Void call() {
                chooser.setSelectedFile(file);
                // Accepts the selected file as if the approve button were pressed.
                chooser.approveSelection();
                return null;
            }
        });
        // Waiting for the chooser to close keeps the second Browse from starting while the first
        // chooser is still showing.
        ScreenTestSupport.waitFor("the file chooser closed", TIMEOUT_MS, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !chooser.isShowing();
            }
        });
    }

    /** Zips a sample param.xml with the archive properties of the given metadata version. */
    private static File codeplug(String sample, String version) throws Exception {
        // The name is made from sample and version, for example convbr-1-R20.01.00.cpl.
        File cpl = new File(FOLDER.getRoot(), sample + "-" + version + ".cpl");
        // Read and written as ISO-8859-1, the encoding of properties files; each occurrence of
        // VERSION is replaced, so asking for VERSION itself leaves the text unchanged.
        String properties = new String(Files.readAllBytes(resource("archive.properties").toPath()), "ISO-8859-1")
                .replace(VERSION, version);
        // The archive gets two entries, the sample's param.xml and the edited archive.properties;
        // try-with-resources closes the zip and finishes it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(cpl))) {
            out.putNextEntry(new ZipEntry("param.xml"));
            Files.copy(new File(resource(sample), "param.xml").toPath(), out);
            out.closeEntry();
            out.putNextEntry(new ZipEntry("archive.properties"));
            out.write(properties.getBytes("ISO-8859-1"));
            out.closeEntry();
        }
        return cpl;
    }

    private static File resource(String name) throws URISyntaxException {
        // Turns a classpath resource into a File, which works only while resources sit on disk as
        // plain files.
        return new File(CodeplugDiffTest.class.getResource(DATA + name).toURI());
    }

    private static Color foreground(TreeTable table, int row, int column) {
        // Gets the colour the table would actually paint for the cell, since prepareRenderer
        // applies the table's per-cell settings.
        return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getForeground();
    }

    private static AbstractButton button(final Container container, final String text, final int index)
            throws Exception {
        return onEdt(new Callable<AbstractButton>() {
            @Override
            public AbstractButton call() {
                // found is raised only for buttons whose text matches, so index selects the nth
                // matching button in the order find returns them.
                int found = 0;
                for (AbstractButton button : ScreenTestSupport.find(container, AbstractButton.class)) {
                    if (text.equals(button.getText()) && found++ == index) {
                        return button;
                    }
                }
                // This error reaches the caller through onEdt, which rethrows it as an Error.
                throw new AssertionError("no button " + text);
            }
        });
    }

    private static <T> T find(Container container, Class<T> type) {
        List<T> found = ScreenTestSupport.find(container, type);
        // Fails with the type name rather than an index error when nothing of that type is found.
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    /**
     * Polls all windows until one of the type is showing and returns it; a hidden leftover of the
     * same type does not count.
     */
    private static <T extends Window> T waitForWindow(final Class<T> type) throws Exception {
        final AtomicReference<T> shown = new AtomicReference<T>();
        ScreenTestSupport.waitFor("a " + type.getSimpleName(), TIMEOUT_MS, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing()) {
                        shown.set(type.cast(window));
                        return true;
                    }
                }
                return false;
            }
        });
        return shown.get();
    }

    /**
     * Runs the call on the event thread and waits for it, carrying back its result; anything it
     * throws is kept and rethrown on the test thread instead of being lost there.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.call());
                } catch (Throwable e) {
                    failure.set(e);
                }
            }
        });
        // Errors are checked first, so a failed assertion inside keeps its type and message.
        if (failure.get() instanceof Error) {
            throw (Error) failure.get();
        } else if (failure.get() != null) {
            throw (Exception) failure.get();
        }
        return result.get();
    }
}
