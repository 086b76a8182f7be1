package css.core.util.ipplan;

import css.core.util.CssLogger;
import css.core.util.Devices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class implementing and managing ip plan format. 
 *
 */

public class IpPlan {
	
	private static final CssLogger LOG=CssLogger.getCssLogger(IpPlan.class);
	
	/** Object device*/
	private final Devices m_eDevice;
	/** Object subnet*/
	protected Subnets m_eSubnet;
	/** Object device id*/
	protected int m_nDeviceId;
	/** Object site id*/
	protected int m_nSiteId;
	/** Object zone id*/
	protected int m_nZoneId;
	/** Object sub site id*/
	protected int m_nSubsiteId;
	
	protected int tsubId = INVALID_DNS_DATA;
	/** Constant identifing invalid data in DNS name*/
	/***********************************************/
	/*                                             */
	/* These variables show actual set of data     */
	/*                                             */
	/**  variables names: m_n *Id                 */
	/*  m_eSubnet should be set to not null        */ 
	/***********************************************/
	/* -1 value for m_nId is possible and indicates*/
	/* that "n/a" was set for that id              */
	/***********************************************/
	/**    sate/subsite/zone/blade id     **/
	public static final int INVALID_DNS_DATA = -2;
	/**    id not applicable              **/
	public static final int ID_NOT_APPLICABLE = -1;
	
	
	/** Constant identifing invalid information about device */
	public static final String INVALID_DEVICE_DATA = "";
	
	/** First character in id's format */
	private static final String FIRST_CHAR_OF_ID_FORMAT = "%";
	/** Index of ZoneId in text of format file */
	private static final String ZONE_PARAM_NUM = "3";
	/** Index of SiteId in text of format file */
	private static final String SITE_PARAM_NUM = "2";
	/** Index of SubsiteId in text of format file */
	private static final String SUBSITE_PARAM_NUM = "4";
	/** Index of DeviceId in text of format file */
	private static final String DEVICE_PARAM_NUM = "1";
	/** Maximal number of digits in ID */
	private static final int MAX_DIGITS_IN_ID = 3;
	/** Regular expression describing different  set of ID in DNS string */
	static final String ID_IN_DNS_STRING_REG_EXP = "\\d{1,3}";
	/** Regular expression describing ID in format element (only format with numbers must be considered
	 * id format is used in a way that it allows to display numbers with leading zeros).
	 */
	private static final String ID_IN_FORMAT_ELEMENT_REG_EXP = "%[0-9]\\$[0-9][0-9]d";
	/** Array contating information about format */
	protected IpPlanFormat[] FormatTab;
	
	/**
	 * Constructor of IpPlan
	 * @param _eDevice - set of devices
	 */
	public IpPlan(Devices _eDevice)
	{
		LOG.enter("IpPlan",_eDevice);
		m_nDeviceId=INVALID_DNS_DATA;
		m_nSiteId=INVALID_DNS_DATA;
		m_nSubsiteId=INVALID_DNS_DATA;
		m_eDevice=_eDevice;
		m_eSubnet=null;
		m_nZoneId=INVALID_DNS_DATA;
		LOG.exit("IpPlan");
	}
	
	/**
	 * Allows to set value for m_eSubnet.
	 * m_eSubnet  value is used to find appropriate  FormatTab entry.
	 * @param _eSubnet - specified subnet
	 */
	public void setSubnet(Subnets _eSubnet)
	{
		LOG.enter("setSubnet",_eSubnet);
		m_eSubnet=_eSubnet;
		LOG.exit("setSubnet");
	}
	/**
	 * Sets m_nZoneId value
	 * @param ID - id of the zone
	 */
	public void setZoneId(int ID)
	{
		LOG.enter("setZoneId",ID);
		m_nZoneId=ID;
		LOG.exit("setZoneId");

	}
	/**
	 * Sets m_nSiteId value
	 * @param ID - id of the site
	 */
	public void setSiteId(int ID)
	{
		LOG.enter("setSiteId",ID);
		m_nSiteId=ID;
		LOG.exit("setSiteId");

	}
	/**
	 * Sets m_nDeviceId value
	 * @param ID - id of the device
	 */
	public void setDeviceId(int ID)
	{
		LOG.enter("setDeviceId",ID);
		m_nDeviceId=ID;
		LOG.exit("setDeviceId");

	}
	/**
	 * Sets m_nSubsiteId value
	 * @param ID - id of the subsite
	 */
	public void setSubsiteId(int ID)
	{
		LOG.enter("setSubsiteId",ID);
		m_nSubsiteId=ID;
		LOG.exit("setSubsiteId");

	}
	
