/*
 * Stand-in for the PNM engine (not the engine itself): the metadata of a
 * configuration field. Read from the ConfigurationFields elements of the
 * object bundles (field_name, display and the AttributeType child: type
 * name, data type, presentation, style, and its StringAttributeType,
 * IntegerAttributeType (min_value, max_value) or EnumFieldType (EnumList,
 * EnumValue value/label) child) and of the device's configuration file
 * (label, help, default_value, the SNMP mapping object_type_name, version,
 * attribute_name, and enabled_by "field=value|value").
 */
package pnm.config.configmetadata;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pnm.config.MetadataObject;
import pnm.config.core.StringAttributeType;

/**
 * A configuration field: how it is shown, checked, defaulted and mapped.
 */
public class ConfigurationFields extends MetadataObject {

    /** Kind of the attribute type of a field holding text. */
    public static final String STRING_TYPE = "StringAttributeType";
    /** Kind of the attribute type of a field holding a number. */
    public static final String INTEGER_TYPE = "IntegerAttributeType";
    /** Kind of the attribute type of a field choosing one of a list. */
    public static final String ENUM_TYPE = "EnumFieldType";

    private String m_attributeType = null;
    private String m_typeKind = STRING_TYPE;
    private int m_style = 0;
    private Integer m_minValue = null;
    private Integer m_maxValue = null;
    private final Map<String, String> m_enumValues = new LinkedHashMap<String, String>();

    /**
     * @param fieldName name of a field
     * @return its metadata, null when none
     */
    public static ConfigurationFields getByKeys(String fieldName) {
        return getByKey(ConfigurationFields.class, fieldName);
    }

    @Override
    public void load(Element element, File file) {
        super.load(element, file);
        for (Node type = element.getFirstChild(); type != null; type = type.getNextSibling()) {
            if (type instanceof Element && "AttributeType".equals(type.getNodeName())) {
                loadType((Element) type);
            }
        }
    }

    @Override
    public String getKey() {
        return get_field_name();
    }

    /** @return name of the field */
    public String get_field_name() {
        return get("field_name");
    }

    /** @return 1 when the field is shown, 0 when hidden */
    public int get_display() {
        return getInt("display", 1);
    }

    /** @return the value of a field the configuration does not give */
    public String get_default_value() {
        return get("default_value");
    }

    /** @return the object type the field belongs to in the SNMP mapping */
    public String get_object_type_name() {
        return get("object_type_name");
    }

    /** @return the metadata version of the mapping */
    public String get_version() {
        return get("version");
    }

    /** @return the attribute of the object type the field is */
    public String get_attribute_name() {
        return get("attribute_name");
    }

    /** @return the text shown for the field */
    public String getLabel() {
        return get("label") != null ? get("label") : get_field_name();
    }

    /** @return the context help of the field, null when none */
    public String getHelp() {
        return get("help");
    }

    /** @return name of the field's attribute type (the key of its StringAttributeType) */
    public String getAttributeType() {
        return m_attributeType;
    }

    /** @return whether the field is shown but not edited (ui_style 1) */
    public boolean isReadOnly() {
        return m_style == 1;
    }

    /** @return the values of a list field and their labels, in order; empty for other fields */
    public Map<String, String> getEnumValues() {
        return Collections.unmodifiableMap(m_enumValues);
    }

    /**
     * @param internalValue a value of the field
     * @return the text shown for it: the label of a list value, else the value
     */
    public String toActual(String internalValue) {
        String label = m_enumValues.get(internalValue);
        return label != null ? label : internalValue;
    }

    /**
     * @param actualValue a text shown for the field
     * @return its value: the value of a list label, else the text
     */
    public String toInternal(String actualValue) {
        for (Map.Entry<String, String> value : m_enumValues.entrySet()) {
            if (value.getValue().equals(actualValue)) {
                return value.getKey();
            }
        }
        return actualValue;
    }

    /** @return name of the field whose value enables this one, null when none */
    public String getEnablingField() {
        String rule = get("enabled_by");
        return rule == null || rule.indexOf('=') < 0 ? null : rule.substring(0, rule.indexOf('=')).trim();
    }

    /**
     * @param enablingValue value of the enabling field
     * @return whether that value enables this field
     */
    public boolean isEnabledBy(String enablingValue) {
        String rule = get("enabled_by");
        StringTokenizer values = new StringTokenizer(rule.substring(rule.indexOf('=') + 1), "|");
        while (values.hasMoreTokens()) {
            if (values.nextToken().trim().equals(enablingValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a value against the attribute type of the field.
     *
     * @param value the value
     * @return whether it is valid
     */
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        if (ENUM_TYPE.equals(m_typeKind)) {
            return m_enumValues.containsKey(value);
        }
        if (INTEGER_TYPE.equals(m_typeKind)) {
            try {
                long number = Long.parseLong(value.trim());
                return (m_minValue == null || number >= m_minValue) && (m_maxValue == null || number <= m_maxValue);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        StringAttributeType limits = m_attributeType == null ? null : StringAttributeType.getByKeys(m_attributeType);
        if (limits != null) {
            String disallowed = limits.get_disallow_char_set();
            return value.length() >= limits.get_min_length() && value.length() <= limits.get_max_length()
                    && (disallowed == null || disallowed.isEmpty() || !containsAny(value, disallowed));
        }
        return true;
    }

    private void loadType(Element type) {
        m_attributeType = type.getAttribute("attribute_type");
        m_style = parseInt(type.getAttribute("ui_style"), 0);
        for (Node kind = type.getFirstChild(); kind != null; kind = kind.getNextSibling()) {
            if (kind instanceof Element) {
                Element kindElement = (Element) kind;
                m_typeKind = kindElement.getNodeName();
                if (INTEGER_TYPE.equals(m_typeKind)) {
                    m_minValue = kindElement.hasAttribute("min_value") ? parseInt(kindElement.getAttribute("min_value"), 0) : null;
                    m_maxValue = kindElement.hasAttribute("max_value") ? parseInt(kindElement.getAttribute("max_value"), 0) : null;
                } else if (ENUM_TYPE.equals(m_typeKind)) {
                    loadEnumList(kindElement);
                }
            }
        }
    }

    /** Reads the default list of a list field (the first one when none matches). */
    private void loadEnumList(Element enumType) {
        m_enumValues.clear();
        String defaultList = enumType.getAttribute("default_enum_list");
        Element chosen = null;
        for (Node list = enumType.getFirstChild(); list != null; list = list.getNextSibling()) {
            if (list instanceof Element && "EnumList".equals(list.getNodeName())) {
                if (chosen == null || defaultList.equals(((Element) list).getAttribute("list_id"))) {
                    chosen = (Element) list;
                }
            }
        }
        for (Node value = chosen == null ? null : chosen.getFirstChild(); value != null; value = value.getNextSibling()) {
            if (value instanceof Element && "EnumValue".equals(value.getNodeName())) {
                m_enumValues.put(((Element) value).getAttribute("value"), ((Element) value).getAttribute("label"));
            }
        }
    }

    private static boolean containsAny(String value, String characters) {
        for (int i = 0; i < characters.length(); i++) {
            if (value.indexOf(characters.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
