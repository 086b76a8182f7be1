/*
 * Contract for reading an archive's descriptive properties, showing and editing them on a screen,
 * setting device and metadata version details, and writing them back out.
 */
package css.core.appservices.fas.fai;

import css.core.util.CSSException;

public interface ArchivePropertiesInterface {
	void openProperties(String fileinput) throws CSSException;
    void displayProperties(String action) throws CSSException;
    void saveProperties();
    String getDeviceType();
    String getMetadataVersion();
    void setMetadataVersion(String version);
    void addVersionInfo(String deviceType,String directory) throws CSSException;
}
