package css.core.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.screens.tools.ScreenTestSupport;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.service.RealTimeDataObject;

import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SNMP traps over SNMPv3: CSS, connected as MotoCSS, registers as a trap
 * receiver with the device stand-in and gets the trap it sends when its state
 * changes (the SNMPv1 traps of a screen are in RealTimeDataTest).
 */
public class TrapSessionTest {

    /**
     * Instance OID the test sets to change the device state.
     */
    private static final String DEVICE_STATE = ".1.3.6.1.4.1.161.3.5.1.2.0";

    @BeforeClass
    public static void connect() throws Exception {
        // ScreenTestSupport.connect only sets the connection type, device address and state, so
        // the local interface address is filled in separately below.
        ScreenTestSupport.connect();
        // the local interface the Ethernet connect finds
        ConnectionInfoObject.setLocalInterfaceIpAddress(
                DeviceInterfaceFactory.getConnectionObject("ethernet").findActiveLocalInterface());
    }

    @AfterClass
    public static void disconnect() {
        ScreenTestSupport.disconnect();
    }

    @Test
    public void anSnmpv3TrapArrivesAfterRegistration() throws Exception {
        // connected as MotoCSS, the SNMPv3 trap session registers
        assertTrue(new ConnectionService.UsmConnector("MotoCSS", "3", "MotoCSS.auth1".getBytes("US-ASCII"),
                "MotoCSS.priv1".getBytes("US-ASCII")).call().booleanValue());
        // The finally block restores the SNMPv3 connection info even when the trap check fails, so
        // this user connection does not carry into other tests.
        try {
            receivesTheTrapOfAStateChange("2");
        } finally {
            ConnectionService.restoreSnmpv3ConnectionInfo();
        }
    }

    private static void receivesTheTrapOfAStateChange(String state) throws Exception {
        PipedInputStream pipe = new PipedInputStream();
        DataObject start = new DataObject();
        start.setProtocolKey(SnmpInterface.START_TRAP_SESSION);
        start.addParameterNameArray(new String[] {"trapPipe"});
        start.addParameterTypeArray(new String[] {"PipedInputStream"});
        start.addParameterValueArray(new Object[] {pipe});
        // The session gets its pipe as a single named parameter, and an error code of 0 from
        // process means it started.
        assertEquals(0, ProtocolMultiplexer.getCoreProtocolMultiplexer().process(start).getError());

        BlockingQueue<Object> traps = new LinkedBlockingQueue<Object>();
        Thread reader = new Thread(() -> {
            // Building the ObjectInputStream reads the stream header, so it blocks until the
            // session writes to the pipe and must run off the test thread.
            try (ObjectInputStream in = new ObjectInputStream(pipe)) {
                while (true) {
                    traps.add(in.readObject());
                }
            } catch (Exception e) {
                // Any failure, including the end of the stream when the session closes, ends the
                // loop and is queued as the exception itself, so the cast below then fails instead
                // of the poll timing out.
                traps.add(e);
            }
        });
        // Daemon, so a reader still blocked on the pipe does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();

        // the device changes its state
        assertEquals(0, ScreenTestSupport.set(new String[] {DEVICE_STATE}, new byte[] {2}, new Object[] {state}));
        Object trap = traps.poll(10, TimeUnit.SECONDS);
        assertNotNull("no trap", trap);
        assertEquals(state, String.valueOf(((RealTimeDataObject) trap).getValue("nmaDeviceState")));

        DataObject close = new DataObject();
        close.setProtocolKey(SnmpInterface.CLOSE_TRAP_SESSION);
        assertEquals(0, ProtocolMultiplexer.getCoreProtocolMultiplexer().process(close).getError());
    }
}
