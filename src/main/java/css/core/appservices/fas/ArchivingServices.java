package css.core.appservices.fas;

import css.core.appservices.fas.fai.ArchivePropertiesInterface;
import css.core.appservices.fas.fai.ArchivePropertiesInterfaceManager;
import css.core.appservices.fas.fai.ArchivingInterface;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.VersionObj;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.lock.FileInstanceLocker;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.EngineUtilitiesException;
import pnm.util.ResourceLocker;
import pnm.util.path.PathConstants;

/**
 * This class contains only static methods.  The methods present in this class
 * are used to facilitate model specific implementations.  Only very high
 * level operations are present in this class.
 *
 */
public class ArchivingServices implements CssConstants, CssErrorCodes
{
    /**
     * All state is static and shared by every caller: the current file, its lock name, and the two
     * interfaces.
     */
    private static final CssLogger LOG = CssLogger.getCssLogger(ArchivingServices.class);
	private static final ArchivePropertiesInterfaceManager ARCHIVE_PROPERTIES_MANAGER = new ArchivePropertiesInterfaceManager();
    private static final String BAK = ".bak";
    private static final String SEPARATOR = System.getProperty("file.separator");
    private static final FileFilter archiveFileFilter = new ArchiveFileFilter(ARCHIVE_PROPERTIES_MANAGER);
    /**
     * Starting directory for the file chooser. It is updated to the parent of each file the
     * chooser returns.
     */
    private static String archivePath = PathConstants.CSS_ARCHIVE_CHAIN.toString(); 
	// Archive file
	private static File file = null;
	// Path of the lock file (locked by current application instance if an archive is opened/saved
	private static String lockArchiveFileName = null;
	// The properties interface to the file
	private static ArchivePropertiesInterface archivePropertiesInterface;
	// The archive interface managing the file
	private static ArchivingInterface archivingInterface;

   /**
   * Open the specified archive file
   */
    public static void open() throws CSSException
  {
		// getArchiveFileName overwrites the static file as a side effect. The backup lets a failed
		// open restore the previous file and properties interface.
		ArchiveContext context = backupContext();
		
        String filename;
        try {
			// Returns only once the chosen file exists and its lock is held. Cancelling the dialog
			// throws.
			filename = fileExist(getArchiveFileName("open"), "open");
			// The lower-cased extension, with any trailing .bak stripped, selects the properties
			// implementation. For example, "conf.ABC.bak" selects "abc".
			archivePropertiesInterface = createArchivePropertiesInterface(getFileExtension(filename).toLowerCase());
			archivePropertiesInterface.openProperties(filename);

            // Update archive names
            archivePropertiesInterface.displayProperties("open");
		} catch (CSSException e) {
			restoreContextFromBackup(context);
			throw e;
		}

		// Replaced only after the properties opened. Failures from here on do not restore the
		// context.
		archivingInterface = DeviceInterfaceFactory.getArchivingObject(archivePropertiesInterface.getDeviceType());
		archivingInterface.open(filename);
	}

    /**
     * Save the specified archive file
     */

