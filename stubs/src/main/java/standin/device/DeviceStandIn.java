/*
 * Stand-in for the radio-network device (base radio, site controller, comparator) that CSS's
 * Ethernet jobs talk to, which is not rebuilt: one small program on a loopback address other than
 * 127.0.0.1 that answers from its data files (stubs/device: settings, MIB file, SFTP folder) and
 * from what was requested of it since it started.
 */
package standin.device;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.VariableBinding;

/**
 * Starts and stops the parts of the device stand-in: its SNMP agent, its SFTP and FTP servers, its FSP side and its serial console.
 * <p>
 * Command line: {@code [--address 127.0.0.2] [--folder stubs/device]}. Tests start it in their own
 * JVM with {@link #start(File, String)} and end it with {@link #stop()}.
 */
public final class DeviceStandIn {

    /** The address the device listens on unless told otherwise. */
    public static final String DEFAULT_ADDRESS = "127.0.0.2";
    /** The device's data folder, relative to the project folder. */
    public static final String DEFAULT_FOLDER = "stubs/device";

    private final List<DevicePart> m_parts = new ArrayList<>();

    private DeviceStandIn() {
    }

    /**
     * Starts every part of the device.
     *
     * @param folder the device's data folder (settings file, MIB file, SFTP folder, host key)
     * @param address the loopback address to listen on, other than 127.0.0.1
     * @return the running device
     * @throws IOException when a data file cannot be read or a port cannot be bound
     */
    public static DeviceStandIn start(File folder, String address) throws IOException {
        return start(folder, address, new Properties());
    }

    /**
     * Starts every part of the device, some of its settings replaced.
     *
     * @param folder the device's data folder (settings file, MIB file, SFTP folder, host key)
     * @param address the loopback address to listen on, other than 127.0.0.1
     * @param settingsReplaced settings that replace those of the settings file
     * @return the running device
     * @throws IOException when a data file cannot be read or a port cannot be bound
     */
    public static DeviceStandIn start(File folder, String address, Properties settingsReplaced) throws IOException {
        DeviceSettings settings = DeviceSettings.load(folder, address);
        settings.getProperties().putAll(settingsReplaced);
        DeviceStandIn device = new DeviceStandIn();
        try {
            Mib mib = Mib.load(settings.file("mib.file"), settings.getProperties());
            final SnmpAgent agent = SnmpAgent.start(settings, mib);
            device.m_parts.add(agent);
            SftpServer sftp = SftpServer.start(settings);
            device.m_parts.add(sftp);
            device.m_parts.add(ClearFtpServer.start(settings, sftp.getWorkFolder()));
            device.m_parts.add(FspResponder.start(settings.getAddress(), name -> fspValue(settings, mib, name)));
            device.m_parts.add(SerialConsole.start(settings.getAddress(), settings.getProperties(), event -> {
                if ("snmpv3.reset".equals(event)) {
                    agent.resetUsers();
                } else if (event.startsWith("security.")) {
                    setService(settings, mib, event.split("="));
                }
            }));
        } catch (IOException | RuntimeException e) {
            device.stop();
            throw e;
        }
        return device;
    }

    /**
     * The value of an FSP parameter: its setting {@code fsp.<name>}, or, when that setting is an
     * OID, the value the MIB holds for it.
     */
    private static String fspValue(DeviceSettings settings, Mib mib, String name) {
        String value = settings.get("fsp." + name, null);
        if (value != null && value.startsWith(".")) {
            org.snmp4j.smi.Variable variable = mib.get(new org.snmp4j.smi.OID(value));
            return variable == null ? null : variable.toString();
        }
        return value;
    }

    /**
     * Sets the object that reports a file transfer service of the device (setting
     * {@code security.SERVICE.oid}): 1 enabled, 2 disabled.
     */
    private static void setService(DeviceSettings settings, Mib mib, String[] serviceAndState) {
        VariableBinding state = new VariableBinding(Mib.parseOid(settings.get(serviceAndState[0] + ".oid")),
                new Integer32("enabled".equals(serviceAndState[1]) ? 1 : 2));
        mib.set(Collections.singletonList(state), Collections.singletonList(1), new ArrayList<>());
    }

    /**
     * Stops every part of the device, the last started first.
     */
    public synchronized void stop() {
        for (int i = m_parts.size() - 1; i >= 0; i--) {
            m_parts.get(i).stop();
        }
        m_parts.clear();
    }

    /**
     * Runs the device until the process ends.
     *
     * @param args {@code [--address ADDRESS] [--folder FOLDER]}
     * @throws Exception when the device cannot start
     */
    public static void main(String[] args) throws Exception {
        String address = DEFAULT_ADDRESS;
        String folder = DEFAULT_FOLDER;
        for (int i = 0; i < args.length; i++) {
            if ("--address".equals(args[i]) && i + 1 < args.length) {
                address = args[++i];
            } else if ("--folder".equals(args[i]) && i + 1 < args.length) {
                folder = args[++i];
            } else {
                System.err.println("Usage: DeviceStandIn [--address " + DEFAULT_ADDRESS + "] [--folder " + DEFAULT_FOLDER + "]");
                System.exit(2);
            }
        }
        DeviceStandIn device = start(new File(folder), address);
        Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
        System.out.println("Device stand-in on " + address + ": SNMP UDP 161, SFTP TCP 22, FTP TCP 21, FSP UDP 1054, serial console\n(the port CSS opens is set by serial.port in " + folder + "/device.properties). Ctrl-C stops it.");
        new CountDownLatch(1).await();
    }
}
