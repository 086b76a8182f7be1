/*
 * Reads an XML file into an instance of the given JAXB-bound type. The file is checked first. A
 * namespace-aware SAX reader with external entities and external DTD loading turned off then feeds
 * the unmarshaller. Validation events go to a handler that lets parsing go on.
 */
package css.core.cplconverter.cpl;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class for loading a specified type from an XML file.
 * 
 * @param <T> The type to load
 */
public class ModelLoader<T> {

	public T load(final Class<T> type, final File file)
			throws FileNotFoundException, JAXBException {

		// A null or absent file is reported as FileNotFoundException before any JAXB context is
		// built.
		checkFile(file);

		JAXBContext context = JAXBContext.newInstance(type);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		unmarshaller.setEventHandler(new ValidationHandler());
		// parse without resolving external entities
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// JAXB binds elements by namespace, so the reader must report namespaces.
		factory.setNamespaceAware(true);
		try {
			// These three features stop the parser from fetching external entities or DTDs named
			// in the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// The file is passed as a URI string so the configured reader opens it itself, and the
			// result is cast unchecked to T.
			return (T) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(file.toURI().toString())));
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup errors are wrapped so that callers only need to handle JAXBException
			// and FileNotFoundException.
			throw new JAXBException(e);
		}
	}

	private void checkFile(final File file) throws FileNotFoundException {

		if (file == null) {
			throw new FileNotFoundException("The file is null");
		}
		if (!file.exists()) {
			throw new FileNotFoundException("There is no file: "
					+ file.getName());
		}
	}

	private class ValidationHandler implements ValidationEventHandler {

		@Override
		public boolean handleEvent(ValidationEvent event) {
			StringBuilder builder = new StringBuilder(256);
			builder.append("\nEVENT");
			builder.append("\nSEVERITY:  ").append(event.getSeverity());
			builder.append("\nMESSAGE:  ").append(event.getMessage());
			builder.append("\nLINKED EXCEPTION:  ")
					.append(event.getLinkedException());
			builder.append("\nLOCATOR");
			builder.append("\n    LINE NUMBER:  ")
					.append(event.getLocator().getLineNumber());
			builder.append("\n    COLUMN NUMBER:  ")
					.append(event.getLocator().getColumnNumber());
			builder.append("\n    OFFSET:  ").append(
					event.getLocator().getOffset());
			builder.append("\n    OBJECT:  ").append(
					event.getLocator().getObject());
			builder.append("\n    NODE:  ").append(event.getLocator().getNode());
			builder.append("\n    URL:  ").append(event.getLocator().getURL());

			// Returning true tells JAXB to continue unmarshalling after every validation event,
			// whatever its severity.
			return true;
		}
	}
}