	public static void save() throws CSSException, EngineUtilitiesException {
		// With no current file, save behaves as saveAs.
		if(file != null){
			String fileExtension = archivingInterface.getArchiveType();
			
			// Appends the archive type when the extension differs, ignoring case. For example,
			// "conf" with type "abc" becomes "conf.abc".
			if (!getFileExtension(file.getName()).equalsIgnoreCase(fileExtension)) {
				file = new File(file.getAbsolutePath()+"."+fileExtension);
			}

			// We need a full path to save the file in a proper way
			String filename = file.getParent()+SEPARATOR+file.getName();
			
			String resourceName = generateResourceNameFromFileName(filename);
			// Uses lockResource, unlike the tryLockResource in saveAs and fileExist.
			ResourceLocker.getInstance().lockResource(resourceName);
            lockArchiveFileName = resourceName;
			// Fill and display the properties before saving the file
			fillAndDisplayProperties("save");
			
			// Runs before the archive is written, as in saveAs.
			EngineUtilities.saveConfigWindowData(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString());

			// Save file
			archivingInterface.save(filename);
		}else{
			saveAs();
		}
	}
	/**
	 * 
	 * Comment : Generates a path to the resource file corresponding to the file passed in 
	 *           as the parameter.
	 *           The resource file name is of the following structure: $n followed by the
	 *           lock file extension, where $n is a calculated checksum value identifying
	 *           the archive file. The path is located in the resources directory.
	 * 
	 * @param fileName - a path to the archive file, may be relative or full path
	 *        this method is capable of transforming either way.
	 * @return a String containing a path to the resource file or null (if an error occurs).
	 */
	private static String generateResourceNameFromFileName(final String fileName)
	{
        String retVal = null;
        
        // A null or empty name yields null.
        if ( null != fileName && 0 < fileName.length())
        {
            File file = new File(fileName);
            try
            {
                // Our algorithm for generating resource file path is as follow:
                // 1. obtain a canonical path for the file (which contains a file name)
                String absolutePath = file.getCanonicalPath();
                // 2. replace backslash and forward slash with underscore
                String lowerCasedAbsolutePath = absolutePath.replace('/', '_').replace('\\', '_');
                // 3. Using CRC32 algorithm to get a checksum value of the new path
                CRC32 crc = new CRC32();
                // getBytes uses the platform default charset, so the checksum depends on it.
                crc.update(lowerCasedAbsolutePath.getBytes());
                // Decimal form of an unsigned 32-bit value, at most 10 digits. A checksum of
                // 3632233996 gives resourcesDir + "3632233996" + lockExtension, appended with no
                // separator.
                String resourceFileName = Long.toString(crc.getValue());
                // 4. Add the base directory name and lock file extension to the resource file name
                retVal = new StringBuffer(FileInstanceLocker.getResourcesDir())
                                         .append(resourceFileName)
                                         .append(FileInstanceLocker.getLockFileExtension())
                                         .toString();
            }
            // The return value stays null; the caller needs to handle it.
            catch (IOException e)
            {
                // Raised by getCanonicalPath. The caller receives null.
                LOG.error("generateResourceNameFromFileName - exception was thrown while path was retrieved", e);
            }
        }
        // caller should decide what to do with this file path
        return retVal;
	}

    /**
    * Save the specified archive file with the specified file name
    */
	public static void saveAs() throws CSSException, EngineUtilitiesException {
		// Properties are filled and shown before the user picks a file name.
		fillAndDisplayProperties("saveAs");
		
		String filePath = getArchiveFileName("saveAs");
		
		// null means the user declined to overwrite an existing file. Cancelling the chooser
		// already threw.
		if (filePath != null) {
			// Rebuilt from the static file that getArchiveFileName just set, not from filePath.
			filePath = verifyFileExtension(file);
			String resourceName = generateResourceNameFromFileName(filePath);
			// On failure the previous lockArchiveFileName is kept and nothing is saved.
			if (!ResourceLocker.getInstance().tryLockResource(resourceName)) {
			    LOG.error("saveAs - provided: "+filePath+" is blocked by another instance!");
			    ErrorPopup p = new ErrorPopup();
			    p.display(-128);
			    throw new CSSException(false, false, "Can't write to blocked file!");
			}
			lockArchiveFileName = resourceName;
			EngineUtilities.saveConfigWindowData(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString());
			archivingInterface.save(filePath);
			return;
		}

		LOG.error("saveAs - User Selected Cancel on Overwrite Screen!");
		throw new CSSException(false, false, "User Selected Cancel on Overwrite Screen!");
	}

	    /**
    * Called when the user selects the Properties menu option.  
    */
	public static void displayPropertiesScreen() throws CSSException {
		fillAndDisplayProperties("properties");
	}