	/**
	 * Sets values from hostname and domainname. Ids' valuesa are taken from DNS string 
	 * @param _sHost - host name
	 * @param _sDomain - domain name
	 * 
	 */
	public void setHostAndDomain(String _sHost, String _sDomain)
	{
		LOG.enter("setHostAndDomain",_sHost,_sDomain);
		short nI=0;
		IpPlanFormat entryTmp=null;
		if((null != _sHost) && (null!= _sDomain)) 
		{
			//get entry that matches domainname and hostname
			for(nI=0;nI<FormatTab.length;nI++)
			{
				entryTmp=FormatTab[nI];
				if(entryTmp.getDevice() != m_eDevice) 
				{//this is not interesting div. type	
					continue;
				}
				
				String sHostReg=createRegEx(entryTmp.getHostFormat());
				String sDomReg=createRegEx(entryTmp.getDomainFormat());
				
				if((_sHost.matches(sHostReg)) && (_sDomain.matches(sDomReg)))
				{//this is this entry
					break;
				}
				
			}
			if(nI<FormatTab.length)
			{//we have right entry
				m_nZoneId=ID_NOT_APPLICABLE;
				m_nSiteId=ID_NOT_APPLICABLE;
				m_nSubsiteId=ID_NOT_APPLICABLE;
				m_nDeviceId=ID_NOT_APPLICABLE;
				m_eSubnet=entryTmp.getSubnet();
				setIdsFromDnsStringAndFormat(_sHost,entryTmp.getHostFormat(),false);
				setIdsFromDnsStringAndFormat(_sDomain,entryTmp.getDomainFormat(),false);
			}
			else
			{//error
				m_nZoneId=INVALID_DNS_DATA;
				m_nSiteId=INVALID_DNS_DATA;
				m_nSubsiteId=INVALID_DNS_DATA;
				m_nDeviceId=INVALID_DNS_DATA;
				m_eSubnet=null;
				LOG.info("No matching format found, probabily wrong host and/or hostname specified");
			}
				
		}
		else
		{
			m_nZoneId=INVALID_DNS_DATA;
			m_nSiteId=INVALID_DNS_DATA;
			m_nSubsiteId=INVALID_DNS_DATA;
			m_nDeviceId=INVALID_DNS_DATA;
			m_eSubnet=null;
			LOG.error("Host and/or hostname specified is null");
		}
		LOG.exit("setHostAndDomain");

		
	}
	/**
	 * 
	 * Sets values from domainname. Ids' values are taken from DNS string
	 * @param _sDomain
	 * @param _zonecassm
	 */
	public void setDataByDomainOnly(String _sDomain, boolean _zonecassm)
	{
		LOG.enter("setDataByDomainOnly",_sDomain);
		short nI=0;
		IpPlanFormat entryTmp=null;
		if(null!= _sDomain)
		{
			//get entry that matches domainname
			for(nI=0;nI<FormatTab.length;nI++)
			{
				entryTmp=FormatTab[nI];
				if(entryTmp.getDevice() != m_eDevice) 
				{//this is not interesting device type	
					continue;
				}
				
				String sDomReg=createRegEx(entryTmp.getDomainFormat());

				if((_sDomain.matches(sDomReg)))
				{//this is this entry
					break;
				}
				
			}
			if(nI<FormatTab.length)
			{//we have right entry
				if(_zonecassm)	m_nZoneId=ID_NOT_APPLICABLE;
				m_nSiteId=ID_NOT_APPLICABLE;
				m_nSubsiteId=ID_NOT_APPLICABLE;
				m_nDeviceId=ID_NOT_APPLICABLE;
				m_eSubnet=entryTmp.getSubnet();
				setIdsFromDnsStringAndFormat(_sDomain,entryTmp.getDomainFormat(),_zonecassm);
			}
			else
			{//error
				m_nZoneId=INVALID_DNS_DATA;
				m_nSiteId=INVALID_DNS_DATA;
				m_nSubsiteId=INVALID_DNS_DATA;
				m_nDeviceId=INVALID_DNS_DATA;
				m_eSubnet=null;
				LOG.info("No matching format found, probabily wrong domain specified");
			}
				
		}
		else
		{
			m_nZoneId=INVALID_DNS_DATA;
			m_nSiteId=INVALID_DNS_DATA;
			m_nSubsiteId=INVALID_DNS_DATA;
			m_nDeviceId=INVALID_DNS_DATA;
			m_eSubnet=null;
			LOG.error("Domain specified is null");
		}
		LOG.exit("setDataByDomainOnly");

		
	}	
	
