/*
 * Holds one archive's descriptive properties in a single Properties object and moves them between
 * the archive, a PropertiesScreen and a file in the temp directory. openProperties loads the
 * archive.properties entry from a zip, and displayProperties shows the screen and blocks the
 * caller until it closes, throwing on cancel. addVersionInfo fills device type and metadata
 * details from the disk cache. saveProperties copies the screen's fields in and writes
 * archive.properties to the temp directory, where CplArchive.save packs it. The getters read
 * whatever the last load, screen or setter left.
 */
package css.core.appservices.fas.fai;

import css.core.appservices.fas.util.PropertiesScreen;
import css.core.appservices.mas.MaiConfigurationFile;
import css.core.io.DiskCache;
import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import pnm.util.Audit;
import pnm.util.PnmZip;
import pnm.util.path.PathConstants;

public class CplArchiveProperties implements ArchivePropertiesInterface, CssConstants, CssErrorCodes {
    private final static String FILE = "cplArchiveProperties";
    private final static String PROPERTIES_INFO = "archive.properties";
    /**
     * Never replaced, so values from a load stay across calls until a later put or load overwrites
     * them.
     */
    private final Properties archiveProperties;
    private final PropertiesScreen propertiesScreen;
    private final static String METADATA = "metadata";
    private final static String ZIP = ".zip";
   

    public CplArchiveProperties() {
            super();
            archiveProperties = new Properties();
            propertiesScreen = new PropertiesScreen();
     }

    public void openProperties(String fileinput) throws CSSException {
        Audit.audit(1011,FILE, "Enter openProperties g_archiveFileName" + fileinput);
        checkArchiveFormat(fileinput);
        Audit.audit(1012,FILE, "Exit openProperties");
    }

    /**
     * A zip without a readable archive.properties entry fails with invalid_archive_format, which
     * is how a non-archive file is rejected.
     */
    protected void checkArchiveFormat(String fileinput) throws CSSException { 
        Audit.audit(1011, FILE,"Enter checkArchiveFormat g_archiveFileName " + fileinput);
        if(!PnmZip.loadProperties(fileinput, PROPERTIES_INFO, archiveProperties)) {
            Audit.audit(1002, FILE,"Unable to read properties file");
            throw new CSSException("invalid_archive_format");
        }
        Audit.audit(1012, FILE,"Exit checkArchiveFormat");
    }

    public void displayProperties(String action) throws CSSException {
        Audit.audit(1011, FILE, "Enter displayProperties g_menuItemSelected " + action);
        // Screen fields are filled from the current properties before the window is shown.
        propertiesScreen.displayProperties(action, archiveProperties);
        
        // Showing the window is queued on the Swing event thread while the calling thread
        // continues to the wait below.
        SwingUtilities.invokeLater(() -> {
            propertiesScreen.setLocationRelativeTo(propertiesScreen.getOwner());
            propertiesScreen.setVisible(true);
        });

        
        try {
            // Blocks until a permit is released on the screen's semaphore, which is how this
            // method waits for the user to close the screen.
            propertiesScreen.getSemaphore().acquire();
        } 
        catch(InterruptedException e) {
            // An interrupted wait is handled the same way as the user pressing Cancel.
            propertiesScreen.cancelSelected = true;
            Audit.audit(1002, FILE, "Interrupted exception");
        }
        
        if(propertiesScreen.cancelSelected) {
            // The flag is cleared before throwing so the next display does not report a stale
            // cancel.
            propertiesScreen.cancelSelected = false;
            throw new CSSException(true,false,"User Selected Cancel on Properties Screen!");
        }
        Audit.audit(1012, FILE, "Exit displayProperties");
    }
    
    public String getDeviceType(){
    	String deviceType;
    	Audit.audit(1011, FILE, "Enter getDeviceType");
        // getProperty gives null when the loaded properties have no deviceType key.
        deviceType=archiveProperties.getProperty("deviceType");
        Audit.audit(1012, FILE, "Exit deviceType: deviceType " + deviceType);
        return deviceType;
    }
    
    public String getMetadataVersion() {
        Audit.audit(1011, FILE, "Enter getMetadataVersion");
        String metadataVersion = archiveProperties.getProperty("MetadataVersion");
        Audit.audit(1012, FILE, "Enter getMetadataVersion: metadataVersion " + metadataVersion);
        return metadataVersion;
    }


    public void setMetadataVersion(String version) {
        Audit.audit(1011, FILE, "Enter setMetadataVersion g_metadataVersion " + version);
        archiveProperties.setProperty("MetadataVersion",version);
        Audit.audit(1012, FILE, "Enter setMetadataVersion");
    }

    public void addVersionInfo(String deviceType, String cacheDirectory) throws CSSException{
    	MaiConfigurationFile deviceConfig=new MaiConfigurationFile(deviceType);
    	String internalDeviceName=deviceConfig.getInternalDeviceName();
    	// For an internal device name X the metadata file name becomes X_metadata.zip; the version
    	// is the highest compatible one found in cacheDirectory.
    	String metadataFile = internalDeviceName + "_" + METADATA + ZIP;
    	DiskCache  diskCache=new DiskCache(internalDeviceName,cacheDirectory);
    	String metadataVersion=diskCache.getHighestCompatibleMetadataVersion();
    	// Checked before any put, so a failed lookup leaves the three keys unchanged.
    	if(metadataVersion==null){
    		throw new CSSException(true,"unable_to_find_metadata_in_cache");
    		
    	}
		archiveProperties.put("deviceType", deviceType);
	    archiveProperties.put("MetadataFileName",metadataFile); 
	    archiveProperties.put("MetadataVersion", metadataVersion); 
    }
    public void saveProperties() {
        Audit.audit(1011,FILE, "Enter saveProperties");
        // The screen writes its fields into the shared properties first, so the stored file
        // carries the user's edits.
        propertiesScreen.saveProperties(archiveProperties);
        try {
            // This path matches PROPERTIES_INFO in CplArchive, which zips the file during save and
            // deletes it afterwards.
            File propertiesFile = new File(PathConstants.CSS_TEMPDIR_CHAIN.toString() + PROPERTIES_INFO);
            FileOutputStream outFileStream = new FileOutputStream(propertiesFile);
            archiveProperties.store(outFileStream, "Archive File Properties");
            outFileStream.close();
        }
        catch(Exception e) {
            // Write failures are only audited; the caller is not told, and CplArchive.save then
            // works with whatever file is at that path.
            Audit.audit(1002,FILE, "Unable to save properties" + e);
        }
        Audit.audit(1012, FILE,"Exit saveProperties");
}    
}
