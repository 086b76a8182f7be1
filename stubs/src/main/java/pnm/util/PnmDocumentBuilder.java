/*
 * Stand-in for the PNM engine (not the engine itself): the XML parser the
 * engine shares.
 */
package pnm.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Makes XML document builders.
 */
public final class PnmDocumentBuilder {

    private PnmDocumentBuilder() {
    }

    /**
     * @return a new non-validating document builder
     */
    public static DocumentBuilder getDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