	/**
	 * Interfaces are created lazily from the loaded device type. Ones already set by open are
	 * reused.
	 */
	private static void fillAndDisplayProperties(String operation) throws CSSException {
		if (archivingInterface == null) {
			archivingInterface = DeviceInterfaceFactory.getArchivingObject(getLoadedDeviceType());
		}
		if (archivePropertiesInterface == null) {
			archivePropertiesInterface = createArchivePropertiesInterface(archivingInterface.getArchiveType());
		}
		
		archivePropertiesInterface.addVersionInfo(getLoadedDeviceType(), getLoadedMetadataVersion());
		archivePropertiesInterface.displayProperties(operation);
	}

	/**
     * Prompts the user for the name of the file to save the configuration
     * to.  If the user chooses to use an existing file name,
     * the user is prompted to confirm that this action is what he intends.
     * 
     * @throws CSSException
     */
	private static String getArchiveFileName(String operation) throws CSSException {
		// Stays true except when saveAs targets an existing file and the user declines the
		// overwrite.
		boolean filePathOK = true;
		ConfirmationPopup p = new ConfirmationPopup();

		// Use a JFileChooser to prompt the user for the archive filename
		JFileChooser fileChooser = new JFileChooser(archivePath);
		fileChooser.addChoosableFileFilter(archiveFileFilter);

		// Determine which type of JFileChooser is required based on Open/Save functions
		fileChooser.cancelSelection();
		int dialogResult;
		if (operation.equalsIgnoreCase("open"))
			dialogResult = fileChooser.showOpenDialog(EngineUtilities.getMainApplicationWindow());
		else
			dialogResult = fileChooser.showSaveDialog(EngineUtilities.getMainApplicationWindow());

		// Only CANCEL_OPTION is checked. Any other result proceeds, and a null selection then
		// fails inside the try and becomes archive_file_not_selected.
		if (dialogResult == JFileChooser.CANCEL_OPTION)
		{
			LOG.error("getArchiveFileName - Archive file not selected.");
			throw new CSSException(true, false, "archive_file_not_selected");
		}
		else
		{
			try
			{
				// Sets the shared file, which fileExist, save and verifyFileExtension read
				// afterwards.
				file = fileChooser.getSelectedFile();

				if (operation.equalsIgnoreCase("saveAs"))
				{
					String fileExtension = archivingInterface.getArchiveType();

					if (ArchivingServices.getFileExtension(file.getName()).equalsIgnoreCase(
							fileExtension) == false)
					{
						// The User did not type an extension onto the end of
						// the archive name.
						// We will automatically append the extension to the end
						// of the archive name.

						file = new File(file.getAbsolutePath() + "." + fileExtension);
					}

					// The overwrite confirmation only applies to saveAs.
					if (file.exists())
					{
						// Popup a confirmation screen to warn the user
						// that a file with that name
						// already exists.
						p.display(-123);
						filePathOK = p.getStatus();
					}
				}

				if (!filePathOK)
				{
					return null;
				}
				else
				{
				    archivePath = file.getParent();
		    		return file.getParent() + SEPARATOR + file.getName();
				}
			}
			catch (Exception e)
			{
				LOG.error("getArchiveFileName - Archive file not selected: ", e);
				throw new CSSException(true, false, "archive_file_not_selected");
			}
		}
	}

	/**
	 * Appends the archive type unless the filter accepts the file and its name ends with the type.
	 * endsWith is case-sensitive, unlike the check in save.
	 */
	private static String verifyFileExtension(File file) {
		String fileExtension;
		boolean filePathOK = true;

		if (archiveFileFilter.accept(file) && file.getName().endsWith(archivingInterface.getArchiveType())) {
			filePathOK = true;
		} else {
			filePathOK = false;
		}

		if (!filePathOK) {
			fileExtension = archivingInterface.getArchiveType();

			return file.getParent() + SEPARATOR + file.getName() + "." + fileExtension;
		} else {
			return file.getParent() + SEPARATOR + file.getName();
		}
	}

	
	private static String fileExist(String filename, final String operation) throws CSSException
	{
		boolean resourceIsLocked = false;
		String fileName = filename;
		// Re-prompts until an existing file's lock is obtained. A cancelled prompt throws and ends
		// the loop.
		while (!resourceIsLocked) {
			// Tests the static file that getArchiveFileName set, not the fileName argument.
			if (!file.exists()) {
				fileName = getArchiveFileName(operation);
			} else {
				String resourceName = generateResourceNameFromFileName(fileName);
				if (! ResourceLocker.getInstance().tryLockResource(resourceName)) {
				    ErrorPopup p = new ErrorPopup();
                    p.display(-128);
					fileName = getArchiveFileName(operation);
				} else {
				    lockArchiveFileName = resourceName;
					resourceIsLocked = true;
				}				
			}
		} 
		
		return fileName;
		
	}
	
