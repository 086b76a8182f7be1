/*
 * Reads and writes a zip-based "cpl" archive that holds a properties file, the global parameter
 * file and, when present, a security parameter file. open or save records the archive path, and
 * the extraction methods read from that path, so one of them must be called first. Saving zips
 * into a ".temp" sibling and renames it onto the target, so the target is replaced only after
 * zipping succeeds. When an existing archive is overwritten, backups from ArchivingServices are
 * put back if zipping fails. After a successful save, the properties file in the temp directory is
 * deleted.
 */
package css.core.appservices.fas.fai;

import css.core.appservices.BundleResource;
import css.core.appservices.fas.ArchivingServices;
import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.io.File;

import pnm.util.PnmZip;
import pnm.util.path.PathConstants;

public class CplArchive implements ArchivingInterface, CssConstants {
    private static final CssLogger LOG = CssLogger.getCssLogger(CplArchive.class);
    private static final String CPL = "cpl";
    private static final String BAK = ".bak";
    private static final String TEMP = ".temp";
    /**
     * Built by appending "archive.properties" to the temp directory chain; it is the first entry
     * zipped by every save.
     */
    private static final String PROPERTIES_INFO = PathConstants.CSS_TEMPDIR_CHAIN.toString() + "archive.properties";
    /**
     * Shared by all methods: set by open or save, and read by every extraction and zip call.
     */
    private String archiveFileName = null;
    private String metadataFullPath = null;
    private static String paramsCachePath = PathConstants.CSS_GLOBALPARAMFILE_LINK.toString();
    private static String securityFile = PathConstants.CSS_SECURITYPARAMFILE_LINK.toString();
    
    //Constructor
    public CplArchive(){
    	}
	public void open(String fileinput) {
		archiveFileName=fileinput;
		}    
	public String getArchiveType() {
		return CPL;
		}  
	/**
	 * BundleResource extracts the entry into tempDir and returns its full path, which is kept in
	 * metadataFullPath; a null path means the entry could not be read. The try-with-resources
	 * block closes the bundle on both the success and the error path.
	 */
	public void getArchivedMetadata(String fileName,String tempDir) throws CSSException{
		try (BundleResource bundle = new BundleResource(archiveFileName)) {
            if((metadataFullPath = bundle.extract(fileName, tempDir))==null){ 
            	throw new CSSException("unable_to_read_parameter_file_from_archive");
            }
		}
	}
	/**
	 * A missing entry is not an error: it logs a warning and returns false. An entry that exists
	 * but cannot be unzipped to paramsCachePath throws instead.
	 */
	public boolean getArchivedParamFile() throws CSSException{
		boolean result=true;
		String paramFileName=PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString();
	    
        if(!PnmZip.containsEntry(archiveFileName, paramFileName, false)) {
            LOG.warn("getArchivedParamFile - There is no parameter file in archive file: " + paramsCachePath);
            result=false;
        }
        else {
            if(!PnmZip.unzipFile(archiveFileName, paramsCachePath, paramFileName, false)) {
                CSSException e = new CSSException("unable_to_read_parameter_file_from_archive");
                LOG.error("getArchivedParamFile - Unable to read parameter file from archive file: " + paramsCachePath, e);
                throw e;
            }
            LOG.trace("getArchivedParamFile - Parameter file was read from archive file: " + paramsCachePath);
        }
        return result;
		
	}
	/**
	 * Unlike the global parameter file, a failure here only logs a warning and returns false; it
	 * never throws.
	 */
	public boolean getSecurityParamFile() {
		if(!PnmZip.unzipFile(archiveFileName, securityFile, SECURITY_PARAM_FILE, false)) {
		      LOG.warn("getSecurityParamFile - Unable to read security parameter file from properties file: " + securityFile);
		       return false;
		} 
		return  true;
		}
    /**
     * Storing the new path first means later extraction calls read the archive just saved.
     */
    public void save(String fileinput) throws CSSException {
    	this.archiveFileName = fileinput;
        File archiveFile = new File(this.archiveFileName);
        File tempFile = new File(this.archiveFileName+TEMP);
        String[] namesOfFiles=prepareFileNames();

        if(archiveFile.exists()) {
            // A read-only archive is rejected before any temp file or backup is created.
            if(!archiveFile.canWrite()) {
                throw new CSSException("unable_to_save_to_read_only_file");
            }
            saveToExistingFile(archiveFile,namesOfFiles,tempFile);
        }
        else {
            saveToNewFile(archiveFile,namesOfFiles,tempFile);
        }
        // Reached only when neither branch threw, so a failed save leaves the properties file in
        // place.
        File propertiesFile = new File(PROPERTIES_INFO);
        propertiesFile.delete();
    }
    
