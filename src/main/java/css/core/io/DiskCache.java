/*
 * Locates the cached metadata and service jars for one device and a selected version. getFile
 * lists the files in a type's cache folder whose names start with the device name and type marker,
 * and sorts them highest version first. It then takes the first one whose release number is not
 * above the selected version's. When the selected release is 28 or higher, it also checks that
 * jar's signature and deletes the jar on failure. The static create methods build the expected
 * path of a jar for a given device and version.
 */
package css.core.io;

import css.core.appservices.mas.VersionObj;
import css.core.io.security.MetadataAndServicesVerifier;
import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.path.PathConstants;

/**
 * Support querying of disk cache containing metadata and service chains.
 */
public class DiskCache implements CssConstants {
    
    /** Instance of a logger */
    private static final CssLogger LOG = CssLogger.getCssLogger(DiskCache.class);
    /**
     * Lowest metadata release whose files are signature validated.
     */
    private static final int SIGNATURE_CHECKING_METADATA_VERSION = 28;
    
    private String deviceName;
    private String version;
    
    private static final String METADATA_AND_SERVICE_IS_TAMPERED_WITH = "css_028.progress.metadata_and_service_is_tampered_with";
    
    /**
     * Each constant holds a cache folder, the type marker that follows the device name, and the
     * file extension, used both to match and to build jar names.
     */
    private enum CacheType {
        
        METADATA(PathConstants.CSS_METADATA_CHAIN.toString() + File.separator, "metadata-", ".jar"),
        SERVICE(PathConstants.CSS_SERVICE_CHAIN.toString() + File.separator, "service-", ".jar");
        
        private String cachePath;
        
        private String typeSuffix;
        
        private String typeExtension;
        
        private final String snapshot = "-SNAPSHOT"; 
        
        private CacheType(String path, String suffix, String extension) {
            cachePath = path;
            typeSuffix = suffix;
            typeExtension = extension;
        }
        
        private String getPath() {
            return cachePath;
        }
        
        private String getSuffix() {
            // Regex form used for matching: the character class accepts either '-' or '_' between
            // the device name and the type marker.
            return "[-|_]" + typeSuffix;
        }
        
        /**
         * Exact form used for building names: versions starting with "R" get '_', all others get
         * '-'.
         */
        private String getSuffix(String version) {
            String prefix = "-";
            if (version.startsWith("R")) {
                prefix = "_";
            }
            return prefix + typeSuffix;
        }
        
        private String getExtension() {
            return typeExtension;
        }
    }
    
    public DiskCache(String deviceName, String version) {
        this.deviceName = deviceName;
        this.version = version;
    }
    
    public static String createMetadataName(String deviceName, String version) {
        
        return createName(CacheType.METADATA, deviceName, version);
    }
    
    public static String createServiceJarName(String deviceName, String version) {
        
        return createName(CacheType.SERVICE, deviceName, version);
    }
    
    private static String createName(CacheType cache, String deviceName, String version) {
        
        // Example: device "devX" with version "R1.2" gives the cache path plus
        // "devX_metadata-R1.2.jar"; version "5.0" gives "devX-metadata-5.0.jar".
        return cache.getPath() + deviceName + cache.getSuffix(version) + version + cache.getExtension();
    }
    
    /**
     * Returns the highest version file of that type that is less than or equal to the currently
     * selected version. It assumes that the files in the cache are named consistently, that is
     * "(deviceName)[-|_](cacheFileType)(versionNumber).jar"
     * 
     * @return the path of the chosen file, or null if none is usable
     */
    public String getMetadataFile() {
        return getFile(CacheType.METADATA);
    }
    
    public String getServiceFile() {
        return getFile(CacheType.SERVICE);
    }
    
    /**
     * Each call rescans the folder; nothing is kept between calls.
     */
    private String getFile(CacheType cache) {
        List<String> deviceFileList = createDeviceFileList(cache);
        
        String chosenFile = selectHighestCompatibleFile(deviceFileList);
        
        chosenFile = verifySignature(cache, chosenFile);
        
        // The list holds bare file names, so the folder path is added only to the returned result.
        return (chosenFile != null) ? cache.getPath() + chosenFile : null;
    }
    
