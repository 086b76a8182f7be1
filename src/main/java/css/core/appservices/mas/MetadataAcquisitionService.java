package css.core.appservices.mas;

import css.core.appservices.fas.ArchivingServices;
import css.core.appservices.mas.provider.model.Metadata;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.io.DiskCache;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.Devices;

/**
 * This is a service that provides access to device specific methods for obtaining and verifying
 * device metadata information.
 * <br><br>
 * Some of the methods in this class communicate with the device to obtain metadata information, thus,
 * a connection to the correct device is required before calling them.
 */
public class MetadataAcquisitionService
{
    private static final CssLogger LOG = CssLogger.getCssLogger(MetadataAcquisitionService.class);
	private static MasInfo metadataAndServiceInfo = null;

	/**
	 * Verifies that the current metadata in toolkit is compatible with the metadata currently
	 * loaded in the device. This should be done prior to actually obtaining the metadata
	 * information.
	 * <br><br>
	 * If the metadata fails the compatible check, then an error occurs and metadata is not current.
	 * You must call getMetadata() to load the current metadata before using it.
	 *
	 * @throws CSSException Internal error or metadata from device is not compatible.
	 */
	public static void verifyMetadata() throws CSSException
	{
		MetadataAcquisitionInterface mai = DeviceInterfaceFactory.getCurrentMetadataAcquisitionObject();
		mai.verifyMetadata();
	}

	/**
	 * Obtains the metadata information from a selected device. This method determines how to obtain
	 * ths metadata information based on what device is currently selected. Since CSS supports multiple
	 * device interfaces, this will correspond to which interface is being used to obtain metadata
	 * and services.
	 *
	 * @return A MasInfo object containing the metadata information, the metadata file and the service
	 * file. This also contains other metadata related information such as version and hardware type.
	 * @throws CSSException
	 */
	public static MasInfo getMetadata() throws CSSException
	{
		MetadataAcquisitionInterface mai = DeviceInterfaceFactory.getCurrentMetadataAcquisitionObject();
		metadataAndServiceInfo = mai.getMetadata();
		metadataAndServiceInfo = mai.getService();

		setAppHardwareProperty();

		return metadataAndServiceInfo;
	}

	/**
	 * Obtains the metadata information for the device type and metadata version of the currently
	 * opened archive.
	 * <br><br>
	 * If the metadata version of the archive is not compatible with the device, a CSSException
	 * is thrown.
	 *
	 * @return The metadata information object, containing the metadata version, the metadata file and
	 * other related metadata interface information.
	 * @throws CSSException
	 */
	public static MasInfo getMetadataFromArchive() throws CSSException
	{
		String deviceName = ArchivingServices.getDeviceType();

		String metadataVersion = ArchivingServices.getMetadataVersion();
		verifyVersionAndGetMaiConfiguration(deviceName, metadataVersion);

		metadataAndServiceInfo = getMetadataFromCache(deviceName, metadataVersion);

		if (metadataAndServiceInfo == null)
		{
			throw new CSSException("unable_to_find_metadata_in_cache");
		}
		return metadataAndServiceInfo;
	}

    // Checks that the file metadata version is compatible with the metadata version
    // supported by the device.
	private static MaiConfigurationFile verifyVersionAndGetMaiConfiguration(String deviceType, String fileMetadataVersion) throws CSSException
	{
        MaiConfigurationFile maiConfigFile = new MaiConfigurationFile(deviceType);

		VersionObj maVersionObj = new VersionObj(fileMetadataVersion);
		String internalDeviceName = maiConfigFile.getInternalDeviceName();

		if(!maVersionObj.isCompatible(internalDeviceName))
		{
			throw new CSSException("incompatible_metadata_version");
		}

		return maiConfigFile;
	}

