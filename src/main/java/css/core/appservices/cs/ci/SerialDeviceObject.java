/*
 * Drives a serially connected device through numbered requests sent on one class-wide CmdHandler
 * built from c_tabSerialOperation. All state is static: the port-open flag and the cached hardware
 * and application types are shared by every instance. checkPhysicalConnection clears the cache and
 * reopens the port. checkDeviceType relies on the flag that call leaves, fills the cache when the
 * device is accepted, and closes the port when it is rejected. getDeviceType sends its own request
 * and reads the reply independently.
 */
package css.core.appservices.cs.ci;

import css.core.appservices.cs.ConnectionService;
import css.core.protocol.ascii.AsciiCmdsRulesTable;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.util.StringTokenizer;

/**
 * Abstracts a Serial device API.
 */
public class SerialDeviceObject implements ConnectionInterface,CssConstants, CssErrorCodes, AsciiCmdsRulesTable
{
    private static final CssLogger LOG = CssLogger.getCssLogger(SerialDeviceObject.class);
    protected DataObject          m_dataObject;
    protected CmdHandler          m_cmdHandler;
  
    /**
     * Built once in the static initializer and used by every method of every instance, so all
     * requests run on the "Connection Interface" session.
     */
    private static CmdHandler     c_oCmdHndlr;

	/**
	 * Hold the result of the last accepting checkDeviceType. checkPhysicalConnection clears both,
	 * and a rejected hardware or application type clears both again.
	 */
	private static String c_sDeviceHwType = null;
	private static String c_sDeviceAppType = null;

    /**
     * Each row gives a request key, its parameter names and types, and its server location; here
     * every key equals its location, and only 21010, 21033, 21036 and 21037 return a named value.
     */
    static Object[][] c_tabSerialOperation =
    {        
        // Key                Param Name                 Param Type   	    Server Loc
        {21000,               null, 		     	  	   null,                21000},
        {21005,               null                        ,null,                 21005},
        {21001,               null                        ,null,                 21001},
    	{21049,               null                        ,null,                 21049},
    	{21010,               new String[] {"devicePrompt"},new String[] {"String"},21010},
    	{21033,               new String[] {"deviceType"   },new String[] {"String"},21033},
    	{21036,               new String[] {"hwVersion"    },new String[] {"String"},21036},
    	{21037,               new String[] {"hwVersion"    },new String[] {"String"},21037}
	};    
    
    /**
     * Used to determine if physical connection to host identified by the 
     * port has already been established.
     */
    private static boolean c_bPortOpen = false;
	
	static 
    {
		LOG.enter("static initializer");
	    // Runs at class load, so the handler exists before any instance method can send a request.
	    CmdHandlerRules rules = new CmdHandlerRules(c_tabSerialOperation);
	    c_oCmdHndlr = new CmdHandler(rules,"Connection Interface", 
	    ProtocolMultiplexer.getCoreProtocolMultiplexer());
	    LOG.exit("static initializer");
	}
	
	/*
	 * Currently used to detect if physical connection with device is established.
	 */
   public int checkPhysicalConnection()
    {
        // Returns only 0 or -99; -99 when the open request returns null or when the last request
        // sent reports an error.
        LOG.enter("checkPhysicalConnection");
    	boolean		bOk			= true;
    	String		port 		= null;
    	DataObject  dataObject 	= null;
    	/*
    	 * Reset device hw/app types
    	 */
    	c_sDeviceAppType = null;
    	c_sDeviceHwType = null;
    	    	
    	/*
    	 * Close port if already open
    	 */
    	if(c_bPortOpen)
        {
    		// 21049 is sent ahead of 21001 and its result is ignored; the flag is cleared only
    		// when 21001 succeeds, so a failed close leaves it set.
    		c_oCmdHndlr.processSyncRequest(21049);
    		dataObject = c_oCmdHndlr.processSyncRequest(21001);
    		if(dataObject.getError() == 0)
    		{
    			c_bPortOpen = false;
    		}
        }
    	// Success of 21000 is what marks the port open; 21005 then replaces dataObject, so the
    	// final check judges 21005, or 21000 when that failed.
    	dataObject = c_oCmdHndlr.processSyncRequest(21000);
    	if(null != dataObject)
    	{
	    	if (dataObject.getError() == 0)
	    	{
	    		c_bPortOpen = true;
	    		dataObject = c_oCmdHndlr.processSyncRequest(21005);
	    		}
	    }
	    else
	    {
	    	bOk = false;
	    }
	    if ( null != dataObject)
	    {
		    if (dataObject.getError() != 0)
		    {
			    bOk = false;
			}
		}
	    	int nRetcode = (bOk == true)  ?  0 : -99; //Initializing error code;
	        LOG.exit("checkPhysicalConnection", Integer.valueOf(nRetcode));
	    return nRetcode;
    }
    
