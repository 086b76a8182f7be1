/*
 * Drives the Connection Configuration dialog through ScreenTestSupport against a device started in
 * each test with chosen settings. It checks the connection state, device type, window title,
 * Disconnect item and shown messages. The cases are Ethernet with SNMPv1, Ethernet with SNMPv3
 * credentials, an address where nothing answers, a refusal while the loaded configuration is not
 * valid, and the serial port. The shell is loaded and the disconnection service set up once for
 * the class. After each test the serial link is dropped and every open JDialog disposed.
 */
package css.core.appservices.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.appservices.mas.NmaMetadataAcquisition;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.screens.tools.ScreenTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.EngineUtilities;
import pnm.util.Translator;
import pnm.util.path.PathConstants;
import pnm.util.resourcebundle.LangProperty;

/**
 * Tools > Connection Configuration and Disconnect against the device
 * stand-in, the Connection dialog driven as the user does.
 */
public class ConnectionServiceTest {

    private static final String DIALOG = "Connection Configuration";

    @BeforeClass
    public static void loadShell() throws Exception {
        // The shell archive is loaded into the CSS temp folder once, before any test.
        EngineUtilities.loadShell("csscore5.1.zip", PathConstants.CSS_TEMPDIR_CHAIN.toString());
        DisconnectionService.getService().initService();
    }

