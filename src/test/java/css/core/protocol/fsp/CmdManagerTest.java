/*
 * Before each test, starts the FSP test device with a map of named values, points the connection
 * at it, makes sure a main window exists and turns the FSP label off, then initialises a new
 * command manager with the command rules. After each test the manager is destroyed and the device
 * stopped. One test sends a session open the device refuses through the service multiplexer and
 * checks the refusal. The other opens the status session, reads its real time pipe on a daemon
 * thread into a queue, and stops the device so that the keep-alive is lost.
 */
package css.core.protocol.fsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import css.core.connection.ConnectionInfo;
import css.core.screens.tools.ScreenTestSupport;
import css.core.service.DataObject;
import css.core.service.RealTimeDataObject;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.tables.CssTranslationInfoRules;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pnm.ui.UIStatusBar;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;
import standin.device.FspResponder;

/**
 * FSP as the service multiplexer drives it: the command manager, initialised
 * with the command rules, against the device stand-in's FSP side; the errors
 * of the sessions (a session's real time data reaching a screen is in
 * RealTimeDataTest).
 */
public class CmdManagerTest {

    /** The service screen's table of its status session: one message, asked or sent in real time. */
    private static final Object[][] STATUS_SESSION = {
        { 3001, (byte) 16, (byte) 1, null, null, new String[] { "2", "4" }, new String[] { "txPower", "rxFrequency" } } };

    /** Marks the end of the real time data pipe. */
    private static final Object END = "end of pipe";

    /**
     * Test device answering FSP from the value map; stopped after each test, and earlier in the
     * keep-alive test.
     */
    private FspResponder m_device;
    private CmdManager m_manager;
    /**
     * Objects read from the real time pipe, then END at end of stream, or the exception that ended
     * the reading.
     */
    private final BlockingQueue<Object> m_received = new LinkedBlockingQueue<Object>();

    @Before
    public void connect() throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // session.3 pairs txPower with 2 and rxFrequency with 4, the same numbers as the last two
        // columns of STATUS_SESSION.
        values.put("deviceMode", "2");
        values.put("txPower", "42");
        values.put("rxFrequency", "851012500");
        values.put("session.3", "16.1:txPower/2,rxFrequency/4");
        // values::get gives the device a lookup into this map.
        m_device = FspResponder.start(ScreenTestSupport.DEVICE, values::get);
        ConnectionInfo.setDeviceIpAddr(ScreenTestSupport.DEVICE);
        // A main window is created only when none exists, so its status bar can be reached below.
        if (EngineUtilities.getMainApplicationWindow() == null) {
            new UIWindow("CSS");
        }
        // The FSP label starts off, so fspLabelShown shows whether a session turned it on.
        EngineUtilities.getMainApplicationWindow().getStatusBar().disableProtocolLabel(UIStatusBar.FSP);
        m_manager = new CmdManager();
        // Each test gets a new manager initialised with the command rules.
        m_manager.init(CssTranslationInfoRules.cssCommandManagerRules);
    }

    @After
    public void disconnect() {
        m_manager.destroy();
        m_device.stop();
    }

    @Test
    public void aRequestTheDeviceRefusesGivesTheNakAndItsErrorDataThroughTheServiceMultiplexer() throws Exception {
        ServiceProtocolMultiplexer multiplexer = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();
        try {
            // Key 2005 is the open the device refuses; it goes through the multiplexer rather than
            // this test's manager.
            DataObject result = multiplexer.process(openStatusSession(2005));

            assertEquals(-262145, result.getError());
            assertEquals(FspResponder.ERROR_UNSUPPORTED_SESSION, result.getParameterValue("ErrorData"));
            // The refusal hands back the same translation table object that the request carried.
            assertSame(STATUS_SESSION, result.getParameterValue("TranslationInfo"));
            assertFalse(fspLabelShown());
        } finally {
            // Closes the FSP ports the multiplexer opened, even when an assertion fails.
            multiplexer.closeOpenFSPPorts();
        }
    }

    @Test
    public void aLostKeepAliveClosesTheSession() throws Exception {
        // Key 2003 is the open the device accepts, with error 0.
        DataObject open = openStatusSession(2003);
        assertEquals(0, m_manager.doOperation(open).getError());
        // The pipe is read before the device stops, so the session's error can arrive through it.
        readPipe(open);

        m_device.stop();

        // Skips real time data until something else arrives, waiting up to 25 seconds in all for
        // the keep-alive loss.
        Object error = nextNotRealTimeData(25);
        assertTrue("no error but " + error, error instanceof RealTimeDataObject);
        assertEquals(-262160, ((RealTimeDataObject) error).getError());
        // After the error the pipe ends within 5 seconds.
        assertEquals(END, nextNotRealTimeData(5));
        assertFalse(fspLabelShown());
        // With the session closed, a status request gets error -20.
        assertEquals(-20, m_manager.doOperation(dataObject(3001, "status", new String[] { "txPower" })).getError());
    }

    private static DataObject openStatusSession(int key) {
        DataObject open = dataObject(key, "status",
                new String[] { "sessionType", "sessionId", "port", "TranslationInfo", "realTimeDataPipe" });
        open.setParameterValue("TranslationInfo", STATUS_SESSION);
        open.setParameterValue("realTimeDataPipe", new PipedInputStream());
        return open;
    }

    /** Reads the pipe of an opened session as the service screen does. */
    private void readPipe(final DataObject open) {
        Thread reader = new Thread(() -> {
            try (ObjectInputStream in = new ObjectInputStream((PipedInputStream) open.getParameterValue("realTimeDataPipe"))) {
                while (true) {
                    m_received.add(in.readObject());
                }
            } catch (EOFException e) {
                m_received.add(END);
            } catch (Exception e) {
                m_received.add(e);
            }
        }, "application pipe reader");
        // Daemon, so a pipe that never ends does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    private Object nextNotRealTimeData(int seconds) throws InterruptedException {
        // The deadline is fixed once, so skipping items never extends the total wait; once time is
        // up poll gives null, which ends the loop.
        long end = System.currentTimeMillis() + seconds * 1000L;
        Object next;
        do {
            next = m_received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        } while (next instanceof FspRealTimeDataObject);
        return next;
    }

    private static DataObject dataObject(int key, String session, String[] names) {
        DataObject dataObject = new DataObject();
        dataObject.setProtocolKey(key);
        dataObject.setSessionName(session);
        dataObject.addParameterNameArray(names);
        // Every parameter is typed byte[] and starts with a null value.
        String[] types = new String[names.length];
        Arrays.fill(types, "byte[]");
        dataObject.addParameterTypeArray(types);
        dataObject.addParameterValueArray(new Object[names.length]);
        return dataObject;
    }

    private static boolean fspLabelShown() {
        // True while the status bar's FSP protocol label is enabled.
        return EngineUtilities.getMainApplicationWindow().getStatusBar().isProtocolEnabled(UIStatusBar.FSP);
    }
}