	public void setDataByHostOnly(String _sHost)
	{
		LOG.enter("setDataByHostOnly",_sHost);
		short nI=0;
		IpPlanFormat entryTmp=null;
		if(null!= _sHost)
		{
			//get entry that matches hostname
			for(nI=0;nI<FormatTab.length;nI++)
			{
				entryTmp=FormatTab[nI];
				if(entryTmp.getDevice() != m_eDevice) 
				{//this is not interesting device type	
					continue;
				}
				
				String sHostReg=createRegEx(entryTmp.getHostFormat());

				if((_sHost.matches(sHostReg)))
				{//this is this entry
					break;
				}
				
			}
			if(nI<FormatTab.length)
			{//we have right entry
				m_nSiteId=ID_NOT_APPLICABLE;
				m_nSubsiteId=ID_NOT_APPLICABLE;
				m_nDeviceId=ID_NOT_APPLICABLE;
				m_eSubnet=entryTmp.getSubnet();
				setIdsFromDnsStringAndFormat(_sHost,entryTmp.getHostFormat(),false);
			}
			else
			{//error
				m_nZoneId=INVALID_DNS_DATA;
				m_nSiteId=INVALID_DNS_DATA;
				m_nSubsiteId=INVALID_DNS_DATA;
				m_nDeviceId=INVALID_DNS_DATA;
				m_eSubnet=null;
				LOG.info("No matching format found, probabily wrong domain specified");
			}
				
		}
		else
		{
			m_nZoneId=INVALID_DNS_DATA;
			m_nSiteId=INVALID_DNS_DATA;
			m_nSubsiteId=INVALID_DNS_DATA;
			m_nDeviceId=INVALID_DNS_DATA;
			m_eSubnet=null;
			LOG.error("Domain specified is null");
		}
		LOG.exit("setDataByHostOnly");

		
	}	
	
	
	/**
	 * This method return list of subnets which are specified in the format for the specified 
	 * device type.
	 * @return List<IpPlanFormat.Subnets> - list of subnets  
	 */
	public List<Subnets> getSubnets()
	{
		LOG.enter("getSubnets");
		short nI=0;
		List<Subnets> aRet= new ArrayList<Subnets>();
		IpPlanFormat entryTmp=null;
		for(nI=0;nI<FormatTab.length;nI++)
		{
			entryTmp=FormatTab[nI];
			if(entryTmp.getDevice() == m_eDevice)
			{
				aRet.add(entryTmp.getSubnet());
			}
		}
	    Collections.sort(aRet);
		LOG.exit("getSubnets",aRet);
	    return aRet;
	}
	
	public List<Subnets> getTsubDesignatedSubnets() {
		List<Subnets> aRet = new ArrayList<Subnets>();
		IpPlanFormat entryTmp = null;
		for (short nI = 0; nI < FormatTab.length; nI++) {
			entryTmp = FormatTab[nI];
			if (entryTmp.getDevice() == m_eDevice) {
				if ((entryTmp.m_eSubnet.isPrimeSite()) || (entryTmp.m_eSubnet.isTsubDesignated())) { // takes into account only prime site and tsub - supported zones
					aRet.add(entryTmp.getSubnet());
				}
			}
		}
		Collections.sort(aRet);
		return aRet;
	}
	
