package css.core.appservices.mas;

import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import pnm.util.PnmDocumentBuilder;

public class MaiConfigurationFile implements CssConstants
{
	/** The LOGger instance */
	private static final CssLogger LOG = css.core.util.CssLogger.getCssLogger(MaiConfigurationFile.class);
	public static final String MAI_CONFIG_TAG = "MaiConfigFile";
	public static final String MAI_CONFIG_DATA =  "ConfigurationData";
	public static final String MAI_DIFF_NAME = "DiffName";
	public static final String MAI_INTERNAL_NAME = "InternalName";
	public static final String MAI_DEVICE_OID = "OID";
	public static final String MAI_HW_MAP = "HardwareMap";
	public static final String MAI_HW_VALUE = "value";
	public static final String MAI_HW_TYPE = "hardware";
	public static final String MAI_INTERNAL_SERVICE_NAME = "InternalServiceName";
	public static final String MAI_CONFIG_FILE_NAME = "MaiConfigFile.xml";
	
	private String m_diffDeviceType = null;
	private String m_HWValue = "";
	private String m_HWType = null;
	private String m_internalName = null;
	private String m_deviceOid = null;
	private String m_internalServiceName = null;
	private String m_HWValueReturned = null;
	private Document m_xmlDoc = null;
	private Node m_root = null;
	
	
	/**
	 * Parses the xml configuration file.
	 * 
	 * @param deviceType name of the device 
	 */
	public MaiConfigurationFile(String deviceType)
	{
		this(deviceType,"");
		LOG.enter("MaiConfigurationFile",deviceType);
		LOG.exit("MaiConfigurationFile");
	}

	/**
	 * Parses the xml configuration file.
	 * 
	 * @param deviceType name of the device 
	 * @param hwValue hardware value on the device
	 */
	public MaiConfigurationFile(String deviceType,String hwValue)
	{
		LOG.enter("MaiConfigurationFile",deviceType,hwValue);
		m_HWValue = hwValue;
		m_diffDeviceType = deviceType;

		try
		{
			initialize();
		}
		catch (Exception e)
		{
			LOG.error("MaiConfigurationFile - message", e);
		}

		LOG.exit("MaiConfigurationFile");
	}

	/**
	 * Sets the necessary parameters.
	 * 
	 * @throws IOException when file access fails
	 * @throws SAXException when parser fails to parse
	 */
	protected void initialize() throws IOException, SAXException 
	{
		LOG.enter("initialize");
		File file = new File(MAI_CONFIG_FILE_NAME);
		m_xmlDoc = PnmDocumentBuilder.getDocumentBuilder().parse(file);
		m_root = m_xmlDoc.getDocumentElement();

		if (m_root.getNodeName().equalsIgnoreCase(MAI_CONFIG_TAG))
		{
			Node configNode = m_root.getFirstChild();

			while (configNode != null)
			{
				if ((configNode.getNodeName()).equalsIgnoreCase(MAI_CONFIG_DATA) && (((Element) configNode).getAttribute(MAI_DIFF_NAME)).equalsIgnoreCase(m_diffDeviceType))
				{					
					m_internalName = ((Element) configNode).getAttribute(MAI_INTERNAL_NAME);
					m_deviceOid = ((Element) configNode).getAttribute(MAI_DEVICE_OID);

					Node hWValue = (Node) configNode.getFirstChild();

					while (hWValue != null)
					{
						if ((hWValue.getNodeName()).equalsIgnoreCase(MAI_HW_MAP) && (((Element) hWValue).getAttribute(MAI_HW_VALUE)).equalsIgnoreCase(m_HWValue))
						{
							m_internalServiceName = ((Element) hWValue).getAttribute(MAI_INTERNAL_SERVICE_NAME);
							m_HWValueReturned = ((Element) hWValue).getAttribute(MAI_HW_VALUE);
							m_HWType = ((Element) hWValue).getAttribute(MAI_HW_TYPE);
						}
						hWValue = hWValue.getNextSibling();
					}
				}
				configNode = configNode.getNextSibling();
			}		
		}
		else
		{
			LOG.error("initialize - Invalid specification file");
		}
		LOG.exit("initialize");
	}

	/**
	 * Returns the device OID
	 * 
	 * @return the device OID
	 */
	public String getDeviceOid()
	{
		LOG.enter("getDeviceOid");
		LOG.exit("getDeviceOid",m_deviceOid);
		return m_deviceOid;
	}

	/**
	 * Returns the device name
	 * 
	 * @return the device name
	 */
	public String getInternalDeviceName()
	{
		return m_internalName;
	}

	/**
	 * Returns the service name
	 * 
	 * @return the service name
	 */
	public String getInternalServiceName()
	{
		return m_internalServiceName;
	}

	/**
	 * Returns the hardware value of the matching hardware map entry
	 * 
	 * @return the hardware value
	 */
	public String getHWValue()
	{
		LOG.enter("getHWValue");
		LOG.exit("getHWValue",m_HWValueReturned);
		return m_HWValueReturned;
	}

	/**
	 * Returns the hardware type matching the given hardware value
	 * 
	 * @return the hardware type
	 */
	public String getHWType()
	{
		LOG.enter("getHWType");
		LOG.exit("getHWType",m_HWType);
		return m_HWType;
	}

	/**
	 * Testing purposes only.
	 * 
	 * @param args not used
	 */
	public static void main(String[] args)
	{
		LOG.enter("main",new Object[]{args});
		new MaiConfigurationFile("cm");
		LOG.exit("main");
	}
}
