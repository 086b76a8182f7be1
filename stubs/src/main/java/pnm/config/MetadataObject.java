/*
 * Stand-in for the PNM engine (not the engine itself): the common part of the
 * engine's metadata objects. An object holds the attributes of the XML element
 * it was read from; the objects of a kind are kept in load order by their key,
 * and an element read again for a key already known adds its attributes to
 * the object of that key.
 */
package pnm.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A metadata object: named attributes, a key, and the registry of the objects
 * of each kind.
 */
public abstract class MetadataObject {

    /** The objects of each kind, by key, in load order. */
    private static final Map<Class<?>, Map<String, MetadataObject>> c_instances =
            new HashMap<Class<?>, Map<String, MetadataObject>>();

    private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();

    /**
     * Reads the object from an element: its attributes, added to those it has.
     *
     * @param element the element
     * @param file the file it was read from
     */
    public void load(Element element, File file) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            m_attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
    }

    /** @return the key of the object among the objects of its kind */
    public abstract String getKey();

    /** @return the class the objects of this kind are kept under */
    protected Class<?> getKind() {
        return getClass();
    }

    /**
     * @param name name of an attribute
     * @return its value, null when the object has none
     */
    public String get(String name) {
        return m_attributes.get(name);
    }

    /**
     * @param name name of an attribute
     * @param value its value
     */
    public void set(String name, String value) {
        m_attributes.put(name, value);
    }

    /**
     * @param name name of an attribute
     * @param missing value when the object has none or it is not a number
     * @return its value as a number
     */
    protected int getInt(String name, int missing) {
        return parseInt(get(name), missing);
    }

    /**
     * @param number a number, may be null
     * @param missing value when it is null or not a number
     * @return the number
     */
    protected static int parseInt(String number, int missing) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return missing;
        }
    }

    /**
     * Keeps an object under its key; when one is kept there already, the
     * element is read into that one instead.
     *
     * @param object the object, loaded from the element
     * @param element the element
     * @param file the file it was read from
     */
    public static synchronized void register(MetadataObject object, Element element, File file) {
        Map<String, MetadataObject> kind = kind(object.getKind());
        MetadataObject known = kind.get(object.getKey());
        if (known != null && known != object) {
            known.load(element, file);
        } else {
            kind.put(object.getKey(), object);
        }
    }

    /**
     * Keeps an object under its key, in place of one kept there.
     *
     * @param object the object
     */
    public static synchronized void register(MetadataObject object) {
        kind(object.getKind()).put(object.getKey(), object);
    }

    /**
     * @param <T> the kind
     * @param type class the objects are kept under
     * @return its objects in load order (a copy)
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Enumeration<T> getInstances(Class<T> type) {
        return (Enumeration<T>) Collections.enumeration(new ArrayList<MetadataObject>(kind(type).values()));
    }

    /**
     * @param <T> the kind
     * @param type class the objects are kept under
     * @param key a key
     * @return its object, null when none
     */
    public static synchronized <T> T getByKey(Class<T> type, String key) {
        return type.cast(kind(type).get(key));
    }

    /**
     * Forgets the objects of kinds.
     *
     * @param types classes the objects are kept under
     */
    public static synchronized void clear(Class<?>... types) {
        for (Class<?> type : types) {
            kind(type).clear();
        }
    }

    /**
     * @param parts parts of a key
     * @return the key made of them
     */
    protected static String key(Object... parts) {
        StringBuilder key = new StringBuilder();
        for (Object part : parts) {
            if (key.length() > 0) {
                key.append('|');
            }
            key.append(part);
        }
        return key.toString();
    }

    private static Map<String, MetadataObject> kind(Class<?> type) {
        Map<String, MetadataObject> kind = c_instances.get(type);
        if (kind == null) {
            kind = new LinkedHashMap<String, MetadataObject>();
            c_instances.put(type, kind);
        }
        return kind;
    }
}