    private String verifySignature(CacheType cache, String chosenFile) {
        String verifiedFile;
        
        if (chosenFile != null) {
            String chosenJar = cache.getPath() + chosenFile;
            
            try {
                VersionObj version = new VersionObj(this.version);
                
                // Whether to check depends on the release number of the selected version, not on
                // that of the chosen file.
                if (version.getReleaseVersion() < SIGNATURE_CHECKING_METADATA_VERSION) {
                    // We are dealing with the old update model. Signature validation does not apply.
                    verifiedFile = chosenFile;
                } else {
                    // We are dealing with the new update model. Signature must be validated.
                    MetadataAndServicesVerifier metadataVerifier = new MetadataAndServicesVerifier(chosenJar);
                    
                    if (metadataVerifier.verify()) {
                        // The file was signed successfully.
                        verifiedFile = chosenFile;
                    } else {
                        // The file was tampered with!
                        PnmDialog.warning(EngineUtilities.getMainApplicationWindow(), METADATA_AND_SERVICE_IS_TAMPERED_WITH, false);
                        // The jar is deleted after the warning, so a later call picks the next
                        // lower compatible file, if there is one.
                        deleteFileTamperedWith(chosenJar);
                        verifiedFile = null;
                    }
                }
            } catch (NumberFormatException | CSSException e) {
                // An unparsable version gives null, the same result as finding no file.
                LOG.error("Could not extract version from parameter." + version, e);
                verifiedFile = null;
            }
        } else {
            // No file was found, so null passes through.
            verifiedFile = chosenFile;
        }
        
        return verifiedFile;
    }
    
    private void deleteFileTamperedWith(String tamperedFile) {
        File file = new File(tamperedFile);
        
        try {
            // A missing file is not an error; only a failed delete of an existing file is logged.
            if (file.exists() && !file.delete()) {
                LOG.error("Could not delete file marked as tampered with. (" + tamperedFile + ")");
            }
        } catch (SecurityException e) {
            LOG.error("Could not delete file marked as tampered with. (" + tamperedFile + ")", e);
        }
    }
    
    /*
     * Look into cache directory and create list of all metadata versions for this device
     */
    private List<String> createDeviceFileList(CacheType cache) {
        
        List<String> deviceList = new ArrayList<String>();
        // Matched only as a prefix, because the pattern is anchored at the start and find is used;
        // isProperVersion then filters the full name.
        String regex = this.deviceName + cache.getSuffix();
        File cacheFolder = new File(cache.getPath());
        Pattern pattern = Pattern.compile("^" + regex);
        
        // A missing folder, a plain file in its place, or an unreadable listing each yield an
        // empty list.
        if (cacheFolder.isDirectory()) {
            String[] fileArray = cacheFolder.list();
            
            if (fileArray != null) {
                for (String file : fileArray) {
                    Matcher matcher = pattern.matcher(file);
                    
                    if (matcher.find()) {
                        try {
                            if (VersionObj.isProperVersion(file)) {
                                deviceList.add(file);
                            }
                        } catch (Exception e) {
                            // A file whose version check throws is left out, and the scan
                            // continues.
                            LOG.warn("Unable to get metadata version from cache:", e);
                        }
                    }
                }
            }
        }
        
        return deviceList;
    }
    
    /*
     * Determine which metadata files from cache to use, based on current metadata version
     */
    private String selectHighestCompatibleFile(List<String> deviceFileList) {
        // Sorted in descending order by compare, so the first acceptable entry is the highest
        // version.
        Collections.sort(deviceFileList, this::compare);
        
        String highFile = null;
        
        for (String file : deviceFileList) {
            try {
                VersionObj fileVersion = new VersionObj(file);
                VersionObj currentVersion = new VersionObj(this.version);
                
                // Only release numbers are compared, so among files of the same release the one
                // that sorts first wins. Example: files of releases 30, 29 and 27 with a selected
                // release of 29 give the release-29 file. If every file is newer, the result is
                // null.
                if (!(fileVersion.getReleaseVersion() > currentVersion.getReleaseVersion())) {
                    highFile = file;
                    break;
                }
            } catch (CSSException ex) {
                // A file that fails to parse is skipped rather than chosen.
                LOG.error("Unable to verify metadata file", ex);
            }
        }
        
        return highFile;
    }
    
    public String getHighestCompatibleMetadataVersion() {
        
        String filePath = getMetadataFile();
        // Goes through getMetadataFile, so it carries the same signature check and possible
        // deletion; it returns null when no usable file exists.
        String metadataVersion = filePath == null ? null : VersionObj.extractVersion(filePath);
        return metadataVersion;
    }
    
    public int compare(String file1, String file2) {
        try {
            VersionObj vo1 = new VersionObj(file1);
            VersionObj vo2 = new VersionObj(file2);
            
            // Negated so that higher versions sort first.
            return -vo1.compareTo(vo2);
        } catch (CSSException ex) {
            // Should not happen since the file names were checked when the file list was built.
            LOG.error("Unable to verify metadata file", ex);
            // This unchecked error escapes Collections.sort and getFile.
            throw new AssertionError("Unable to verify metadata file" + ex);
        }
    }
    
}
