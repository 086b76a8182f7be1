package css.core.io;

import css.core.util.CssLogger;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pnm.util.PnmDocumentBuilder;
import pnm.util.path.PathConstants;

/**
 * XmlData reads from the current parameter file (param.xml) the values the
 * archive properties show: the device's name and its software download
 * (SWDL) version, from the fields whose internal names end with
 * "DeviceName" and "Swdl".
 */
public class XmlData {

    private static final CssLogger LOG = CssLogger.getCssLogger(XmlData.class);
    private static final String DEVICE_NAME_SUFFIX = "devicename";
    private static final String SWDL_SUFFIX = "swdl";

    private String m_deviceName = "";
    private String m_swdl = "";

    /**
     * Reads the current parameter file; values it lacks are empty.
     */
    public void parseXmlFile() {
        m_deviceName = "";
        m_swdl = "";
        File paramFile = new File(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString());
        if (!paramFile.exists()) {
            return;
        }
        try {
            Document document = PnmDocumentBuilder.getDocumentBuilder().parse(paramFile);
            NodeList fields = document.getElementsByTagName("Fields");
            for (int i = 0; i < fields.getLength(); i++) {
                Element field = (Element) fields.item(i);
                String name = field.getAttribute("internalFieldName").toLowerCase();
                if (name.endsWith(DEVICE_NAME_SUFFIX)) {
                    m_deviceName = field.getAttribute("actualFieldValue");
                } else if (name.endsWith(SWDL_SUFFIX)) {
                    m_swdl = field.getAttribute("actualFieldValue");
                }
            }
        } catch (Exception e) {
            LOG.error("parseXmlFile - cannot read " + paramFile, e);
        }
    }

    /** @return the device's name, empty when the parameter file has none */
    public String getDeviceName() {
        return m_deviceName;
    }

    /** @return the device's software download version, empty when the parameter file has none */
    public String getSwdl() {
        return m_swdl;
    }
}