	/**
	 * Returns the extension of the file name, ignoring a trailing .bak extension
	 */
	static String getFileExtension(String fileName)
	{
	    String fName = fileName;
	    // Strip the .bak extension from the file name
	    int index = fName.lastIndexOf(BAK);
	    // Cuts at the last ".bak" found anywhere after position 0. For example, "a.cfg.bak" gives
	    // "cfg", while "a.bak.cfg" gives "a".
	    if (index > 0)
	    {
	    	fName = fName.substring(0, index);
	    }
	    
	    // Return the real file extension
	    StringTokenizer st = new StringTokenizer(fName, ".");
	    
	    String extension = "";
	    
	    // Returns the last dot-separated token. A name with no dot returns the whole name, and an
	    // empty name returns "".
	    while(st.hasMoreTokens())
	    {
	    	extension = st.nextToken();
	    }
	    
	    return extension;
	}

    /**
     * When opening an archive, the device type is read from the archive
     * properties. Otherwise, it is the device type of the loaded metadata.
     */
    public static String getDeviceType()
    {
        String deviceType = null;
        
        // Retrieve device type from input source - 
        if(CSSUtilities.getCurrentlySelectedOperation().equalsIgnoreCase("open"))
        {
            // During open this reads from the archive properties, so archivePropertiesInterface
            // must already be set.
            deviceType = archivePropertiesInterface.getDeviceType();
        }
        else
        {
            deviceType = getLoadedDeviceType();
        }
        
        return (deviceType);
    }
    
    public static String getLoadedDeviceType() {
    	return MetadataAcquisitionService.getDeviceName();
    }
    
    /**
     * Returns the major (release) part of the metadata version.
     * 
     * @return Major value of the metadata version number, or 0 if it cannot be extracted
     */
    public static int getMetadataMajorVersion() {
    	// A version that cannot be parsed yields 0 rather than an exception.
    	try {
	    	VersionObj metadataVersion = new VersionObj (getMetadataVersion());
	    	return metadataVersion.getReleaseVersion();
    	} catch (CSSException exc) {
    		LOG.error("Could not extract version from parameter.",exc);
    	}
    	
    	return 0;
    }
    
    
    /**
     * Similar to the getDeviceType method, this method retrieves the metadata version
     * from the archive properties if the current operation is Open. Otherwise, it retrieves
     * the metadata version that is currently loaded in the app.
     * @return String representing the metadata version 
     */
    public static String getMetadataVersion() 
    {
        String version = null;
        
        // Retrieve metadata version from input source - 
        if ( CSSUtilities.getCurrentlySelectedOperation().equalsIgnoreCase("open") ) {
            version = archivePropertiesInterface.getMetadataVersion();
        } else {
            version = getLoadedMetadataVersion();
        }
        
        return version;
    }
    
    static String getLoadedMetadataVersion() {
    	return MetadataAcquisitionService.getMetadataVersion();
    }
    
	/**
	 * Asks the archiving interface whether the archived param file is to be used.
	 * 
	 * @return the result of the archiving interface
	 * @throws CSSException
	 */
	public static boolean checkForArchivedParamFile() throws CSSException{
		return archivingInterface.getArchivedParamFile();
	}
	
	/**
	 * Delegates the handling of the security param file to the archiving interface.
	 */
    public static void getSecurityParamFile()
    {
        archivingInterface.getSecurityParamFile();
    }