    public int checkDeviceType()
    {
        LOG.enter("checkDeviceType");
	    boolean	bDeviceOk 		= false;
	    boolean	bHwTypeOk 		= false;
	    boolean	bAppTypeOk 		= false;
    	String devicePrompt 	= null;
    	String deviceHwType 	= null;
    	String deviceAppType 	= null;
    	DataObject  dataObject 	= null;
    	DataObject  dataObject_1 = null;

    	dataObject = c_oCmdHndlr.processSyncRequest(21010);
    	// The prompt is read before the error is checked, but it is only compared when both type
    	// checks pass, which requires 21010 to have succeeded.
    	devicePrompt = (String) dataObject.getParameterValue("devicePrompt");
    	if ( dataObject.getError() == 0)
    	{
	    	// 21037 is tried only when 21036 reports an error; if both fail, the hardware check
	    	// stays false and the method returns -99.
	    	dataObject_1 = c_oCmdHndlr.processSyncRequest(21036);
	    	if (dataObject_1.getError() != 0)
	    	{
		    	dataObject_1 = c_oCmdHndlr.processSyncRequest(21037);
	    	}
			
			if (dataObject_1.getError() == 0)
	    	{
		    	deviceHwType = (String) dataObject_1.getParameterValue("hwVersion");
		    	for (int x = 0 ; x < ALLOWED_HW_TYPE_LIST.length ; x++)
	    		{
		    		if(deviceHwType.equals(ALLOWED_HW_TYPE_LIST[x]))
	    			{
		    			bHwTypeOk = true;
	    				c_sDeviceHwType = deviceHwType;
	    				break;
	    			}
	    		}
		    	
				if (bHwTypeOk == false)
		    	{
		    		c_sDeviceHwType = null;
		    		c_sDeviceAppType = null;
		    		LOG.warn("Hardware type of the device was not recognized.");
		    	}
			}
	    	
	    	// Hardware type "ASTROTAC" is accepted without querying the application type; any
	    	// other hardware type must also pass the 21033 check.
	    	if(bHwTypeOk == true)
	    	{
		    	/* Check if the hardware version is "ASTROTAC" */
	    		if (true == c_sDeviceHwType.equals("ASTROTAC"))
	    		{
		    		bAppTypeOk = true;
				}
				else
	    		{
		    		dataObject_1 = c_oCmdHndlr.processSyncRequest(21033);
		    		
		    		if(dataObject_1.getError() == 0)
		    		{
		    			deviceAppType = (String) dataObject_1.getParameterValue("deviceType");
						for (int y = 0 ; y < ALLOWED_APP_TYPE_LIST.length ; y++)
						{
							if(deviceAppType.equals(ALLOWED_APP_TYPE_LIST[y]))
							{
								bAppTypeOk = true;
								c_sDeviceAppType = deviceAppType;
								break;
							}
						}	
							
						if (bAppTypeOk == false)
						{
							c_sDeviceHwType = null;
							c_sDeviceAppType = null;
							LOG.warn("Application type of the device was not recognized.");
						}
					}
				}
			}		
		}
				
    	// Both types must match and the prompt must equal one of five strings, ignoring case,
    	// before ConnectionService makes the final decision.
    	if ((bAppTypeOk == true) && (bHwTypeOk == true))
    	{
			if (	(devicePrompt.equalsIgnoreCase("CSS:")) 	||
					(devicePrompt.equalsIgnoreCase("]-O")) 		||
					(devicePrompt.equalsIgnoreCase("RSS:"))		||
					(devicePrompt.equalsIgnoreCase("RAP:"))		||
					(devicePrompt.equalsIgnoreCase("Password:"))
				)
			{
				bDeviceOk = ConnectionService.verifyDeviceType(devicePrompt,"SerialConnectionInterface");
			}
		}
	
		// On rejection an open port is closed through 21001 and the flag is cleared whatever that
		// request returns.
		if ((bDeviceOk == false) && (c_bPortOpen))
		{
			/* close port before returning */
    		c_oCmdHndlr.processSyncRequest(21001);
   			c_bPortOpen = false;
		}
	    int nRetcode = (bDeviceOk == true)  ?  0 : -99; //Initializing error code;
        LOG.exit("checkDeviceType", Integer.valueOf(nRetcode));
	    return nRetcode;	    
    }
    
