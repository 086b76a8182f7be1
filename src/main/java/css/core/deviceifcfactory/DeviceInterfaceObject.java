package css.core.deviceifcfactory;

import css.core.appservices.cs.ci.ConnectionInterface;
import css.core.appservices.das.DataAcquisitionInterface;
import css.core.appservices.mas.MetadataAcquisitionInterface;

/**
 * DeviceInterfaceObject holds the objects that serve the current device on
 * the current connection: its connection, metadata acquisition and data
 * acquisition objects, and the device name.
 */
public class DeviceInterfaceObject {

    private final String m_deviceName;
    private final ConnectionInterface m_connection;
    private final MetadataAcquisitionInterface m_metadataAcquisition;
    private final DataAcquisitionInterface m_dataAcquisition;

    /**
     * @param deviceName the device type
     * @param connection its connection object
     * @param metadataAcquisition its metadata acquisition object
     * @param dataAcquisition its data acquisition object, null when it has none
     */
    public DeviceInterfaceObject(String deviceName, ConnectionInterface connection,
            MetadataAcquisitionInterface metadataAcquisition, DataAcquisitionInterface dataAcquisition) {
        m_deviceName = deviceName;
        m_connection = connection;
        m_metadataAcquisition = metadataAcquisition;
        m_dataAcquisition = dataAcquisition;
    }

    /** @return the device type */
    public String getDeviceName() {
        return m_deviceName;
    }

    /** @return the connection object */
    public ConnectionInterface getConnectionObject() {
        return m_connection;
    }

    /** @return the metadata acquisition object */
    public MetadataAcquisitionInterface getMetadataAcquisitionObject() {
        return m_metadataAcquisition;
    }

    /** @return the data acquisition object, null when the device has none */
    public DataAcquisitionInterface getDataAcquisitionObject() {
        return m_dataAcquisition;
    }
}
