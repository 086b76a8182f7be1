/*
 * Stand-in for the PNM engine (not the engine itself): reads metadata files
 * into metadata objects. A "metaobjs" file (properties) names, per XML element
 * name, the class of the objects made from such elements; every element of
 * the metadata file with such a name, at any depth, becomes an object of that
 * class, kept under its key (an element read again for a key already known
 * adds to the object of that key).
 */
package pnm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pnm.config.MetadataObject;

/**
 * Loads metadata objects from XML.
 */
public final class PnmXMLHandler {

    private PnmXMLHandler() {
    }

    /**
     * Reads a metadata file.
     *
     * @param metaObjsFile the properties file naming the class of each element
     * @param metadataFile the metadata file
     * @return whether it was read
     */
    public static boolean readMetaData(String metaObjsFile, String metadataFile) {
        Properties classes = new Properties();
        try (InputStream in = new FileInputStream(metaObjsFile)) {
            classes.load(in);
            File file = new File(metadataFile);
            read(PnmDocumentBuilder.getDocumentBuilder().parse(file).getDocumentElement(), classes, file);
            return true;
        } catch (Exception | LinkageError e) {
            Audit.error("PnmXMLHandler", "Cannot read the metadata " + metadataFile + " (" + metaObjsFile + "): " + e);
            return false;
        }
    }

    private static void read(Element element, Properties classes, File file) throws ReflectiveOperationException {
        String className = classes.getProperty(element.getNodeName());
        if (className != null) {
            MetadataObject object = (MetadataObject) Class.forName(className.trim()).newInstance();
            object.load(element, file);
            MetadataObject.register(object, element, file);
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                read((Element) child, classes, file);
            }
        }
    }
}