    /**
     * Rotates backups for the current file: "conf.abc" becomes "conf.abc.bak", and an existing
     * "conf.abc.bak" becomes "conf.abc.bak.bak". Returns {backup, older backup or null}.
     */
    public static File[] createBackup() throws CSSException
    {
    	File backupFile = null;
    	File[] returnFiles = {null, null};
    	
    	try {
	    	String fileName = file.getParent()+SEPARATOR+file.getName();
	
	    	// Open up the original file handle
	    	File currentFile = new File(fileName);
	    	
	    	// If this is already a .bak file, get rid of the .bak
	    	if (fileName.contains(BAK))
	    	{
	    		// The name is cut at its last .bak before the suffix is added again.
	    		fileName = fileName.substring(0, fileName.lastIndexOf(BAK));
	    	}
	    	
	    	// Open up the backup file handle
	    	backupFile = new File(fileName+BAK);
	    	File oldBackupFile = null;
	
	    	if (backupFile.exists())
	    	{
	    		oldBackupFile = new File(fileName+BAK+BAK);
	    		if (!backupFile.renameTo(oldBackupFile))
	    		{
	    			throw new IOException("Could not rename " + backupFile + " to " + oldBackupFile);
	    		}
	    	}
	    	
	    	if (!currentFile.renameTo(backupFile))
	    	{
	    		// Puts the previous .bak back when the current file can't be moved.
	    		if (oldBackupFile != null)
	    		{
	    			oldBackupFile.renameTo(backupFile);
	    		}
	    		throw new IOException("Could not rename " + currentFile + " to " + backupFile);
	    	}
	    	
	    	returnFiles[0] = backupFile;
	    	returnFiles[1] = oldBackupFile;
	    	
	    } catch (SecurityException se) {

	    	// A SecurityException throws without a dialog. Everything else, including the
	    	// IOExceptions above, shows a dialog first.
	    	LOG.error("createBackup - Unable to delete backup file ", se);
	    	throw new CSSException("unable_to_create_backup");
	    } catch (Exception e) {
	    	LOG.error("createBackup - Unable to read archive file", e);
	        PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "unable_to_create_backup");
	        throw new CSSException("unable_to_create_backup");
	    }
    	
    	return returnFiles;
    }

    public static void saveProperties() 
    {
    	archivePropertiesInterface.saveProperties();
    }
    
	/**
	 * 
	 * Comment : A method that returns the path to the lock file
	 * 
	 * @return the value of lockArchiveFileName
	 */
	public static String getLockArchiveFileName()
	{
		return lockArchiveFileName;
	}

	private static ArchivePropertiesInterface createArchivePropertiesInterface(String fileExtension)
			throws CSSException {

		return ARCHIVE_PROPERTIES_MANAGER.getPropertiesObject(fileExtension);
	}

	static File getFile() {
		return file;
	}

	static void setFile(File file) {
		ArchivingServices.file = file;
	}
	
	/**
	 * Captures only file and the properties interface. archivingInterface and lockArchiveFileName
	 * are not part of the context.
	 */
	static ArchiveContext backupContext() {
		ArchiveContext context = new ArchiveContext(file, archivePropertiesInterface);
		return context;
	}

	static void restoreContextFromBackup(ArchiveContext backup) {
		setArchivePropertiesInterface(backup.propertiesInterface);
		setFile(backup.file);
	}
	
	/**
	 * Clears the same two fields as the backup. The archiving interface and lock name are left as
	 * they are.
	 */
	public static void clearContext() {
		setArchivePropertiesInterface(null);
		setFile(null);
	}

	static ArchivePropertiesInterface getArchivePropertiesInterface() {
		return archivePropertiesInterface;
	}

	static void setArchivePropertiesInterface(ArchivePropertiesInterface archivePropertiesInterface) {
		ArchivingServices.archivePropertiesInterface = archivePropertiesInterface;
	}

	static void setArchivingInterface(ArchivingInterface archivingInterface) {
		ArchivingServices.archivingInterface = archivingInterface;
	}
}
