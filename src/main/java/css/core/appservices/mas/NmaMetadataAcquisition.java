package css.core.appservices.mas;

import css.core.appservices.cs.ConnectionService;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.deviceifcfactory.RecipeFileManager;
import css.core.protocol.ProtocolListener;
import css.core.protocol.ftp.FtpCommonSession;
import css.core.protocol.ftp.FtpOperation;
import css.core.protocol.ftp.FtpProtocolListener;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.VersionInfo;

import java.util.StringTokenizer;

import pnm.util.path.PathConstants;

/**
 * This object provides NMA specific methods for obtaining and verifying metadata information
 * from the device.
 */
public class NmaMetadataAcquisition implements MetadataAcquisitionInterface, CssConstants
{
	/**
	 * Constants to indicate the FTP commands processed by the command handler.
	 */
	private final int FTP_PUT_REQUEST_KEY = 101;
	private final int FTP_GET_REQUEST_KEY = 102;
	private final int FTP_OPEN_SESSION_KEY = 103;
	private final int FTP_CLOSE_SESSION_KEY = 104;

	private final String DEFAULT_DTD_FILENAME = "status_file.dtd";

    private static final CssLogger LOG = CssLogger.getCssLogger(NmaMetadataAcquisition.class);

	protected VersionInfo newVersionInfo = null;
	protected static String newDeviceName = null;		// DB Device Name
	protected static String newMetadataVersion = null;
	protected static String newServiceVersion = null;

	protected String newDTDFilePath = null;

	protected String newHwVersion = null;	// DB Hardware Type

	/** multi-dimentional array with all the rules/signatures to process messages (sync requests)
	* sent to or received from the application
	*/
	private Object[][] ftpRulesTable = {
										{new Integer(FTP_PUT_REQUEST_KEY), new String[] {"source", "destination"}, new String[] {"String", "String"}, new Integer(5)},
										{new Integer(FTP_GET_REQUEST_KEY), new String[] {"source", "destination"}, new String[] {"String", "String"}, new Integer(3)},
										{new Integer(FTP_OPEN_SESSION_KEY), null, null, new Integer(1)},
										{new Integer(FTP_CLOSE_SESSION_KEY), null, null, new Integer(2)}
										};

	/** The command handler for this synchronized connection. */
	private CmdHandler cmdHandler = null;

	/**
	 * Constructor
	 */
	public NmaMetadataAcquisition()
	{
		CmdHandlerRules cmdHandlers = new CmdHandlerRules(ftpRulesTable);
		cmdHandler = new CmdHandler(cmdHandlers, "Metadata Acquisition", ProtocolMultiplexer.getCoreProtocolMultiplexer());
	}

	/* (non-Javadoc)
	 * @see css.core.appservices.mas.MetadataAcquisitionInterface#verifyMetadata()
	 */
	public void verifyMetadata() throws CSSException
	{
		// Get current device's metadata version
		VersionObj deviceVersion = getDeviceMetadataVersion();

		// Check if the currently loaded metadata if for the device we are connected to.
		MetadataAcquisitionService.compareDevices();

		// Perform Version Checks, and throw appropriate Exceptions when an error occurs
		MetadataAcquisitionService.compareVersions(MetadataAcquisitionService.getVersionObj(), deviceVersion);

		// Throw CPCompatibleException, signifying the device version is compatible.
		throw new CPCompatibleException("Device metadata version is compatible with loaded metadata.");
	}

	/**
	 * Gets the current metadata version stored on the connected device.
	 * @return the version of metadata that is loaded on the device.
	 * @throws CSSException internal error.
	 */
	public VersionObj getDeviceMetadataVersion() throws CSSException
	{
		try
		{
			initializeVersionInfo();
			// Get current device's metadata version
			VersionObj deviceVersion = new VersionObj(newMetadataVersion);

			return deviceVersion;
		}
		catch (Exception e)
		{
            LOG.error("getDeviceMetadataVersion - Unable to get metadata version from device", e);
			throw new CSSException("unable_to_get_metadata_version_from_device");
		}
	}

