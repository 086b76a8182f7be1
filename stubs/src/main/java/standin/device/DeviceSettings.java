/*
 * Stand-in for a radio-network device that is not rebuilt, part of the device stand-in:
 * its settings, read from the settings file in its folder, and the address it listens on.
 */
package standin.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

/**
 * The settings of one device stand-in: the loopback address it listens on, the folder of its data
 * files and the keys of its settings file.
 */
final class DeviceSettings {

    /** Name of the settings file in the device folder. */
    static final String SETTINGS_FILE = "device.properties";

    private final String m_address;
    private final File m_folder;
    private final Properties m_properties = new Properties();

    private DeviceSettings(String address, File folder) {
        m_address = address;
        m_folder = folder;
    }

    /**
     * Reads the settings file of a device folder.
     *
     * @param folder folder holding the settings file and the files it names
     * @param address loopback address the device listens on; never 127.0.0.1
     * @return the settings
     * @throws IOException when the settings file cannot be read
     */
    static DeviceSettings load(File folder, String address) throws IOException {
        InetAddress inet = InetAddress.getByName(address);
        if (!inet.isLoopbackAddress() || "127.0.0.1".equals(inet.getHostAddress())) {
            throw new IllegalArgumentException("The device listens on a loopback address other than 127.0.0.1, not on " + address);
        }
        DeviceSettings settings = new DeviceSettings(inet.getHostAddress(), folder);
        try (InputStream in = new FileInputStream(new File(folder, SETTINGS_FILE))) {
            settings.m_properties.load(in);
        }
        return settings;
    }

    /** @return the numeric loopback address the device listens on */
    String getAddress() {
        return m_address;
    }

    /**
     * @param key key of the settings file
     * @return its value, trimmed
     * @throws IllegalArgumentException when the key is missing
     */
    String get(String key) {
        String value = m_properties.getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("Setting " + key + " is missing in " + new File(m_folder, SETTINGS_FILE));
        }
        return value.trim();
    }

    /**
     * @param key key of the settings file
     * @param defaultValue value when the key is missing
     * @return its value, trimmed, or the default
     */
    String get(String key, String defaultValue) {
        String value = m_properties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    /** @return the settings themselves, not a copy */
    Properties getProperties() {
        return m_properties;
    }

    /**
     * @param key key of the settings file whose value is a path relative to the device folder
     * @return that file
     */
    File file(String key) {
        return new File(m_folder, get(key));
    }
}