	/**
	 * Returns IpPlanConstraints class object for the specified configuration. 
	 * This object should be used to to verify correctness of specified parameters values.
	 * Check IpPlanConstraints method documentation for details.
	 * @return IpPlanConstraints - value for current configuration
	 */
	public IpPlanConstraints getParameterConstraints()
	{
		LOG.enter("getParameterConstraints");
		IpPlanFormat entry=null;
		IpPlanConstraints aRet=null;
		entry=this.getFormatObject();		
		if(null != entry)
		{
			aRet=new IpPlanConstraints(this.m_eDevice,this.m_eSubnet);
			aRet.setDeviceRange(entry.getMinDeviceId(),entry.getMaxDeviceId());
		}
		LOG.exit("getParameterConstraints",aRet);
		return aRet;
	}
	/**
	 * returns host name taken from specified set of data
	 * @return string - hostname for specified configuration.
	 */
	public String getHostName()
	{
		LOG.enter("getHostName");
		String sRet=INVALID_DEVICE_DATA, sDnsStr=null;
		IpPlanFormat entryTmp=null;
		entryTmp=this.getFormatObject();
		if(null != entryTmp)
		{
			//hostname
			sDnsStr=this.createDnsString(entryTmp.getHostFormat());
			sRet=sDnsStr;
		}
		LOG.exit("getHostName",sRet);
		return sRet;
	}
	
	/**
	 * Returns domainname for specified configuration.
	 * @return string - domainname for specified configuration.
	 */
	public String getDomainName()
	{
		LOG.enter("getDomainName");
		String sRet=INVALID_DEVICE_DATA, sDnsStr=null;
		IpPlanFormat entryTmp=null;
		entryTmp=this.getFormatObject();
		if(null!=entryTmp)
		{//we have right entry	
			//domainname
			sDnsStr=this.createDnsString(entryTmp.getDomainFormat());
			sRet=sDnsStr;
		}
		LOG.exit("getDomainName",sRet);
		return sRet;
	}
	
	/**
	 * Returns current device type (this is the value specified in IpPlan constructor).
	 * @return Devices - current device value
	 */
	public Devices getDevice()
	{
		LOG.enter("getDevice");
		LOG.exit("getDevice",this.m_eDevice);
		return m_eDevice;
	}

	/**
	 * Returns current subnet value (this is the value specified using setSubnet).
	 * @return Subnets - current subnet value
	 */
	public Subnets getSubnet()
	{
		LOG.enter("getSubnet");
		LOG.exit("getSubnet",this.m_eSubnet);
		return m_eSubnet;
	}
	/**
	 * Returns list of subnets than may be used as alternative (named equally)
	 * @return List - list of alternative subnets
	 */
	public List<Subnets> getAlternativeSubnets()
	{
		IpPlanFormat entryTmp=null;
		List<Subnets> aRet= new ArrayList<Subnets>();

		//search list of formats
		for(short nI=0;nI<FormatTab.length;nI++)
		{
			entryTmp=FormatTab[nI];
			if( entryTmp.getDevice() != m_eDevice) 
			{//this is not interesting div. type	
				continue;
			}
			if(entryTmp.getSubnet() == this.getSubnet())
			{//the same subnet
				continue;
			}
			
			String sHostReg=createRegEx(entryTmp.getHostFormat());
			String sDomReg=createRegEx(entryTmp.getDomainFormat());
			
			//get current name
			if((this.getHostName().matches(sHostReg)) && (this.getDomainName().matches(sDomReg)))
			{//this is entry for equal name
					aRet.add(entryTmp.getSubnet());
			}
			
		}
		return aRet;
	}

	
	/**
	 * Returns current zone id.
	 * @return integer - id of zone
	 */
	public int getZoneId()
	{
		LOG.enter("getZoneId");
		LOG.exit("getZoneId",this.m_nZoneId);
		return m_nZoneId;
	}
	
	/**
	 * Returns current site id.
	 * @return integer - id of site
	 */
	public int getSiteId()
	{
		LOG.enter("getSiteId");
		LOG.exit("getSiteId",this.m_nSiteId);
		return m_nSiteId;
	}
	/**
	 * Returns current device id.
	 * @return integer - id of device
	 */
	public int getDeviceId()
	{
		LOG.enter("getDeviceId");
		LOG.exit("getDeviceId",this.m_nDeviceId);
		return m_nDeviceId;
	}

	/**
	 * Returns current subsite id.
	 * @return integer - id of subsite
	 */
	public int getSubsiteId()
	{
		LOG.enter("getSubsiteId");
		LOG.exit("getSubsiteId",this.m_nSubsiteId);
		return m_nSubsiteId;
	}
	