	protected void initializeVersionInfo() throws CSSException
	{
		newVersionInfo = new VersionInfo();

	    // Check if a non-zero error code was returned
		if(newVersionInfo.updateVersionInfo () != 0)
		{
			throw new CSSException ("unable_to_get_version_info_mib_from_device");
		}

		String cssParams = (String) new RecipeFileManager().getExtraParams(DeviceInterfaceFactory.getCurrentDeviceName(), "EthernetConnectionInterface").get(0);

        try
        {
			newVersionInfo.updateCssParams (cssParams);

			// set the member variables after check is made to see if the versionInfo was updated
			newMetadataVersion = (String) newVersionInfo.getCurrentMetadataVersion().orElse(null);
			newServiceVersion = (String) newVersionInfo.getCurrentServiceVersion().orElse(null);
			newDTDFilePath = newVersionInfo.getCurrentDTDFilePath ();

			// set the device name
			newDeviceName = DeviceInterfaceFactory.getCurrentDeviceName();
		}
		catch (Exception e)
		{
            LOG.error("initializeVersionInfo - Exception occured in VersionInfo.updateCssParams()", e);
			throw new CSSException(true, true, "unable_to_determine_device_metadata_information");
		}
	}

	/**
	 * Obtains the metadata information from a selected device.
	 *
	 * @return A MasInfo object containing the metadata information and the metadata file.
	 * @throws CSSException
	 */
	public MasInfo getMetadata() throws CSSException
	{
		MasInfo metadataVersionString = null;

		String deviceNameParam = DeviceInterfaceFactory.getCurrentDeviceName();

		// Get the metadata file
		MaiConfigurationFile maiConfig = new MaiConfigurationFile(deviceNameParam, getDeviceHWType());

		newHwVersion = maiConfig.getHWType();

		// Check if the device name value returned is valid or not
		String internalDeviceName = maiConfig.getInternalDeviceName();
		if (internalDeviceName != null && !internalDeviceName.equals(""))
		{
			String deviceVersion = verifyAndGetDeviceVersion(internalDeviceName, getNewMetadataVersion());

			metadataVersionString = MetadataAcquisitionService.getMetadataFromCache(deviceNameParam, deviceVersion);
			if (metadataVersionString == null)
			{
				throw new CSSException("CSS is unable to find metadata in cache.\nDevice metadata version " + deviceVersion);
			}
		}
		else
		{
			throw new CSSException(true, "unable_to_get_service_or_device_because_of_invalid_device_serial_name");
		}
		return metadataVersionString;
	}

	public MasInfo getService() throws CSSException
	{
		String deviceSerialName = DeviceInterfaceFactory.getCurrentDeviceName();

		MaiConfigurationFile maiConfig = new MaiConfigurationFile(deviceSerialName, getDeviceHWType());
		String serviceVersion = verifyAndGetDeviceVersion(maiConfig.getInternalDeviceName(), getNewServiceVersion());

		String serviceName = maiConfig.getInternalServiceName();
		if (serviceName == null || serviceName.equals(""))
		{
			serviceName = maiConfig.getInternalDeviceName();
		}

		MasInfo serviceVersionString = null;

		if(serviceName != null)
			serviceVersionString = MetadataAcquisitionService.getServiceFromCacheUsingHardwareType(serviceName, serviceVersion, deviceSerialName, maiConfig.getHWType());
		if (serviceVersionString == null)
		{
			throw new CSSException("CSS is unable to find service in cache.\nDevice service version: " + serviceVersion);
		}

		return serviceVersionString;
	}

	private String verifyAndGetDeviceVersion(String dbName, String interfaceVersion) throws CSSException
	{
		// Make a check to see if the version is compatible with the device version(s)
		VersionObj version = new VersionObj(interfaceVersion);

		if (version.isCompatible(dbName))
		{
			return interfaceVersion;
		}
		throw new CSSException("CSS is not compatible with current device version.\nInterface Version: " + interfaceVersion);
	}

