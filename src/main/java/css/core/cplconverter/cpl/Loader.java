package css.core.cplconverter.cpl;

import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Interface for loading model files from a specified device's base version.
 * 
 *
 * 
 */
public interface Loader<T> {

	/**
	 * Registers a progress listener
	 * 
	 * @param progressListener
	 *            the progress listener
	 */
	void addProgressListener(final ProgressListener progressListener);

	/**
	 * Returns the expected number of reach steps while loading the model
	 * 
	 * @return the number of steps till loading finishes
	 */
	int getNumberOfSteps();

	/**
	 * Returns the device version
	 * 
	 * @return the device version
	 * @throws IOException
	 * 
	 */
	String getDeviceVersion() throws IOException, LoadingModelException;

	/**
	 * Starts the loading process and parse the model
	 * 
	 * @return the parsed model
	 * @throws JAXBException
	 *             if there are problems with JAXB
	 * @throws IOException
	 *             if file system problems occur
	 * @throws LoadingModelException
	 *             if something goes wrong during loading the model 
	 */
	T load() throws JAXBException, IOException, LoadingModelException;
}