    public String getDeviceType()
    {
        LOG.enter("getDeviceType");
		DataObject  dataObject 	= null;
    
    	String deviceType = null;
    	
	    dataObject = c_oCmdHndlr.processSyncRequest(21033);
	    deviceType = (String) dataObject.getParameterValue("deviceType");
	    // Any request error returns null, even when a deviceType value was read.
	    if (dataObject.getError() == 0)
	    {
    		if (deviceType != null)
    		{
    			String splitDeviceType = deviceType;
		    	/* Keep the last token of the reply, split on '=' and spaces. */
		    	StringTokenizer deviceTypeTokens = new StringTokenizer(deviceType,"= ");
		        // Example: a reply "A=B C" splits into A, B and C, leaving C; a reply made only of
		        // '=' and spaces yields no token and stays unchanged.
		        while (deviceTypeTokens.hasMoreTokens()) 
				{ 
		        	splitDeviceType = deviceTypeTokens.nextToken();
					}
		        deviceType = splitDeviceType;
	        
		        // On a match the result comes from ConnectionService.getDeviceType(), not from the
		        // parsed token; otherwise null is returned.
		        if (ConnectionService.verifyDeviceType(deviceType,"SerialConnectionInterface"))
		        {
		        	deviceType = ConnectionService.getDeviceType();
				}
		        else
		        {
		        	/* Don't care what the device type is, just that bad device type was reported */
		        	deviceType = null;
		        }
			}
		}
	    else
        {
        	/* Don't know what the device type is, just that device type could not be determined */
	    	deviceType = null;
    	}
	    LOG.exit("getDeviceType", deviceType);
	    return deviceType;	    
    }
    
    public void setPortOpen(boolean portOpen) 
    {
        LOG.enter("setPortOpen", new Object[] { Boolean.toString(portOpen) });
        // The flag is static, so setting it through any instance changes what the next
        // checkPhysicalConnection and checkDeviceType see for all instances.
        SerialDeviceObject.c_bPortOpen = portOpen;
        LOG.exit("setPortOpen");
    }
    
    /**
     * @return the c_sDeviceHwType
     */
    public static String getDeviceHwType() {
        // Null until checkDeviceType accepts a hardware type, and again after each
        // checkPhysicalConnection.
        return c_sDeviceHwType;
    }

    /**
     * @param c_sDeviceHwType the c_sDeviceHwType to set
     */
    public static void setDeviceHwType(String c_sDeviceHwType) {
        SerialDeviceObject.c_sDeviceHwType = c_sDeviceHwType;
    }

    /**
     * @return the c_sDeviceAppType
     */
    public static String getDeviceAppType() {
        // Stays null for "ASTROTAC" hardware, since no application type is queried in that case.
        return c_sDeviceAppType;
    }

    /**
     * @param c_sDeviceAppType the c_sDeviceAppType to set
     */
    public static void setDeviceAppType(String c_sDeviceAppType) {
        SerialDeviceObject.c_sDeviceAppType = c_sDeviceAppType;
    }

	@Override
	public String findActiveLocalInterface()
	{		
		// A serial connection reports no local network address here, so this always returns null.
		return null;
	}
    
}
