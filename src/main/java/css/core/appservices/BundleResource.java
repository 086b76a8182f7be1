package css.core.appservices;

import css.core.util.CSSException;
import css.core.util.CssLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class is capable of accessing to the provided bundle and extracting its archived entries.
 *
 */
public class BundleResource implements AutoCloseable {

	private static final CssLogger LOG  = CssLogger.getCssLogger(BundleResource.class);

	private ZipFile resource; // zip file reference

	private static final int BUFFER_SIZE = 1024 * 2;

	/**
	 * Constructor.
	 * 
	 * @param zipFileName String name of the zip file
	 * @throws CSSException if the given zip file is not accessible
	 */
	public BundleResource(final String zipFileName) throws CSSException {
		// avoid NULL parameter
		Objects.requireNonNull(zipFileName);
		// Open the zip file 
		try {
			resource = new ZipFile(zipFileName);
		} catch (IOException | SecurityException e) {				
			LOG.error("Error occurred during accessing to the zip file", e);
			throw new CSSException("unable_to_read_parameter_file_from_archive");
		}
	}

	/**
	 * Closes the archive.
	 */
	@Override
	public void close() {
		try {
			resource.close();
		} catch (IOException e) {
			LOG.error("Error occurred during closing the zip file", e);
		}
	}

	/**
	 * Extracts the first file entry of the archive whose name matches the given
	 * pattern into the specified <tt>destinationDir</tt>.
	 *
	 * @param entryPattern String, pattern of the entry name in the archive
	 * @param destinationDir String destination directory where the file is to be extracted
	 * @return absolute path of the extracted file; NULL if no entry matches or errors occur during extraction
	 */
	public String extract(final String entryPattern, final String destinationDir) {
		// avoid NULL parameters
		Objects.requireNonNull(entryPattern);
		Objects.requireNonNull(destinationDir);

		final Optional<? extends ZipEntry> optional = resource.stream()
				.filter(zipEntry -> !zipEntry.isDirectory() && zipEntry.getName().matches(entryPattern)) // filters only file entries matching the specified pattern
				.findFirst(); // take the first one

		// Is there a matching file?
		// Note that this method allows to extract only the first one
		if (optional.isPresent()) {
			final ZipEntry entry = optional.get();
			final String fileName = normalizeName(entry.getName(), entryPattern);
			return extractEntry(entry, destinationDir, fileName);
		}
		return null;
	}

	/**
	 * Extract the selected zip entry into the specified directory under the given file name.
	 * 
	 * @param zipEntry ZipEntry reference of the Zip tree branch
	 * @param destinationDir String directory where file must be stored
	 * @param fileName String name of the file
	 * @return String absolute path name of the extracted file; NULL if errors occur
	 */
	private String extractEntry(final ZipEntry zipEntry, final String destinationDir, final String fileName) {
		String result = null;
		// These file streams must be automatically closed
		try (BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(createDestinationFile(destinationDir, requireInside(destinationDir, fileName))))) {

			try (BufferedInputStream in = new BufferedInputStream(resource.getInputStream(zipEntry))) {

				// Copy DESTINATION from SOURCE, while SOURCE has data to transfer
				byte[] data = new byte[BUFFER_SIZE];
				int count;
				while ((count = in.read(data)) >= 0) {
					out.write(data, 0, count); // copy to DESTINATION
				}
				out.flush();
				result = new File(destinationDir, fileName).getAbsolutePath(); // file has been copied successfully
			}
		} catch (CSSException | IOException ioe) {
			LOG.error("Error occurred during decompressing the zip entry", ioe);		
		}
		return result;
	}

	/**
	 * Verify that the given file name resolves to a location inside the destination directory.
	 *
	 * @param destinationDir String destination directory
	 * @param fileName String name of the file relative to the destination directory
	 * @return the given file name
	 * @throws CSSException if the file name resolves outside the destination directory
	 * @throws IOException if the paths cannot be resolved
	 */
	private static String requireInside(final String destinationDir, final String fileName) throws CSSException, IOException {
		final File base = new File(destinationDir, ".").getCanonicalFile();
		final File target = new File(destinationDir, fileName).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new CSSException("Entry is outside of the destination directory: " + fileName);
		}
		return fileName;
	}

	/**
	 * Retrieve normalized form of the detected name, i.e. the part of the entry
	 * name matching the pattern, without a possible leading path.
	 * 
	 * @param zipName String complete name of the file of the zip tree
	 * @param entryPattern String the pattern to retrieve the name
	 * @return String normalized name of the file
	 */
	private String normalizeName(final String zipName, final String entryPattern) {
		final Matcher matcher = Pattern.compile(".*(" + entryPattern + ")").matcher(zipName);
		matcher.matches(); // search for a group (containing only the file name) in the input sequence that matches the pattern
		return matcher.group(1); // retrieve the normalized name    
	}

	/**
	 * Create the destination file reference, after having created its parent directories.
	 * 
	 * @param destinationDir String destination directory where the parent tree is to be created 
	 * @param fileName String file to be created
	 * @return the destination file
	 * @throws CSSException if a directory of the destination tree cannot be created
	 */
	private File createDestinationFile(final String destinationDir, final String fileName) throws CSSException {
		final File destinationFile = new File(destinationDir, fileName);
		// Create all parent directories of the destination file
		final File destinationParentFile = destinationFile.getParentFile();
		if (!destinationParentFile.exists()) {
			createDestinationFile(
					destinationParentFile.getAbsoluteFile().getParentFile().getAbsolutePath(), // the parent
					destinationParentFile.getName()); // the destination
			if (!destinationParentFile.mkdir() && !destinationParentFile.isDirectory())
				throw new CSSException("Could not create destination parent directories");
		}
		if (destinationFile.isDirectory()) {
			if (!destinationFile.mkdir())
				throw new CSSException("Could not create destination parent directories");
		}
		return destinationFile;
	}
}
