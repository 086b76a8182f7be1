package css.core.io;

import css.core.util.CssLogger;

import java.util.Enumeration;

import pnm.config.configwindow.XField;

/**
 * XmlData reads from the loaded configuration (the values its parameter file,
 * param.xml, is saved with) the values the archive properties show: the
 * device's name and its software download (SWDL) version, from the fields
 * whose internal names end with "DeviceName" and "Swdl".
 */
public class XmlData {

    private static final CssLogger LOG = CssLogger.getCssLogger(XmlData.class);
    private static final String DEVICE_NAME_SUFFIX = "devicename";
    private static final String SWDL_SUFFIX = "swdl";

    private String m_deviceName = "";
    private String m_swdl = "";

    /**
     * Reads the values the loaded configuration holds now; values it lacks are empty.
     */
    public void parseXmlFile() {
        m_deviceName = "";
        m_swdl = "";
        Enumeration<?> fields = XField.getInstances();
        while (fields.hasMoreElements()) {
            XField field = (XField) fields.nextElement();
            String name = field.get_field_name().toLowerCase();
            if (name.endsWith(DEVICE_NAME_SUFFIX)) {
                m_deviceName = field.toActual(field.get_current_value());
            } else if (name.endsWith(SWDL_SUFFIX)) {
                m_swdl = field.toActual(field.get_current_value());
            }
        }
    }

    /** @return the device's name, empty when the configuration has none */
    public String getDeviceName() {
        return m_deviceName;
    }

    /** @return the device's software download version, empty when the configuration has none */
    public String getSwdl() {
        return m_swdl;
    }
}