	/**
	 * Looks in the metadata cache for the metadata file that matches the given version pattern.
	 *
	 * @param metadata The metadata description providing the cache key and device type.
	 * @param matchingVersion The version pattern to match.
	 * @return The metadata information, or null if no matching file was found.
	 * @throws CSSException
	 */
	public static MasInfo getMetadataByVersionPattern(Metadata metadata, String matchingVersion) throws CSSException {

	    DiskCache diskCache = new DiskCache(metadata.getKey(), matchingVersion);

        String targetFile = diskCache.getMetadataFile();

        MasInfo metadataVersion = null;

        if(targetFile != null) {
            metadataVersion = new MasInfo(targetFile,null,VersionObj.extractVersion(targetFile),
                                                                    metadata.getDeviceType() );
            metadataAndServiceInfo = metadataVersion;
        }

		return metadataVersion;
	}

    /**
	 * Obtains the metadata information from the Metadata cache location, if available. This will do
	 * a search on the internal device name + version cache location.
	 *
	 * @param deviceName The name of the device.
	 * @param metadataVersion The version of the metadata to get, ie 1.0.0.14
	 *
	 * @return A MasInfo object representing the metadata and current device information, or null
	 * if there is no cached version of metadata.
	 * @throws CSSException if the version or the device name is invalid.
	 */
	public static MasInfo getMetadataFromCache(String deviceName, String metadataVersion) throws CSSException
	{
        if (!VersionObj.isProperVersion(metadataVersion)) {
            throw new CSSException(true, "input_metadata_version_is_an_invalid_version_string");
        }

		String internalDeviceName = new MaiConfigurationFile(deviceName).getInternalDeviceName();

        if (internalDeviceName == null) {
            throw new CSSException(true, "unable_to_get_metadata_because_of_invalid_device_name");
        }

        DiskCache diskCache = new DiskCache(internalDeviceName, metadataVersion);

        String targetFile = diskCache.getMetadataFile();

        MasInfo metadataVersionString = null;

        if(targetFile != null) {
            metadataVersionString = new MasInfo(targetFile, null, VersionObj.extractVersion(targetFile), deviceName);
            metadataAndServiceInfo = metadataVersionString;
        }

        return metadataVersionString;
	}

	/**
	 * Obtains the service information from the Metadata cache location, if available. This will do
	 * a search on the internal service name + version cache location.
	 *
	 * @param internalServiceName The internal name of the service.
	 * @param serviceVersion The version of the service to get, ie 1.0.0.14
	 * @param deviceName The name of the device.
	 * @param hardwareType The hardware type of the device.
	 *
	 * @return A MasInfo object representing the metadata and current device information, or null
	 * if there is no cached version of the service.
	 * @throws CSSException if the version or the service name is invalid.
	 */
    public static MasInfo getServiceFromCacheUsingHardwareType(String internalServiceName, String serviceVersion, String deviceName, String hardwareType) throws CSSException {

        if (!VersionObj.isProperVersion(serviceVersion)) {
            throw new CSSException(true, "input_service_version_is_an_invalid_version_string");
        }

        if (internalServiceName == null) {
            throw new CSSException(true, "unable_to_get_service_because_of_invalid_device_name");
        }

        DiskCache diskCache = new DiskCache(internalServiceName, serviceVersion);

        String targetFile = diskCache.getServiceFile();

        MasInfo serviceVersionString = null;

        if(targetFile != null) {
            String serviceVersionExtracted = VersionObj.extractVersion(targetFile);
            serviceVersionString = new MasInfo(getMetadataFilename(), targetFile, getMetadataVersion(), serviceVersionExtracted, deviceName, hardwareType);
            metadataAndServiceInfo = serviceVersionString;
        }

        return serviceVersionString;
    }

    /**
	 * Sends the service file information to the device.
	 *
	 * @return true if the service was initialized, false otherwise.
     * @throws CSSException
     */
	public static boolean initializeService() throws CSSException
	{
		boolean success = true;
		try
		{
			if(getServiceFilename() == null)
			{
				MetadataAcquisitionInterface mai = DeviceInterfaceFactory.getCurrentMetadataAcquisitionObject();
				metadataAndServiceInfo = mai.getService();
			}

            success = CSSUtilities.initializeService(getServiceFilename());
        }
		catch (CSSException e)
		{
			LOG.error("initializeService - Exception caught while initializing services", e);
			success = false;
		}
		return success;
	}

