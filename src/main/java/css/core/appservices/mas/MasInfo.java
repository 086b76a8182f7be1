package css.core.appservices.mas;

import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;

import pnm.util.Audit;

public class MasInfo implements CssConstants
{
	/** The LOGger instance */
	private static final CssLogger LOG = css.core.util.CssLogger.getCssLogger(MasInfo.class);
	/** The object filename */
	private static final String FILE = "MasInfo";

	private VersionObj m_metadataVersion = null;
	private VersionObj m_serviceVersion = null;
	private String m_metadataFilename = null;
	private String m_serviceFilename = null;
	private String m_deviceName = null;
	private String m_HWType = null;
	private String m_cpVersion = null;

	/**
	 * Algorithm containing the parameters to set up mas info
	 * Default HW version for older hardware that does not have the <HardwareMap> node
	 * 
	 * @param g_metadataFile name of the metadata file
	 * @param g_serviceFile name of the service file
	 * @param g_version version of the device file
	 * @param g_deviceName device name
	 * @throws CSSException if an error occurs
	 */
	public MasInfo(String g_metadataFile, String g_serviceFile, String g_version, String g_deviceName)throws CSSException
	{
		Audit.audit(1011,FILE,"Enter Constructor For MasInfo" + " g_metadataFile = " +g_metadataFile + " g_serviceFile = " +g_serviceFile + " g_version = " + g_version + " g_deviceName " +g_deviceName);

		m_metadataFilename = g_metadataFile;
		m_serviceFilename = g_serviceFile;
		m_metadataVersion = new VersionObj(g_version);
		m_serviceVersion = new VersionObj(g_version);
		m_deviceName = g_deviceName;
		m_HWType = "UNKNOWN";

		Audit.audit(1012,FILE,"Exit Constructor For MasInfo "+this);
	}
	
	/**
	 * Algorithm containing the parameters to set up mas info
	 * Default HW version for older hardware that does not have the <HardwareMap> node
	 * 
	 * @param g_metadataFile name of the metadata file
	 * @param g_serviceFile name of the service file
	 * @param g_metadataVersion metadata version of the device file
	 * @param g_serviceVersion service version of the device file
	 * @param g_deviceName device name
	 * @throws CSSException if an error occurs
	 */
	public MasInfo(String g_metadataFile, String g_serviceFile, String g_metadataVersion, String g_serviceVersion, String g_deviceName)throws CSSException
	{
		this(g_metadataFile,g_serviceFile,g_metadataVersion,g_serviceVersion,g_deviceName,"UNKNOWN");

		Audit.audit(1011,FILE,"Enter Constructor For MasInfo" + " g_metadataFile = " +g_metadataFile + " g_serviceFile = " +g_serviceFile + " g_serviceVersion = " + g_serviceVersion+ " g_metadataVersion = " + g_metadataVersion+ " g_serviceVersion = " + g_serviceVersion+" g_deviceName " +g_deviceName);
		Audit.audit(1012,FILE,"Exit Constructor For MasInfo "+this);
	}

	/**
	 * Algorithm containing the parameters to set up mas info
	 * 
	 * @param g_metadataFile name of the metadata file
	 * @param g_serviceFile name of the service file
	 * @param g_metadataVersion metadata version of the device file
	 * @param g_serviceVersion service version of the device file
	 * @param g_deviceName device name
	 * @param g_hwType hardware type on the device
	 * @throws CSSException if an error occurs
	 */
	public MasInfo(String g_metadataFile, String g_serviceFile, String g_metadataVersion, String g_serviceVersion, String g_deviceName, String g_hwType)throws CSSException
	{

		Audit.audit(1011,FILE,"Enter Constructor For MasInfo" + " g_metadataFile = " +g_metadataFile + " g_serviceFile = " +g_serviceFile + " g_metadataVersion = " + g_metadataVersion+ " g_serviceVersion = " + g_serviceVersion
				+ " g_deviceName = " +g_deviceName
				+ " g_hwType = " +g_hwType);

		m_metadataFilename = g_metadataFile;
		m_serviceFilename = g_serviceFile;
		m_metadataVersion = new VersionObj(g_metadataVersion);
		m_serviceVersion = new VersionObj(g_serviceVersion);
		m_deviceName = g_deviceName;
		m_HWType = g_hwType;

		Audit.audit(1012,FILE,"Exit Constructor For MasInfo "+this);

	}