	/**
	 * Creates regexp for format string (each string of format array is single format)
	 * @param _sFormat - format
	 * @return String - regexp for this format.
	 */
	private String createRegEx(String[] _sFormat)
	{
		LOG.enter("createRegEx",(Object[]) _sFormat);
		StringBuilder oRet=new StringBuilder();
		oRet.append("^");
		for(int nI=0;nI<_sFormat.length;nI++)
		{
			oRet.append(this.createRegExForFormatElement(_sFormat[nI]));
				
		}
		
		oRet.append("$");
		LOG.exit("createRegEx",oRet.toString());
		return oRet.toString();
	}

	/**
	 * Creates regexp for single format entry
	 * @param _sFormat - format
	 * @return String - regexp for this format.
	 */
	private String createRegExForFormatElement(String _sFormat)
	{
		LOG.enter("createRegExForFormatElement",_sFormat);
		String sRet;
		if(_sFormat.startsWith(FIRST_CHAR_OF_ID_FORMAT))
		{//that's identifier
			//check length of format
			int nLen=String.format(_sFormat, 1,1,1,1).length();
			sRet="[0-9]{"+nLen+","+MAX_DIGITS_IN_ID+"}";
		}	
		else
		{	    
			String sId=_sFormat;
			//wee need to add \ before '.' (because it has meaning in regexp)
			sId=sId.replace(".", "\\.");
			
			sRet=sId;
		}
		LOG.exit("createRegExForFormatElement",sRet);
		return sRet;
	}
	
	/**Returns entry in FormatTab (which contains probable format settings) that matches 
	 * the current configuration information.
	 *@return 
	 */
	IpPlanFormat getFormatObject()
	{
		LOG.enter("getFormatObject");
		IpPlanFormat aRet=null, entryTmp=null;
		//the last matching entry is used
		for(short nI=0;nI<FormatTab.length;nI++)
		{
			entryTmp=FormatTab[nI];
			if((entryTmp.getDevice() == m_eDevice) && (entryTmp.getSubnet() == m_eSubnet))							
					{//this is this entry
						aRet=entryTmp;
					}
		}	
		LOG.exit("getFormatObject",aRet);
		return aRet;
	}

	/**Creates dns string by combining format and set of values. Values are taken from
	 * set of attributes.
	 * @param _sFormat - format of dns string
	 * @return string - dns string
	 */
	private String createDnsString(String[] _sFormat)
	{
		LOG.enter("createDnsString",(Object[]) _sFormat);
		boolean bValidData=false;
		
		String sRet=INVALID_DEVICE_DATA;
		//** check if right device data is set*/
		bValidData=this.verifyValidDeviceInfoProvided();
		//** if ok create string*/
		if(true==bValidData)
		{
			StringBuilder oRet=new StringBuilder();
			for(int nI=0;nI<_sFormat.length;nI++)
			{
				oRet.append(this.getStringFromFormatElement(_sFormat[nI]));
			}
			sRet=oRet.toString();
		}
		LOG.exit("createDnsString",sRet);
		return sRet;
	}
	

	/**
	 * Returns single dns substring using string (format string) and current parameters values.
	 * @param _sFormatElement - one element of format
	 * @return string - substring of dns string
	 */
	private String getStringFromFormatElement(String _sFormatElement)
	{
		LOG.enter("getStringFromFormatElement",_sFormatElement);
		String sRet="";
		if(_sFormatElement.startsWith(FIRST_CHAR_OF_ID_FORMAT))
		{//this is format number
			sRet=String.format(_sFormatElement, this.m_nDeviceId,this.m_nSiteId,this.m_nZoneId,this.m_nSubsiteId);
		}	
		else
		{	    //not number we write value
			 sRet=_sFormatElement;
		}
		LOG.exit("getStringFromFormatElement",sRet);
		return sRet;
	}
	