    /**
	 * Checks that the currently loaded metadata is for the device we are connected to (or, for the
	 * open operation, for the device type of the archive). A trailing " gen2" is ignored in both names.
	 *
	 * @throws CSSException if no metadata is loaded or the device names do not match.
	 */
	public static void compareDevices() throws CSSException
	{
        String loadedDeviceName = null;
        String currentDeviceName = null;

		// Get the device name that is currently loaded
		if (CSSUtilities.getCurrentlySelectedOperation().equalsIgnoreCase("write configuration to device"))
		{
			// Get the name of the device the loaded metadata is for
			loadedDeviceName = getDeviceName();
			// Get the name of the device we're currently connected to
			currentDeviceName = DeviceInterfaceFactory.getCurrentDeviceName();
		}
		else if (CSSUtilities.getCurrentlySelectedOperation().equalsIgnoreCase("open"))
		{
			loadedDeviceName = getDeviceName();
			currentDeviceName = ArchivingServices.getDeviceType();
		}
		else
		{
			// Get the name of the device the loaded metadata is for
			loadedDeviceName = getDeviceName();
			// Get the name of the device we're currently connected to
			currentDeviceName = DeviceInterfaceFactory.getCurrentDeviceName();
		}

		if(metadataAndServiceInfo != null)
        {
            // if devices contain gen2 device names trim for compare
            String modifiedDeviceName = currentDeviceName;
            String modifiedLoadedDeviceName = loadedDeviceName;
            if (currentDeviceName != null && currentDeviceName.endsWith(" gen2")) {
                modifiedDeviceName = currentDeviceName.substring(0, currentDeviceName.length() - " gen2".length());
            }
            if (loadedDeviceName != null && loadedDeviceName.endsWith(" gen2")) {
                modifiedLoadedDeviceName = loadedDeviceName.substring(0, loadedDeviceName.length() - " gen2".length());
            }

			if (modifiedDeviceName != null && modifiedLoadedDeviceName != null && modifiedDeviceName.equalsIgnoreCase(modifiedLoadedDeviceName))
            {
				return;
            }
			LOG.info("Mismatch between device types. Loaded metadata for: " + modifiedLoadedDeviceName + ", connected to: " + modifiedDeviceName);
			throw new MetadataMismatchException(false, "device_metadata_version_is_not_compatible_with_loaded_metadata");
		}
        else
        {
			throw new MetadataMismatchException(false, "no_metadata_is_currently_loaded");
		}
	}

	/**
	 * Checks the device metadata version against the loaded metadata version. If the device version
	 * is newer than the loaded version, an upgrade is required. If the release versions differ,
	 * the versions are not compatible.
	 *
	 * @throws CSSException internal error.
	 * @throws MetadataUpgradeRequiredException if the device version is newer than the loaded version.
	 * @throws MetadataMismatchException if the release versions differ.
	 */
	public static void compareVersions(VersionObj loadedVersionObj, VersionObj deviceVersionObj) throws CSSException, MetadataMismatchException, MetadataUpgradeRequiredException
	{
		// Check trivial case to see if the device metadata version is greater than the loaded version
		if (deviceVersionObj.compareTo(loadedVersionObj) == 1)
        {
			throw new MetadataUpgradeRequiredException("device_metadata_minor_version_is_newer_than_current_loaded_metadata");
		}

		// Check if the device's release version differs from the loaded version
		if (loadedVersionObj.getReleaseVersion() != deviceVersionObj.getReleaseVersion())
        {
			throw new MetadataMismatchException("device_metadata_version_is_not_compatible_with_loaded_metadata");
		}
	}

	/**
	 * Returns the internal device name from the metadata and service information.
	 * @return internal device name
	 */
    public static String getInternalDeviceName() {
        String internalName = null;

        if(getDeviceName() != null) {
            MaiConfigurationFile maiConfig = new MaiConfigurationFile(getDeviceName());
            internalName = maiConfig.getInternalDeviceName();
        }

        return internalName;
    }