	/**
	 * @return Returns the metadataFilename.
	 */
	public String getMetadataFile()
	{
		Audit.audit(1011,FILE,"Enter getMetadataFile ");
		Audit.audit(1012,FILE,"Exit getMetadataFile m_metadataFilename ="+m_metadataFilename);
		return m_metadataFilename;
	}
	/**
	 * @return Returns the the serviceFilename.
	 */
	public String getServiceFile()
	{
		Audit.audit(1011,FILE,"Enter getServiceFile ");
		Audit.audit(1012,FILE,"Exit getServiceFile m_serviceFilename ="+m_serviceFilename);
		return m_serviceFilename;
	}

	/**
	 * @return Returns the metadata Version Obj.
	 */
	public VersionObj getVersionObj()
	{
		Audit.audit(1011,FILE,"Enter getVersionObj ");
		Audit.audit(1012,FILE,"Exit getVersionObj m_metadataVersion ="+m_metadataVersion );
		return m_metadataVersion;
	}

	/**
	 * @return Returns the metadata version string obtained from the object.
	 */
	public String getVersionString()
	{
		Audit.audit(1011,FILE,"Enter getVersionString ");
		Audit.audit(1012,FILE,"Exit getVersionString ");
		return (m_metadataVersion == null ? null : m_metadataVersion.toString());
	}

	/**
	 * @return Returns the service version obj.
	 */
	public VersionObj getServiceVersionObj()
	{
		Audit.audit(1011,FILE,"Enter getServiceVersionObj ");
		Audit.audit(1012,FILE,"Exit getServiceVersionObj m_serviceVersion ="+m_serviceVersion);
		return m_serviceVersion;
	}

	/**
	 * @return Returns the service version string obtained from the object.
	 */
	public String getServiceVersionString()
	{
		Audit.audit(1011,FILE,"Enter getVersionString ");
		Audit.audit(1012,FILE,"Exit getVersionString ");
		return (m_serviceVersion == null ? null : m_serviceVersion.toString());
	}

	/**
	 * @return Returns the deviceName.
	 */
	public String getDeviceName()
	{
		Audit.audit(1011,FILE,"Enter getDeviceName ");
		Audit.audit(1012,FILE,"Exit getDeviceName m_deviceName ="+m_deviceName);
		return m_deviceName;
	}

	/**
	 * @return the device as an enumerated type.
	 */
	public Devices getDeviceId()
	{
		LOG.enter("getDeviceId");
		
		Devices device = Devices.getDeviceByName(getDeviceName());
		
		LOG.exit("getDeviceId",device);
		
		return device;
	}
	
	/**
	 * @return Returns the hwType.
	 */
	public String getHWType()
	{
		Audit.audit(1011,FILE,"Enter getHWType ");
		Audit.audit(1012,FILE,"Exit getHWType m_HWType ="+m_HWType);
		return m_HWType;
	}

	/**
	 * Returns MasInfo in a string format
	 */
	@Override
	public String toString()
	{
		return ("\n"+
				"MAS Information: " + "\n" +
				"The Device Name             = " + m_deviceName + "\n" +
				"The Hardware Type           = " + m_HWType + "\n" +
				"The Metadata File Name      = " + m_metadataFilename + "\n" +
				"The Service File Name       = " + m_serviceFilename + "\n" +
				"The Metadata Version String = " + m_metadataVersion + "\n" +
				"The Service Version String  = " + m_serviceVersion + "\n" +
				"The Codeplug Version (Only Applicable For Legacy Devices)   = " + m_cpVersion + "\n"
		);
	}
}
