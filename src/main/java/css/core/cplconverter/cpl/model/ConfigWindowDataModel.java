/*
 * Builds the root of a tree model from a codeplug archive, holding its windows by key in
 * unmarshalled order, together with a nested loader that produces it. ConfigurationLoader.load
 * extracts param.xml into a temporary directory for the codeplug and unmarshals the windows from
 * it. It then reads deviceType and MetadataVersion from archive.properties and unpacks the
 * matching cached metadata archive. Finally it injects each window's field configuration and loads
 * translator classes through a class loader rooted at that metadata. getChildItems reads the
 * translators map, so a model is ready for tree use only after load has run loadModelProperties.
 * The progress listener is polled between steps and can end loading early with a null result.
 */
package css.core.cplconverter.cpl.model;

import css.core.appservices.mas.MaiConfigurationFile;
import css.core.cplconverter.MetadataClassLoader;
import css.core.cplconverter.cpl.Loader;
import css.core.cplconverter.cpl.LoadingModelException;
import css.core.cplconverter.cpl.ModelLoader;
import css.core.cplconverter.cpl.ProgressListener;
import css.core.cplconverter.cpl.model.adapter.InternalWindowAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.io.DiskCache;
import css.core.util.ConvertDeviceNameUtilities;
import css.core.util.CssLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.util.PnmZip;
import pnm.util.Translator;
import pnm.util.path.PathConstants;
import pnm.util.resourcebundle.LangProperty;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ConfigWindowData")
public class ConfigWindowDataModel extends TreeItemImpl {

	/**
	 * Maps window keys to translator instances. It stays null until loadModelProperties runs,
	 * which sets it to an empty map before reading, so a failed properties load leaves windows
	 * untranslated instead of leaving the map null.
	 */
	@XmlTransient
	private Map<String, TreeItemTranslator> TRANSLATORS;

	@XmlTransient
	private static final CssLogger LOG = CssLogger.getCssLogger(ConfigWindowDataModel.class);

	/**
	 * Label of root node
	 */
	@XmlTransient
	private static final String LABEL = "css_027.cpl.diff.model.label.root";

	@XmlTransient
	private String deviceType;
	@XmlTransient
	private String codeplugPath;
	@XmlTransient
	private String version;

	/**
	 * The adapter maps windows by key and flattens them into the root element; the LinkedHashMap
	 * keeps their unmarshalled order, which getChildItems preserves.
	 */
	@XmlPath(".")
	@XmlJavaTypeAdapter(InternalWindowAsMapElement.class)
	private Map<String, InternalWindow> windows = new LinkedHashMap<String, InternalWindow>();

	/**
	 * Instantiates a new {@link ConfigWindowDataModel}; used by JAXB when unmarshalling
	 */
	@SuppressWarnings("unused")
	private ConfigWindowDataModel() {
	}