	/**
	 * Gets the hardware type of the device. No hardware type is available by default.
	 * @return The hardware type, or an empty string.
	 */
	protected String getDeviceHWType()
	{
        return "";
	}

	/**
	 * This method downloads the dtd file from the device and stores it in a temp location
	 * and returns this string location to the caller.
	 */
	public String getDTDFile() throws CSSException
	{

		String dtdFilePathData = getDTDFilePathData();

		// retrieve just the dtd file name from this path
        String dtdFileName = null;

		StringTokenizer st = new StringTokenizer (dtdFilePathData,"/");
		while (st.hasMoreTokens())
		{
			String tk = st.nextToken();
			if (tk.endsWith(".dtd") || tk.endsWith(".bin"))
			{
				dtdFileName = tk;
			}
		}
		if (null == dtdFileName)
		{
			dtdFileName = DEFAULT_DTD_FILENAME;
		}
		String localDeviceDTDFilePath = PathConstants.CSS_TEMPDIR_CHAIN.toString() + dtdFileName;

		// now download the dtd file from the device
		try
		{
			downloadDeviceFile(dtdFilePathData, localDeviceDTDFilePath);
		}
		catch (Exception e)
		{
            LOG.error("getDTDFile - Unable to download DTD file from device", e);
			throw new CSSException("unable_to_download_dtd_file_from_device");
		}

		return localDeviceDTDFilePath;
	}

	/**
	 * This method downloads a file from the currently connected device onto the local drive.
	 *
	 * @param deviceFilePathData The path name of the file to download from the device.
	 * @param localFile The path name of where to save the downloaded file.
	 * @throws CSSException
	 */
	protected void downloadDeviceFile(String deviceFilePathData, String localFile) throws CSSException
	{
		// prepare the protocol listener to contain the info required to initialize the session
		prepareProtocolListener();

		// open the ftp sesison
		cmdHandler.processSyncRequest(FTP_OPEN_SESSION_KEY);

		// explicitly set the transfer type to image ('I')
		FtpCommonSession.setTransferType("I");

		// perform the operation
		Object[] args = new Object[2];
		args[0] = deviceFilePathData;
		args[1] = localFile;

		DataObject dataObject = cmdHandler.processSyncRequest(FTP_GET_REQUEST_KEY, args);

		// now close the session
		cmdHandler.processSyncRequest(FTP_CLOSE_SESSION_KEY);

		if(dataObject.getError() != 0)
		{
			String error = "unable_to_download_file_from_device";
			FtpOperation.FtpType ftpProtocol = ProtocolMultiplexer.getFTPSessionType();
			if (ftpProtocol == FtpOperation.FtpType.SFTP)
			{
				LOG.warn("Returned Secure FTP operation status = "+dataObject.getError());
				error = "sftp_unable_to_download_file_from_device";
			}
			else if (ftpProtocol == FtpOperation.FtpType.FTP)
			{
				LOG.warn("Returned Clear FTP operation status = "+dataObject.getError());
				error = "ftp_unable_to_download_file_from_device";
		    }
			throw new CSSException(error);
		}
	}

	/**
	 * @return the newMetadataVersion
	 */
	public static String getNewMetadataVersion() {
		return newMetadataVersion;
	}

	/**
	 * @return the dtdFilePath
	 */
	private String getDTDFilePathData() {
		return newDTDFilePath;
	}

	/**
	 * @return the newServiceVersion
	 */
	public static String getNewServiceVersion() {
		return newServiceVersion;
	}


	/**
	 * This method prepares the protocol listener to contain the info for
	 * initializing the session.
	 */
	private void prepareProtocolListener()
	{
		ProtocolListener protoListener = ConnectionService.getProtocolListener();

		if (protoListener instanceof FtpProtocolListener)
	    {
			protoListener.setVersionInfoObject(newVersionInfo);
			protoListener.setDeviceName(newDeviceName);
			protoListener.setHwVersion(newHwVersion);
	    }
		else
	    {
            LOG.error("prepareProtocolListener - Wrong instance of ProtocolListener class");
	    }
	}
}