    @After
    public void disconnect() throws Exception {
        ScreenTestSupport.disconnectSerial();
        // Disposing every JDialog left open keeps a dialog from a failed test from being found by
        // title in the next one.
        ScreenTestSupport.onScreen(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof JDialog) {
                    window.dispose();
                }
            }
        });
    }

    @Test
    public void connectsOverEthernetWithSnmpv1AndFetchesAFileOverSftp() throws Exception {
        Properties settings = new Properties();
        // With SNMPv3 turned off the connection runs without the passphrase prompt that the SNMPv3
        // test answers.
        settings.setProperty("snmp.v3.enabled", "false");
        ScreenTestSupport.startDevice(settings);

        JDialog dialog = ScreenTestSupport.openConnectionDialog("Ethernet", ScreenTestSupport.DEVICE);
        // Clicked without waiting, since Connect goes on to show windows that this thread must
        // answer or wait for.
        ScreenTestSupport.clickLater(dialog, "Connect");
        connected(dialog);
        // Once connected, the title carries the device address in square brackets.
        assertEquals("[" + ScreenTestSupport.DEVICE + "] - CSS", EngineUtilities.getMainApplicationWindow().getTitle());
        assertTrue(EngineUtilities.getMainApplicationWindow().getMenuItem("Disconnect").isEnabled());

        // The device's DTD file, fetched over SFTP as the metadata acquisition does: login and host key asked.
        NmaMetadataAcquisition acquisition = (NmaMetadataAcquisition) DeviceInterfaceFactory
                .getCurrentMetadataAcquisitionObject();
        acquisition.getDeviceMetadataVersion();
        // The SFTP login is answered on a second thread while this one waits in getDTDFile; the
        // thread is joined once the file is there.
        Thread answering = new Thread(() -> answerSftpLogin());
        answering.start();
        File local = new File(acquisition.getDTDFile());
        answering.join();
        // The fetched file must have the same UTF-8 text as the status_file.dtd kept under
        // stubs/device/sftp/config in basedir.
        assertEquals(new String(Files.readAllBytes(new File(System.getProperty("basedir"),
                "stubs/device/sftp/config/status_file.dtd").toPath()), "UTF-8"),
                new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    @Test
    public void connectsOverEthernetWithSnmpv3AsMotoCss() throws Exception {
        ScreenTestSupport.startDevice(new Properties());

        JDialog dialog = ScreenTestSupport.openConnectionDialog("Ethernet", ScreenTestSupport.DEVICE);
        ScreenTestSupport.clickLater(dialog, "Connect");
        // With empty settings the Connect leads to the SNMPv3 passphrase prompt.
        JDialog prompt = ScreenTestSupport.showing("SNMPv3 Passphrase Prompt");
        ScreenTestSupport.onScreen(() -> {
            // The AuthPriv level takes two passphrases: the first field is for authentication, the
            // second for privacy.
            ScreenTestSupport.find(prompt, JComboBox.class).get(0).setSelectedItem("AuthPriv");
            List<JPasswordField> passphrases = ScreenTestSupport.find(prompt, JPasswordField.class);
            passphrases.get(0).setText("MotoCSS.auth1");
            passphrases.get(1).setText("MotoCSS.priv1");
        });
        ScreenTestSupport.clickLater(prompt, "Ok");
        connected(dialog);
        // Confirms an SNMPv3 session for the user named here.
        assertTrue(ConnectionService.isSnmpv3ConnectionEstablished("MotoCSS"));

        DisconnectionService.getService().disconnect(true, true, false);
        // State 0 is no connection and 1 is connected, as the connected helper asserts.
        assertEquals(0, ConnectionInfoObject.getConnectionState());
        assertEquals("CSS", EngineUtilities.getMainApplicationWindow().getTitle());
    }

    @Test
    public void refusesAnAddressWhereNoDeviceAnswers() throws Exception {
        ScreenTestSupport.startDevice(new Properties());

        // Nothing answers at this loopback address, so the device type check times out.
        JDialog dialog = ScreenTestSupport.openConnectionDialog("Ethernet", "127.0.0.99");
        ScreenTestSupport.clickLater(dialog, "Connect");
        // The dialog stays open after the refusal, so the test closes it here once the first
        // message shows.
        ScreenTestSupport.waitFor("the refusal", () -> !ScreenTestSupport.MESSAGES.isEmpty());
        ScreenTestSupport.close(dialog);

        // The expected text is the translated unable_to_verify_device_type message, then a blank
        // line, then the timeout reason.
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "unable_to_verify_device_type") + "\n\n"
                + "The device did not answer in time.", ScreenTestSupport.MESSAGES.get(0));
        assertEquals(0, ConnectionInfoObject.getConnectionState());
    }

    @Test
    public void refusesTheConnectionWhileTheLoadedConfigurationIsNotValid() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("snmp.v3.enabled", "false");
        ScreenTestSupport.startDevice(settings);
        ScreenTestSupport.newConfiguration();
        // Typing 999 into the brSiteNumber field is what leaves the loaded configuration invalid
        // for this case.
        ScreenTestSupport.type(field -> "brSiteNumber".equals(field.get_field_name()), "999");

        JDialog dialog = ScreenTestSupport.openConnectionDialog("Ethernet", ScreenTestSupport.DEVICE);
        ScreenTestSupport.clickLater(dialog, "Connect");
        // Waits for this message to appear anywhere in the list, since other messages can come
        // before it.
        ScreenTestSupport.waitFor("the refusal", () -> ScreenTestSupport.MESSAGES
                .contains(Translator.defaultTranslate(LangProperty.MESSAGE, "unable_to_establish_connection")));

        assertEquals(0, ConnectionInfoObject.getConnectionState());
        assertFalse(EngineUtilities.getMainApplicationWindow().getMenuItem("Disconnect").isEnabled());
        // Runs the close operation on the configuration this test opened.
        EngineUtilities.getHandler("CSSDriver").operationSelected("close", null);
    }

    @Test
    public void connectsAndDisconnectsOverTheSerialPort() throws Exception {
        ScreenTestSupport.startDevice(new Properties());

        // No address is given, because the serial connection does not take an IP address.
        JDialog dialog = ScreenTestSupport.openConnectionDialog("Serial", null);
        ScreenTestSupport.clickLater(dialog, "Connect");
        // The serial connection asks for a login, answered here with the device password.
        ScreenTestSupport.login("csspassword");
        connected(dialog);
        assertEquals("serial", ConnectionInfoObject.getConnectionType());

        DisconnectionService.getService().disconnect(true, true, false);
        assertEquals(0, ConnectionInfoObject.getConnectionState());
    }

    /**
     * Waits for the dialog to close, then checks the state, the device type and the last message;
     * the last one is read because earlier messages of the test stay in the list.
     */
    private static void connected(JDialog dialog) throws Exception {
        ScreenTestSupport.waitFor("the connection", () -> !dialog.isShowing());
        assertEquals(1, ConnectionInfoObject.getConnectionState());
        assertEquals("CONVBR", ConnectionInfoObject.getDeviceType());
        assertEquals(Translator.defaultTranslate(LangProperty.MESSAGE, "css_connection_successful"),
                ScreenTestSupport.MESSAGES.get(ScreenTestSupport.MESSAGES.size() - 1));
    }

    /** Answers the SFTP login prompt and, the first time, the device's host key question. */
    private static void answerSftpLogin() {
        try {
            JDialog login = ScreenTestSupport.showing("Secure FTP Login");
            ScreenTestSupport.onScreen(() -> {
                ScreenTestSupport.find(login, JTextField.class).get(0).setText("css");
                ScreenTestSupport.find(login, JPasswordField.class).get(0).setText("Device.sftp1");
            });
            ScreenTestSupport.clickLater(login, "OK");
            // The host key question appears only when the file at CSS_SSH_CHAIN is missing or does
            // not yet contain the device address, so Yes is answered only then.
            if (!new File(PathConstants.CSS_SSH_CHAIN.toString()).exists()
                    || !new String(Files.readAllBytes(new File(PathConstants.CSS_SSH_CHAIN.toString()).toPath()))
                            .contains(ScreenTestSupport.DEVICE)) {
                ScreenTestSupport.answer("Yes");
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped because the Runnable that runs this method cannot
            // throw them.
            throw new IllegalStateException(e);
        }
    }
}