	@Override
	public String getInternalName() {
		return null;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {

		// A fresh map is built on each call, so the stored windows are never replaced. A window
		// whose key has a translator is swapped for the translator's result, and every other
		// window passes through unchanged.
		Map<String, TreeItem> translatedWindows = new LinkedHashMap<String, TreeItem>();
		for (Map.Entry<String, InternalWindow> windowEntry : windows.entrySet()) {
			TreeItemTranslator translator = TRANSLATORS.get(windowEntry.getKey());
			if (translator != null) {
				translatedWindows.put(windowEntry.getKey(), translator.translate(windowEntry.getValue()));
			} else {
				translatedWindows.put(windowEntry.getKey(), windowEntry.getValue());
			}
		}

		return translatedWindows;
	}

	@Override
	public String getName() {
		// The root shows the metadata version as its name and the device type, converted to its
		// external name, as its value.
		return version;
	}

	@Override
	public String getValue() {
		return ConvertDeviceNameUtilities.convertExternalDeviceName(deviceType);
	}

	@Override
	public String getLabel() {
		return Translator.defaultTranslate(LangProperty.FIELD, LABEL);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only windows take part in hashing, matching equals below.
		result = prime * result + ((windows == null) ? 0 : windows.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConfigWindowDataModel other = (ConfigWindowDataModel) obj;
		// deviceType, codeplugPath, version and translators are ignored, so models loaded from
		// different codeplugs with identical window content compare equal.
		return Objects.equals(windows, other.windows);
	}

	private void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	private void setCodeplugPath(String filePath) {
		this.codeplugPath = filePath;
	}

	public String getCodeplugPath() {
		return codeplugPath;
	}

	private void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Loads objectsDirectory/<internalName>.xml for each window and injects it as that window's
	 * FieldsConfiguration. The declared FileNotFoundException and JAXBException propagate out of
	 * load and abort the whole model.
	 */
	private void linkFieldsConfig(File objectsDirectory) throws FileNotFoundException, JAXBException {
		for (Map.Entry<String, InternalWindow> iw : windows.entrySet()) {
			InternalWindow window = iw.getValue();
			LOG.debug("Loads internal window configuration from metadata for: " + window.getInternalName());
			FieldsConfiguration config = new ModelLoader<FieldsConfiguration>().load(FieldsConfiguration.class, new File(objectsDirectory,
				window.getInternalName() + ".xml"));
			window.injectConfigurations(config);
		}
	}

	/**
	 * Reads model.properties beside this class, where each key is a window key and each value a
	 * translator class name instantiated through the given loader. The null check makes this run
	 * once per model, and entries whose class fails to instantiate are skipped.
	 */
	private void loadModelProperties(ClassLoader CLASS_LOADER) {
		if (TRANSLATORS == null) {
			InputStream in = null;
			TRANSLATORS = new HashMap<String, TreeItemTranslator>();
			try {
				in = this.getClass().getResourceAsStream("model.properties");
				Properties properties = new Properties();
				properties.load(in);

				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					TreeItemTranslator loaded = loadTranslatorByName(entry.getValue().toString(), CLASS_LOADER);
					if (loaded != null) {
						TRANSLATORS.put(entry.getKey().toString(), loaded);
					}
				}
			} catch (Exception e) {
				LOG.error("Could not load model properties.", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LOG.warn("Error occurred during closing model properties file");
					}
				}
			}
		}
	}

	/**
	 * newInstance needs an accessible no-argument constructor. Any reflective failure is logged
	 * and turned into null, which the caller skips.
	 */
	private TreeItemTranslator loadTranslatorByName(String className, ClassLoader classLoader) {
		try {
			return (TreeItemTranslator) classLoader.loadClass(className).newInstance();
		} catch (ReflectiveOperationException e) {
			LOG.error("Could not load instance of class " + className, e);
			return null;
		}
	}

	/**
	 * Responsible for loading model (tree of objects) from Codeplug
	 * file.
	 */
	public static class ConfigurationLoader implements Loader<ConfigWindowDataModel> {

		/**
		 * Name of the metadata directory holding per-window XML files; findObjectsDir matches it
		 * case-insensitively.
		 */
		private static final String WINDOW_TYPES_DIR = "objects";
		/**
		 * Keys read from archive.properties.
		 */
		private static final String DEVICE_TYPE = "deviceType";
		private static final String METADATA_VERSION = "MetadataVersion";

		/** Path for temporary directory */
		private File tmpDir;

		private String codeplugFilePath;

		private ProgressListener listener;

		/**
		 * This enumeration contains names of files present in decompressed codeplug file
		 */
		private enum DataFile {
			/**
			 * Each constant pairs the file name the entry is extracted to with the pattern passed
			 * to PnmZip to select the archive entry.
			 */
			PARAM("param.xml", ".*param.xml"), METEDATA("metadata.zip", ".*_metadata_.*.zip"), ARCHIVE("archive.properties", ".*archive.properties");

			private String name;
			private String pattern;

			private DataFile(String name, String pattern) {
				this.name = name;
				this.pattern = pattern;
			}

		}

		/**
		 * Instantiates a new configuration model loader.
		 *
		 * @param codeplugFilePath
		 *            path in a file system to code plug file, must no be
		 *            {@code null} otherwise an {@link IllegalArgumentException} will be
		 *            thrown
		 */
		public ConfigurationLoader(String codeplugFilePath) {
			super();
			// Defaults to the shared temporary directory. The default listener always returns
			// true, so loading never stops unless another listener is set.
			this.tmpDir = new File(PathConstants.CSS_TEMPDIR_CHAIN.toString());
			this.listener = () -> {
				return true;
			};

			if (codeplugFilePath == null) {
				throw new IllegalArgumentException("File path is null!");
			}
			this.codeplugFilePath = codeplugFilePath;
		}

