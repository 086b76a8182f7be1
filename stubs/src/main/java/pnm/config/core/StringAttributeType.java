/*
 * Stand-in for the PNM engine (not the engine itself): the limits of a text
 * attribute type. Read from the StringAttributeType child of an AttributeType
 * element of the object bundles (min_length, max_length, disallow_char_set);
 * kept under the attribute_type name of that AttributeType.
 */
package pnm.config.core;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pnm.config.MetadataObject;

/**
 * Length and character limits of a text field type.
 */
public class StringAttributeType extends MetadataObject {

    private String m_typeName = null;

    /**
     * @param attributeType name of an attribute type
     * @return its limits, null when it is not a text type
     */
    public static StringAttributeType getByKeys(String attributeType) {
        return getByKey(StringAttributeType.class, attributeType);
    }

    @Override
    public void load(Element element, File file) {
        super.load(element, file);
        Node parent = element.getParentNode();
        if (m_typeName == null && parent instanceof Element) {
            m_typeName = ((Element) parent).getAttribute("attribute_type");
        }
    }

    @Override
    public String getKey() {
        return m_typeName;
    }

    /** @return the fewest characters of a value */
    public int get_min_length() {
        return getInt("min_length", 0);
    }

    /** @return the most characters of a value */
    public int get_max_length() {
        return getInt("max_length", Integer.MAX_VALUE);
    }

    /** @return the characters a value may not hold, null when none */
    public String get_disallow_char_set() {
        return get("disallow_char_set");
    }
}