    private void deleteFileIfExists(File aFile) {
        if(aFile.exists()) {
            aFile.delete();
        }
    }
    /**
     * The security file is added as a third entry only if it exists. The parameter entry is the
     * temp directory chain with paramsCachePath appended.
     */
    private String[] prepareFileNames() {
    	File securityWorkingCopy = new File(SECURITY_PARAM_FILE);
    	 if (securityWorkingCopy.exists()){
    		 return new String[]{PROPERTIES_INFO,PathConstants.CSS_TEMPDIR_CHAIN.toString() + paramsCachePath,SECURITY_PARAM_FILE};
    	 }
    	 else{
    		 return  new String[]{PROPERTIES_INFO,PathConstants.CSS_TEMPDIR_CHAIN.toString() + paramsCachePath};
    		 }
    	 	}
    			
    private void saveToNewFile(File saveFile, String[] filenames, File tempFile) throws CSSException{
        try {
            // Zipping to the temp name and renaming afterwards means a failed zip never overwrites
            // saveFile.
            boolean result = PnmZip.zip(archiveFileName+TEMP, filenames);
            if(result) {
                tempFile.renameTo(saveFile);
            }
            else {
                LOG.error("save - Unable to save archive file");
                deleteFileIfExists(tempFile);
                throw new CSSException("unable_to_save_to_archive_file");
            }
        }                                                                                                                                        
        catch (Exception e) {
            LOG.error("save - Unable to save archive file", e);
            deleteFileIfExists(tempFile);
            throw new CSSException("unable_to_save_to_archive_file");
        }
    }
    
    private void saveToExistingFile(File saveFile, String[] filenames, File tempFile) throws CSSException{
        File backupFile = new File(archiveFileName+BAK);
        File backupBakFile = new File(archiveFileName+BAK+BAK);
        boolean result;
        try {
            // The two backups returned here replace the default names; if createBackup throws, the
            // catch block falls back to the ".bak" and ".bak.bak" defaults.
            File[] backups = ArchivingServices.createBackup();
            backupFile = backups[0];
            backupBakFile = backups[1];
            result = PnmZip.zip(archiveFileName+TEMP, filenames);
        }
        catch (Exception e) {
            LOG.error("save - Unable to save archive file: ", e); 
            
            if(backupFile.exists()) { 
                deleteFileIfExists(tempFile);
                renameBackupFiles(backupFile,backupBakFile,saveFile);
            }
            throw new CSSException("unable_to_save_archive_file");
        }
        if(!result) {
            LOG.error("save - Unable to save archive file");
            
            // When zip returns false, the archive file is removed and the newest backup is renamed
            // back onto it.
            if(backupFile.exists()) {
                deleteFileIfExists(saveFile);
                renameBackupFiles(backupFile,backupBakFile,saveFile);
            }
            throw new CSSException("unable_to_save_archive_file");
        }
        tempFile.renameTo(saveFile);
        // Once the new archive is in place, only the older backup is dropped; the ".bak" copy
        // stays.
        if(backupBakFile != null) backupBakFile.delete();
    }
        
    /**
     * Rotates backups back one step: the backup becomes the archive again, and the older backup
     * takes its name.
     */
    private void renameBackupFiles(File backupFile, File backupBakFile, File saveFile) {
        backupFile.renameTo(saveFile);
        if(backupBakFile != null) backupBakFile.renameTo(backupFile);
    }
}