		/**
		 * Setting temporary directory.
		 *
		 * @param tmpDirPath
		 *            path for temporary directory, must not be {@code null} otherwise an
		 *            {@link IllegalArgumentException} will be thrown
		 * @return instance of {@link ConfigurationLoader}
		 */
		public ConfigurationLoader setTemporaryDirectory(String tmpDirPath) {
			if (tmpDirPath == null) {
				throw new IllegalArgumentException("Directory path is null!");
			}

			this.tmpDir = new File(tmpDirPath);
			return this;
		}

		/*
		 * (non-Javadoc)
		 * @see css.core.cplconverter.cpl.Loader#addProgressListener(css.core.cplconverter.cpl.ProgressListener)
		 */
		@Override
		public void addProgressListener(ProgressListener listener) {
			// Replaces any earlier listener rather than adding one; passing null turns off the
			// stop checks in shouldStopLoading.
			this.listener = listener;
		}

		@Override
		public String getDeviceVersion() throws IOException, LoadingModelException {
			// Extracts only archive.properties, not param.xml, so the version can be read without
			// loading the model.
			File dir = prepareEnv(codeplugFilePath);

			Properties prop = loadProperties(codeplugFilePath, dir);

			return prop.getProperty(METADATA_VERSION);
		}

		/* (non-Javadoc)
		 * @see css.core.cplconverter.cpl.Loader#getNumberOfSteps()
		 */
		@Override
		public int getNumberOfSteps() {

			// Matches the four shouldStopLoading checks in load, one after each stage.
			return 4;
		}

		/* (non-Javadoc)
		 * @see css.core.cplconverter.cpl.Loader#load()
		 */
		@Override
		public ConfigWindowDataModel load() throws JAXBException, IOException, LoadingModelException {

			// Extracting codeplug
			File dir = uncompressCodePlug(codeplugFilePath);
			// Every early exit returns null, so callers of load must handle a null model when the
			// listener asks to stop.
			if (shouldStopLoading()) {
				return null;
			}

			/*
			 *  Unmarshalling codeplug param.xml
			 */
			ConfigWindowDataModel configModel = new ModelLoader<ConfigWindowDataModel>().load(ConfigWindowDataModel.class, new File(dir, DataFile.PARAM.name));
			if (shouldStopLoading()) {
				return null;
			}

			/*
			 * Finding codeplug MPT type required for decompressing right metadata
			 */
			Properties prop = loadProperties(codeplugFilePath, dir);
			configModel.setDeviceType(prop.getProperty(DEVICE_TYPE));
			configModel.setVersion(prop.getProperty(METADATA_VERSION));
			configModel.setCodeplugPath(codeplugFilePath);
			if (shouldStopLoading()) {
				return null;
			}

			/*
			 * Code plug's metadata decompression
			 */
			File metadataDir = uncompressMetadata(prop, dir);
			if (shouldStopLoading()) {
				return null;
			}
			// Returns null if no directory named objects exists anywhere below the metadata
			// directory.
			File objectsDir = findObjectsDir(metadataDir, WINDOW_TYPES_DIR);

			configModel.linkFieldsConfig(objectsDir);

			// The translator classes come from the unpacked metadata, so the class loader is
			// rooted at the metadata directory URL.
			configModel.loadModelProperties(new MetadataClassLoader(metadataDir.toURI().toURL()));

			return configModel;
		}

		private boolean shouldStopLoading() {
			return listener != null && !listener.nextStepReached();
		}

		/**
		 * Gets the file by path.
		 *
		 * @param path
		 *            path to file in a file system.
		 * @return Abstract path representation
		 *
		 * @throws java.io.FileNotFoundException
		 *             if file not exists
		 */
		private File getFile(String path) throws FileNotFoundException {

			if (path == null) {
				throw new IllegalArgumentException("Xml file path is null");
			}
			File result = new File(path);

			if (!result.exists()) {
				throw new FileNotFoundException(path + " file not exist");
			}

			return result;
		}

