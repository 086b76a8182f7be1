package css.core.deviceifcfactory;

import css.core.appservices.cs.ci.ConnectionInterface;
import css.core.appservices.cs.ci.NMADeviceObject;
import css.core.appservices.cs.ci.SerialDeviceObject;
import css.core.appservices.das.DataAcquisitionInterface;
import css.core.appservices.fas.fai.ArchivingInterface;
import css.core.appservices.fas.fai.CplArchive;
import css.core.appservices.mas.MetadataAcquisitionInterface;
import css.core.util.CSSException;
import css.core.util.CssLogger;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * DeviceInterfaceFactory makes the objects that serve a device on a
 * connection, as the recipe file names them, and keeps those of the current
 * device.
 */
public final class DeviceInterfaceFactory {

    private static final CssLogger LOG = CssLogger.getCssLogger(DeviceInterfaceFactory.class);

    private static DeviceInterfaceObject c_current = null;
    private static String c_currentDeviceName = null;
    private static final Map<String, ConnectionInterface> c_connections = new Hashtable<String, ConnectionInterface>();

    private DeviceInterfaceFactory() {
    }

    /**
     * @param connectionType "ethernet" or "serial"
     * @return the generic connection object of the connection type, the same
     *         object on each call
     * @throws CSSException for another connection type
     */
    public static synchronized ConnectionInterface getConnectionObject(String connectionType) throws CSSException {
        ConnectionInterface connection = c_connections.get(connectionType);
        if (connection == null) {
            if ("ethernet".equalsIgnoreCase(connectionType)) {
                connection = new NMADeviceObject();
            } else if ("serial".equalsIgnoreCase(connectionType)) {
                connection = new SerialDeviceObject();
            } else {
                throw new CSSException(true, "Invalid Connection Type");
            }
            c_connections.put(connectionType, connection);
        }
        return connection;
    }

    /**
     * @param connectionType "ethernet" or "serial"
     * @param deviceType a device type
     * @return the connection object the recipe names for the device, or the
     *         generic one of the connection type
     * @throws CSSException when it cannot be made
     */
    public static ConnectionInterface getConnectionObject(String connectionType, String deviceType)
            throws CSSException {
        return getConnectionObject(new RecipeFileManager(), connectionType, deviceType);
    }

    /**
     * @param recipe the recipe file, read
     * @param connectionType "ethernet" or "serial"
     * @param deviceType a device type
     * @return the connection object the recipe names for the device, or the
     *         generic one of the connection type
     * @throws CSSException when it cannot be made
     */
    private static ConnectionInterface getConnectionObject(RecipeFileManager recipe, String connectionType,
            String deviceType) throws CSSException {
        String className = recipe.getClassName(deviceType, interfaceType(connectionType), "connection");
        return className == null ? getConnectionObject(connectionType)
                : (ConnectionInterface) instantiate(className);
    }

    /**
     * @param connectionType "ethernet" or "serial"
     * @return the connection object of the current device when it is reached
     *         through that connection type, else the generic one
     * @throws CSSException for another connection type
     */
    public static ConnectionInterface getCurrentConnectionObject(String connectionType) throws CSSException {
        DeviceInterfaceObject current = c_current;
        if (current != null && current.getConnectionObject() != null
                && current.getConnectionObject().getClass() == getConnectionObject(connectionType).getClass()) {
            return current.getConnectionObject();
        }
        return getConnectionObject(connectionType);
    }

    /**
     * Makes the objects that serve a device on a connection type, as the
     * recipe names them, and makes them current.
     *
     * @param deviceType the device type
     * @param connectionType "ethernet" or "serial"
     * @throws CSSException when the recipe has no entry for them or a class cannot be made
     */
    public static void initializeInterfaceObjects(String deviceType, String connectionType) throws CSSException {
        LOG.enter("initializeInterfaceObjects", deviceType, connectionType);
        RecipeFileManager recipe = new RecipeFileManager();
        String interfaceType = interfaceType(connectionType);
        String metadataClass = recipe.getClassName(deviceType, interfaceType, "metadata");
        if (metadataClass == null) {
            throw new CSSException(true, "unable_to_get_metadata_because_of_invalid_device_name");
        }
        String dataClass = recipe.getClassName(deviceType, interfaceType, "data");
        setDeviceInterfaceObject(new DeviceInterfaceObject(deviceType,
                getConnectionObject(recipe, connectionType, deviceType),
                (MetadataAcquisitionInterface) instantiate(metadataClass),
                dataClass == null ? null : (DataAcquisitionInterface) instantiate(dataClass)));
        LOG.exit("initializeInterfaceObjects");
    }

    /**
     * @return the device types by connection type ("ethernet", "serial")
     * @throws CSSException when the recipe file cannot be read
     */
    public static Hashtable<String, Vector<String>> getDevicesByConnectionType() throws CSSException {
        return new Hashtable<String, Vector<String>>(new RecipeFileManager().getDevicesByConnectionType());
    }

    /** @return the objects of the current device, null when none */
    public static synchronized DeviceInterfaceObject getDeviceInterfaceObject() {
        return c_current;
    }

    /** @param current the objects of the current device, null for none */
    public static synchronized void setDeviceInterfaceObject(DeviceInterfaceObject current) {
        c_current = current;
        c_currentDeviceName = current == null ? null : current.getDeviceName();
    }

    /**
     * @return the type of the current device
     * @throws CSSException when there is no current device
     */
    public static synchronized String getCurrentDeviceName() throws CSSException {
        if (c_currentDeviceName == null) {
            throw new CSSException(true, "unable_to_get_metadata_because_of_invalid_device_name");
        }
        return c_currentDeviceName;
    }

    /** @param deviceName the type of the current device */
    public static synchronized void setCurrentDeviceName(String deviceName) {
        c_currentDeviceName = deviceName;
    }

    /**
     * @return the metadata acquisition object of the current device
     * @throws CSSException when there is no current device
     */
    public static MetadataAcquisitionInterface getCurrentMetadataAcquisitionObject() throws CSSException {
        DeviceInterfaceObject current = getDeviceInterfaceObject();
        if (current == null || current.getMetadataAcquisitionObject() == null) {
            throw new CSSException(true, "unable_to_determine_device_metadata_information");
        }
        return current.getMetadataAcquisitionObject();
    }

    /**
     * @return the data acquisition object of the current device
     * @throws CSSException when there is none
     */
    public static DataAcquisitionInterface getCurrentDataAcquisitionObject() throws CSSException {
        DeviceInterfaceObject current = getDeviceInterfaceObject();
        if (current == null || current.getDataAcquisitionObject() == null) {
            throw new CSSException(true, "no_data_defined_for_device");
        }
        return current.getDataAcquisitionObject();
    }

    /**
     * @param deviceType a device type
     * @return the archiving object of its codeplugs
     * @throws CSSException when it cannot be made
     */
    public static ArchivingInterface getArchivingObject(String deviceType) throws CSSException {
        return new CplArchive();
    }

    private static String interfaceType(String connectionType) {
        return "serial".equalsIgnoreCase(connectionType) ? RecipeFileManager.SERIAL_INTERFACE
                : RecipeFileManager.ETHERNET_INTERFACE;
    }

    private static Object instantiate(String className) throws CSSException {
        try {
            return Class.forName(className).newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            LOG.error("instantiate - " + className, e);
            throw new CSSException(true, "unable_to_establish_connection");
        }
    }
}
