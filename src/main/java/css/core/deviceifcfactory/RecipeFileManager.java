package css.core.deviceifcfactory;

import css.core.util.CSSException;
import css.core.util.CssLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pnm.util.PnmDocumentBuilder;
import pnm.util.path.PathConstants;

/**
 * RecipeFileManager reads the device recipe file (recipe.xml in the data
 * folder): for each device type, the connection interfaces it is reached
 * through, the classes that serve it on each interface and the extra
 * parameters of the interface (for Ethernet, the device type OIDs the device
 * reports; the first is also the object id of its application in the version
 * table).
 */
public class RecipeFileManager {

    /** Name of the recipe file in the data folder. */
    public static final String RECIPE_FILE = "recipe.xml";
    /** Interface of Ethernet connections. */
    public static final String ETHERNET_INTERFACE = "EthernetConnectionInterface";
    /** Interface of serial connections. */
    public static final String SERIAL_INTERFACE = "SerialConnectionInterface";

    private static final CssLogger LOG = CssLogger.getCssLogger(RecipeFileManager.class);

    /** Device type, then interface type, to its element. */
    private final Map<String, Map<String, Element>> m_recipes = new LinkedHashMap<String, Map<String, Element>>();

    /**
     * Reads the recipe file.
     *
     * @throws CSSException when it cannot be read
     */
    public RecipeFileManager() throws CSSException {
        File file = new File(PathConstants.CSS_DATADIR_CHAIN.toString(), RECIPE_FILE);
        try {
            Document document = PnmDocumentBuilder.getDocumentBuilder().parse(file);
            NodeList devices = document.getElementsByTagName("device");
            for (int i = 0; i < devices.getLength(); i++) {
                Element device = (Element) devices.item(i);
                Map<String, Element> interfaces = new HashMap<String, Element>();
                NodeList children = device.getElementsByTagName("interface");
                for (int j = 0; j < children.getLength(); j++) {
                    Element child = (Element) children.item(j);
                    interfaces.put(child.getAttribute("type"), child);
                }
                m_recipes.put(device.getAttribute("name"), interfaces);
            }
        } catch (Exception e) {
            LOG.error("RecipeFileManager - cannot read " + file, e);
            throw new CSSException(true, "unable_to_read_recipe_file");
        }
    }

    /**
     * @return the device types by connection type ("ethernet", "serial"), in
     *         the order of the recipe file
     */
    public Map<String, Vector<String>> getDevicesByConnectionType() {
        Map<String, Vector<String>> result = new HashMap<String, Vector<String>>();
        result.put("ethernet", new Vector<String>());
        result.put("serial", new Vector<String>());
        for (Map.Entry<String, Map<String, Element>> recipe : m_recipes.entrySet()) {
            if (recipe.getValue().containsKey(ETHERNET_INTERFACE)) {
                result.get("ethernet").add(recipe.getKey());
            }
            if (recipe.getValue().containsKey(SERIAL_INTERFACE)) {
                result.get("serial").add(recipe.getKey());
            }
        }
        return result;
    }

    /**
     * @param deviceType a device type
     * @param interfaceType an interface type
     * @return the extra parameters of the device on the interface, empty when none
     */
    public List<String> getExtraParams(String deviceType, String interfaceType) {
        List<String> params = new ArrayList<String>();
        Element recipe = getRecipe(deviceType, interfaceType);
        if (recipe != null) {
            NodeList values = recipe.getElementsByTagName("param");
            for (int i = 0; i < values.getLength(); i++) {
                params.add(values.item(i).getTextContent().trim());
            }
        }
        return params;
    }

    /**
     * @param deviceType a device type
     * @param interfaceType an interface type
     * @param role the role of the class: "connection", "metadata" or "data"
     * @return the class name serving the role, null when the recipe names none
     */
    public String getClassName(String deviceType, String interfaceType, String role) {
        Element recipe = getRecipe(deviceType, interfaceType);
        return recipe == null || recipe.getAttribute(role).isEmpty() ? null : recipe.getAttribute(role);
    }

    private Element getRecipe(String deviceType, String interfaceType) {
        Map<String, Element> interfaces = m_recipes.get(deviceType);
        return interfaces == null ? null : interfaces.get(interfaceType);
    }
}