	/**
	 * Verifies that specified configuration confirms specified constraings.
	 * @return boolean - true if configuration is right and false if configuration is not right.
	 */
	private boolean verifyValidDeviceInfoProvided()
	{
		LOG.enter("verifyValidDeviceInfoProvided");
		IpPlanConstraints iObject=null;
		boolean bRet=false;
		iObject=this.getParameterConstraints();
		if(null!=iObject)
		{//we have object
			bRet=iObject.verifyDeviceParameters(this.m_nZoneId,this.m_nSiteId,this.m_nSubsiteId,this.m_nDeviceId);
		}
		LOG.exit("verifyValidDeviceInfoProvided", bRet);
		return bRet;
	}
	
	
	/**
	 * This method creates regExp and tries to match it to specified dns string 
	 * @param _sDnsStr
	 * @param _aFormat
	 * @param _bSaveZoneId
	 */
	private void setIdsFromDnsStringAndFormat(String _sDnsStr, String[] _aFormat, boolean _bSaveZoneId)
	{
		LOG.enter("setIdsFromDnsStringAndFormat",_sDnsStr,_aFormat);
	    Matcher oDnsMatcher, oFormatMatcher;
		StringBuilder oFormatStr= new StringBuilder();
		int nI=0;
		String sFormatElement;
		Pattern oIdPat=Pattern.compile(ID_IN_DNS_STRING_REG_EXP);
		//wee assume now that id in format is always represented in 2 digit format, and dns string has three digits in id
		Pattern oFormatPat=Pattern.compile(ID_IN_FORMAT_ELEMENT_REG_EXP);
		//create dns matcher (matcher for string to parse)
		oDnsMatcher=oIdPat.matcher(_sDnsStr);
		//create format string
		for(nI=0;nI<_aFormat.length;nI++)
		{
			oFormatStr.append(_aFormat[nI]);
		}
		//create format matcher (matcher used to parse ids in format string)
		oFormatMatcher=oFormatPat.matcher(oFormatStr.toString());
		
		if((null != oDnsMatcher) && (null != oFormatMatcher))
		{//matchers are ok
			if(oFormatMatcher.groupCount()==oDnsMatcher.groupCount())
			{//this are potentially matching strings
				//we take first element of format and correcpoding one in dns string
				//we extract id from format and insert correct value from dns string.
				while((oFormatMatcher.find()) && (oDnsMatcher.find()))
				{
					sFormatElement=oFormatMatcher.group();
					//check if property id:value from dns string can be applied
					if (null != sFormatElement)
					{
						Integer nId=new Integer(oDnsMatcher.group());
						saveId(sFormatElement, nId, _bSaveZoneId);
					}
				}
			}
			else
			{//no matching
				 m_nZoneId=INVALID_DNS_DATA;
				 m_nSiteId=INVALID_DNS_DATA;
				 m_nSubsiteId=INVALID_DNS_DATA;
				 m_nDeviceId=INVALID_DNS_DATA;
				 m_eSubnet=null;
				 LOG.error("setIdsFromDnsStringAndFormat - Format string and the dns string do not match.");
			}
		}
		else
		{
			 LOG.error("setIdsFromDnsStringAndFormat - Error encountered while creating reg ex matchers.");
		}
		LOG.exit("setIdsFromDnsStringAndFormat");
	}

	/**
	 * Saves id number to a desired field according to format string
	 * @param _sFormatId - format
	 * @param _nId - value
	 * @param _bSaveZoneId - zone
	 */
	private void saveId(String _sFormatId, Integer _nId, boolean _bSaveZoneId) 
	{
		LOG.enter("saveId", _sFormatId,_nId);
		boolean bFound=false;
				/*
				 * looks we've got right id*/
				if(_sFormatId.startsWith(FIRST_CHAR_OF_ID_FORMAT+SITE_PARAM_NUM))
				{//site
					m_nSiteId=_nId;
					bFound=true;
				}
				
				if((false == bFound) && (_sFormatId.startsWith(FIRST_CHAR_OF_ID_FORMAT+SUBSITE_PARAM_NUM)))
				{//subsite
					m_nSubsiteId=_nId;
					bFound=true;
				}
				if((false == bFound) && (_sFormatId.startsWith(FIRST_CHAR_OF_ID_FORMAT+ZONE_PARAM_NUM)))
				{//zone
					if(_bSaveZoneId) m_nZoneId=_nId;
					bFound=true;
				}
				if((false == bFound) && (_sFormatId.startsWith(FIRST_CHAR_OF_ID_FORMAT+DEVICE_PARAM_NUM)))
				{//device
					m_nDeviceId=_nId;
					bFound=true;
				}
		LOG.exit("saveId");
		
	}
	
	public void setIpPlanFormat(IpPlanFormat[] IpPlanFormatTab)
	{
		LOG.enter("setIpPlanFormat");
		FormatTab = IpPlanFormatTab;
		LOG.exit("setIpPlanFormat");
		return;
	}
	
	public int getTsubId() {
		return tsubId;
	}

	public void setTsubId(int tsubId) {
		this.tsubId = tsubId;
	}


}
