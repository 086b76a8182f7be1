package css.core.util.popup;

import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import pnm.ui.PnmDialog;

public class PopupProperties extends Properties implements CssConstants, CssErrorCodes {

	private static final long serialVersionUID = 1L;
	private final static String CSS_ERROR_FILE = "csserror.txt";

	// Making popupProperties static so the properties file will be
	// loaded only once.
	private static PopupProperties popupProperties = null;
	private static final CssLogger LOG = CssLogger.getCssLogger(PopupProperties.class);
	private static final ReentrantLock lock = new ReentrantLock();

	private PopupProperties() {
	}

	public static PopupProperties getInstance() {
		lock.lock();

		try {
			if (popupProperties == null) {
				popupProperties = new PopupProperties().loadCssErrorCodes();
			}
			return popupProperties;
		} finally {
			lock.unlock();

		}
	}

	private PopupProperties loadCssErrorCodes() {
		try (InputStream resourceAsStream = getClass().getResourceAsStream(CSS_ERROR_FILE)) {
			if (resourceAsStream != null) {
				load(resourceAsStream);
			} else {
				LOG.error("Could not find " + CSS_ERROR_FILE);
				PnmDialog.error(null, "Unable to display messages file: " + CSS_ERROR_FILE);
			}
		} catch (IOException ioe) {
			LOG.error("Could not load " + CSS_ERROR_FILE, ioe);
		}
		return this;
	}

	/**
	 * This method loads the properties file with the message from the pass in
	 * file name(String). This is used for loading other properties files to
	 * grab messages from. The previous messages are retained in the Properties
	 * object.
	 *
	 * @param s
	 *            file name
	 */

	public static int addMessages(String s) {
		lock.lock();
		try {
			return loadOtherErrorCodes(s);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * This routine loads other properties files to grab messages from. The
	 * previous messages are retained.
	 *
	 * @param s
	 *            name of properties file to be loaded
	 * @return 0 if the instance exists (read errors are only logged), else -72
	 */

	private static int loadOtherErrorCodes(final String s) {
		if (popupProperties != null) {
			try (InputStream stream = new FileInputStream(s)) {
				popupProperties.load(stream);
			} catch (final IOException ioe) {
				LOG.error("Could not load ", ioe);
			}
			return 0;
		} else {
			LOG.error("Property/Filename is null");
			return -72;
		}
	}

}
