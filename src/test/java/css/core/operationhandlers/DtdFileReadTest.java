/*
 * Starts CSS with the device at release R12.00.00 and checks that a read brings the device's DTD
 * into the temporary directory, comparing it byte for byte with the copy the test device serves.
 * Each read runs on its own thread because it waits on login and host key dialogs, which the test
 * thread answers before joining it. Before each test the fetched DTD, the SSH chain file and the
 * stored FTP credentials are cleared, so nothing from an earlier fetch or login carries over.
 */
package css.core.operationhandlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.screens.tools.ScreenTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.OperationHandlerIfc;
import pnm.util.path.PathConstants;

/**
 * Device > Read of a device of release R12.00.00, which CSS reads with its
 * newest package not newer, R11.00.00: metadata before 12 needs the device's
 * DTD file, fetched over SFTP when the device's SSH and SFTP are on, else
 * over clear FTP when that is on.
 */
public class DtdFileReadTest {

    /**
     * OIDs of the SSH, SFTP and clear FTP service states, in the order that services takes its
     * arguments.
     */
    private static final String[] SERVICE_OIDS = { ".1.3.6.1.4.1.161.3.5.13.1.1.0", ".1.3.6.1.4.1.161.3.5.13.1.2.0",
        ".1.3.6.1.4.1.161.3.5.13.1.3.0" };

    /**
     * Where the read leaves the fetched DTD; it is deleted before each test, so only that test's
     * read can have put it there.
     */
    private static final File DTD = new File(PathConstants.CSS_TEMPDIR_CHAIN.toString() + "status_file.dtd");

    private static OperationHandlerIfc c_driver;

    @BeforeClass
    public static void connect() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("snmp.v3.enabled", "false");
        settings.setProperty("release", "R12.00.00");
        c_driver = ScreenTestSupport.startCss(settings);
        ScreenTestSupport.connectOverEthernet();
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Before
    public void forget() {
        DTD.delete();
        // Removing this file makes the SFTP test start with no accepted host, and lets the clear
        // FTP test check that none was written.
        new File(PathConstants.CSS_SSH_CHAIN.toString()).delete();
        ConnectionInfoObject.setFtpCredentials(null);
    }

    @Test
    public void theDtdFileComesOverSftpOnceTheHostKeyIsAcceptedAndTheKeyIsKnownThen() throws Exception {
        // SSH and SFTP on, clear FTP off.
        services(1, 1, 2);
        Thread read = read();
        login("Secure FTP Login");
        // Accepts the unknown host key; the last message recorded is that prompt's text.
        ScreenTestSupport.answer("Yes");
        // Waits up to one minute for the read thread to finish.
        read.join(60000);

        assertTrue(ReadOperationHandler.isReadSuccessful());
        assertTrue(ScreenTestSupport.MESSAGES.toString(), ScreenTestSupport.MESSAGES.get(ScreenTestSupport.MESSAGES.size() - 1)
                .startsWith("The authenticity of host '" + ScreenTestSupport.DEVICE + "' can't be established."));
        assertDtdFetched();
        JDialog screen = ScreenTestSupport.open("Known Hosts List Management");
        JTable hosts = ScreenTestSupport.find(screen, JTable.class).get(0);
        // Exactly one known host, the device, after its key is accepted once.
        assertEquals(1, hosts.getRowCount());
        assertEquals(ScreenTestSupport.DEVICE, hosts.getValueAt(0, 0));
        ScreenTestSupport.click(screen, "Close");
    }

    @Test
    public void theDtdFileComesOverClearFtpWhenSshAndSftpAreOff() throws Exception {
        // SSH and SFTP off, clear FTP on; the finally block turns them back on for the shared test
        // device.
        services(2, 2, 1);
        try {
            Thread read = read();
            login("FTP Login");
            read.join(60000);
        } finally {
            services(1, 1, 2);
        }

        assertTrue(ReadOperationHandler.isReadSuccessful());
        assertDtdFetched();
        // No SSH chain file appears, so the clear FTP path stored no host key.
        assertFalse(new File(PathConstants.CSS_SSH_CHAIN.toString()).exists());
    }

    /** Sets the device's SSH, SFTP and clear FTP services (1 on, 2 off) as another manager would. */
    private static void services(int ssh, int sftp, int clearFtp) {
        // Type byte 2 sends each value as an SNMP INTEGER, and the set must return 0 for the test
        // to go on.
        assertEquals(0, ScreenTestSupport.set(SERVICE_OIDS, new byte[] { 2, 2, 2 }, new Object[] { ssh, sftp, clearFtp }));
    }

    /** Device > Read, which waits for the user's answers. */
    private static Thread read() {
        // The read runs off the test thread because it waits on dialogs that only the test thread
        // answers.
        Thread read = new Thread(() -> c_driver.operationSelected("read configuration from device", null));
        read.start();
        return read;
    }

    /** Answers the device's login prompt with the device's login. */
    private static void login(String title) throws Exception {
        JDialog prompt = ScreenTestSupport.showing(title);
        List<JTextField> fields = ScreenTestSupport.find(prompt, JTextField.class);
        // User and password are set on the event thread before OK is pressed.
        ScreenTestSupport.onScreen(() -> {
            fields.get(0).setText("css");
            fields.get(1).setText("Device.sftp1");
        });
        ScreenTestSupport.click(prompt, "OK");
    }

    private static void assertDtdFetched() throws Exception {
        // The device's copy is found under the basedir system property, or two directories up when
        // it is unset.
        File served = new File(System.getProperty("basedir", "../.."), "stubs/device/sftp/config/status_file.dtd");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(DTD.toPath()));
    }
}