		/**
		 * Performs a depth-first search and returns the first match in listFiles order, checking a
		 * directory's name before descending into it. requireNonNull throws a NullPointerException
		 * if start cannot be listed, and null is returned when nothing matches.
		 */
		private File findObjectsDir(File start, String name) {
			for (File sub : Objects.requireNonNull(start.listFiles(File::isDirectory))) {
				if (sub.getName().equalsIgnoreCase(name)) {
					return sub;
				}

				File found = findObjectsDir(sub, name);
				if (found != null) {
					return found;
				}
			}

			return null;
		}

		/**
		 * Prepare environment for card configuration decompression.
		 *
		 * @param codeplugPath
		 *            path to code plug - file in zip format which content should be decompressed
		 *
		 * @return directory which correspond to code plug
		 *
		 * @throws java.io.FileNotFoundException
		 *             if code plug file cannot be found
		 */
		private File prepareEnv(String codeplugPath) throws FileNotFoundException {
			File codeplugFile = getFile(codeplugPath);
			// The directory is named after the codeplug file, for example tmp/radio.cpl for
			// radio.cpl, and is reused on later calls; the mkdirs result is not checked.
			File out = new File(tmpDir, codeplugFile.getName());
			if (!out.exists()) {
				out.mkdirs();
			}
			return out;
		}

		private Properties loadProperties(String codeplugFilePath, File tmpCodeplugDir) throws IOException, LoadingModelException {

			// Any archive.properties left from an earlier run is deleted first, so the file read
			// below is the one just extracted from this codeplug.
			File propFile = new File(tmpCodeplugDir, DataFile.ARCHIVE.name);
			if (propFile.exists()) {
				propFile.delete();
			}
			decompressEntry(codeplugFilePath, DataFile.ARCHIVE.pattern, propFile.getAbsolutePath());
			FileInputStream in = null;
			Properties prop = new Properties();
			try {
				in = new FileInputStream(propFile);
				prop.load(in);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LOG.warn("Error occurred during closing archive properties file");
					}
				}
			}

			return prop;
		}

		private File uncompressCodePlug(String codeplugPath) throws FileNotFoundException, LoadingModelException {
			File dir = prepareEnv(codeplugPath);
			String out = dir.getAbsolutePath();
			decompressEntry(codeplugPath, DataFile.PARAM.pattern, out + File.separatorChar + DataFile.PARAM.name);
			return dir;
		}

		private File uncompressMetadata(Properties prop, File dir) throws LoadingModelException {
			// The device type is mapped to an internal device name, which together with the
			// metadata version selects the cached metadata archive. It is unzipped into the same
			// codeplug directory, and that directory is returned.
			MaiConfigurationFile cardConfiguration = new MaiConfigurationFile(prop.getProperty(DEVICE_TYPE));

			String metadataPath = new DiskCache(cardConfiguration.getInternalDeviceName(), prop.getProperty(METADATA_VERSION)).getMetadataFile();
			if (metadataPath != null) {
				decompress(metadataPath, dir.getAbsolutePath());
			} else {
				throw new LoadingModelException("Could not find proper metadata file");
			}

			return dir;
		}

		/**
		 * Decompresses a single entry from a ZIP file.
		 *
		 * @param in
		 *            path to ZIP file
		 * @param pattern
		 *            pattern of the entry name
		 * @param out
		 *            path of the file the entry should be extracted to
		 * @throws LoadingModelException
		 */
		private void decompressEntry(String in, String pattern, String out) throws LoadingModelException {
			// PnmZip signals failure with a boolean, which is turned into a LoadingModelException
			// naming the pattern and archive.
			if (!PnmZip.unzipFile(in, pattern, out)) {
				throw new LoadingModelException("Could not decompress entry (pattern: " + pattern + ") from file " + in);
			}
		}

		private void decompress(String in, String out) throws LoadingModelException {
			if (!PnmZip.unzip(in, out)) {
				throw new LoadingModelException("Could not decompress from file " + in);
			}
		}
	}
}