	/**
	 * Returns the current VersionObj. This will be set by a call to
	 * getMetadata, getMetadataFromCache, or getMetadataFromArchive.
	 *
	 * @return The current VersionObj object.
	 */
    public static VersionObj getVersionObj() {
        VersionObj version = null;

        if(metadataAndServiceInfo != null) {
            version = metadataAndServiceInfo.getVersionObj();
        }

        return version;
    }

	/**
	 * Returns the current service VersionObj. This will be set by a call to
	 * getMetadata or getService.
	 *
	 * @return The current VersionObj object.
	 */
    public static VersionObj getServiceVersionObj() {
        VersionObj version = null;

        if(metadataAndServiceInfo != null) {
            version = metadataAndServiceInfo.getServiceVersionObj();
        }

        return version;
    }

    public static String getMetadataFilename() {
        String metadataFilename = null;

        if(metadataAndServiceInfo != null) {
            metadataFilename = metadataAndServiceInfo.getMetadataFile();
        }

        return metadataFilename;
    }

    public static String getServiceFilename() {
        String serviceFilename = null;

        if(metadataAndServiceInfo != null) {
            serviceFilename = metadataAndServiceInfo.getServiceFile();
        }

        return serviceFilename;
    }

	public static String getMetadataVersion()
	{
		String metadataVersion = null;

        if(metadataAndServiceInfo != null) {
            metadataVersion = metadataAndServiceInfo.getVersionString();
        }

        return metadataVersion;
	}

    public static String getServiceVersion() {
        String serviceVersion = null;

        if(metadataAndServiceInfo != null) {
            serviceVersion = metadataAndServiceInfo.getServiceVersionString();
        }

        return serviceVersion;
    }

	public static String getDeviceName()
	{
		String deviceVersion = null;

        if(metadataAndServiceInfo != null) {
            deviceVersion = metadataAndServiceInfo.getDeviceName();
        }

        return deviceVersion;
	}

    public static Devices getDeviceId() {
        Devices id = null;

        if(metadataAndServiceInfo != null) {
            id = metadataAndServiceInfo.getDeviceId();
        }

        return id;
    }

    public static void clearMetadata() {
        metadataAndServiceInfo = null;
    }

	public static String getHardwareType() {
		String hwType = null;

        if(metadataAndServiceInfo != null)
        {
            hwType = metadataAndServiceInfo.getHWType();
        }

        return hwType;
	}
	private static String setAppHardwareProperty()
	{
		String deviceAndHWType = null;
		//css.core.deviceandhwtype will always have the following format: {device name} On {hardware type} or {device name}
		String deviceName = getDeviceName();
		String deviceHardwareType = getHardwareType();
		if (deviceHardwareType != null && !deviceHardwareType.equalsIgnoreCase("UNKNOWN"))
		{
			if (deviceName != null && !deviceName.equalsIgnoreCase("UNKNOWN"))
			{
				deviceAndHWType = deviceName + " On " + deviceHardwareType;
				System.setProperty("css.core.deviceandhwtype", deviceAndHWType);
			}
			else
			{
				deviceAndHWType = "UNKNOWN";
				System.setProperty("css.core.deviceandhwtype", deviceAndHWType);
			}
		}
		else // no hardware type
		{
			if (deviceName != null && !deviceName.equalsIgnoreCase("UNKNOWN"))
			{
				deviceAndHWType = deviceName;
				System.setProperty("css.core.deviceandhwtype", deviceAndHWType);
			}
			else
			{
				deviceAndHWType = "UNKNOWN";
				System.setProperty("css.core.deviceandhwtype", deviceAndHWType);
			}
		}

		return deviceAndHWType;
	}

	/**
	 * Returns true if the security parameters are supported on the currently selected device type.
	 * @return true if security parameters are supported on this device.
	 */
	public static boolean isDeviceSecurityParamsCapable()
	{
		return (!Devices.isGSLC2Application(System.getProperty("css.core.deviceandhwtype", "UNKNOWN"))) && (!isIscPlatform());
	}

	private static boolean isIscPlatform()
	{
		return Devices.isIscPlatform(getDeviceName()) && null != getHardwareType() && Devices.isIscPlatform(getHardwareType());
	}
}
