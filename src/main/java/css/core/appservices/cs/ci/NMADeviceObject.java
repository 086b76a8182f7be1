package css.core.appservices.cs.ci;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.protocol.ascii.AsciiCmdsRulesTable;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.Ping;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import pnm.util.Audit;

/**
 * Abstracts a NMA device API.
 */
public class NMADeviceObject implements ConnectionInterface, CssConstants, CssErrorCodes, AsciiCmdsRulesTable
{
    private static final CssLogger LOG  = CssLogger.getCssLogger(NMADeviceObject.class);
    private static final String    FILE = NMADeviceObject.class.getSimpleName();

    final int SNMP_GET_REQUEST_KEY = 101;
    final int FTP_GET_REQUEST_KEY = 102;
    final int FTP_OPEN_SESSION_KEY = 103;
    final int FTP_CLOSE_SESSION_KEY = 104;
    final int DEVICE_TYPE_SESSION_KEY = 105;
    final int DEVICE_STATE_SESSION_KEY = 106;
    
    private static final int RETRIES = 1;
   
    protected CmdHandler cmdHandler;
    protected DataObject dataObject;    

    @Deprecated
    protected Object[][] cmdHandlerRulesTable =
    {
        // Key         Param Name         Param Type Server Loc
        {105, new String[] {"nmaDeviceType"}, new String[] {"String"}, 1004}, //Retrieves device type of the device connected to port

        {106, new String[] {"nmaDeviceState"}, new String[] {"Integer"}, 1004}, //Retrieves device state of the device connected to port

        {101, new String[] {"nmaVerType","nmaVerString","nmaVerPath","nmaVerObjId"}, 
                  new String[] {"String[]", "String[]", "String[]", "String[]"}, 1006}, //SNMP Session

        {102, new String[] {"source","destination"}, new String[] {"String","String"}, 3}, //Get file from server   

        {103, null, null, 1}, //Open Session   

        {104, null, null, 2} //Close Session
        
    };
   
    /**
     * Tests physical connection to a host using ping command.
     * @return 0 if connected successfully , else error code.
     */
    public int checkPhysicalConnection()
    {
        Audit.audit(1009, FILE, "Enter checkPhysicalConnection");
        
        int nRetcode = 0;
        nRetcode = new Ping().ping(ConnectionInfoObject.getIpAddress(), RETRIES);
        
        Audit.audit(1010, FILE, "Exit checkPhysicalConnection:" + nRetcode);

        return (int) nRetcode;
    }
     /**
     * Check device type if connected and return success or failure.
     * @return Integer Error code if not connected, success otherwise.
     */
    public int checkDeviceType()
    {
        Audit.audit(1009, FILE, "Enter checkDeviceType");
	    int                       nStatus = 0;

        int nRetcode = -99;//Initializing error code;
        CmdHandlerRules rules = new CmdHandlerRules(cmdHandlerRulesTable);
        cmdHandler = new CmdHandler(rules, "File I/O", ProtocolMultiplexer.getCoreProtocolMultiplexer());

        dataObject = cmdHandler.processSyncRequest(DEVICE_TYPE_SESSION_KEY);
        nStatus = dataObject.getError();
        if (nStatus != 0)
        {
            Audit.audit(1002, FILE,
                "Unable to obtain device type information.");
            nRetcode = nStatus;
        }
        else
        {
            dataObject.convertAllTypeToDefault();
             
            if (dataObject.getError() == 0) 
            {
                
                if (ConnectionService.verifyDeviceType((String)dataObject.getParameterValue(0),"EthernetConnectionInterface"))
                {
                    nRetcode = 0;
                }          
                else
                {
                    nRetcode = -99;//device is not connected or is not a supported device
                }    
            }
            else 
            {
                    nRetcode = -99;//device is not connected or is not a supported device
            }    
        }
             
        Audit.audit(1010, FILE, "Exit checkDeviceType: "+nRetcode);

        return nRetcode;
    }
	
    /** Return the type of device from active connection interface.
     * @return String Type of device.
     */
     public String getDeviceType()
    {
        String DeviceType ;
        DeviceType= ConnectionInfoObject.getDeviceType();
        return DeviceType;
    }
    
    /**
	 * Find and returns the active local interface.
	 * 
	 * @return Active local address to be used to detect the TCP connections 
	 *         performed by the protocol module.
	 */
	@Override
	public String findActiveLocalInterface()
	{
		
		String activeInterfaceAddress = null;
		if (ConnectionInfoObject.getIpAddress() == null)
			return activeInterfaceAddress;
		Enumeration<NetworkInterface> interfaces = null;
		try
		{
			interfaces = NetworkInterface.getNetworkInterfaces();
		}
		catch (SocketException e)
		{
			LOG.warn("Socket exception (" + e.getMessage() + ") occurred when network interfaces were being taken");
			return activeInterfaceAddress;
		}
		List<InetAddress> nonLoopbackAddresses = findInet4Adrresses(interfaces);
	
		if (nonLoopbackAddresses.size() == 1)
		{
			return nonLoopbackAddresses.iterator().next().getHostAddress();
		}	
		
		for (InetAddress inetAddress : nonLoopbackAddresses)
		{
			boolean active = checkInterface(inetAddress, createDataObject(DEVICE_TYPE_SESSION_KEY));
			if (active)
			{
				activeInterfaceAddress = inetAddress.getHostAddress();
				break;
			}
		}
		
		return activeInterfaceAddress;
	}
	
   private List<InetAddress> findInet4Adrresses(final Enumeration<NetworkInterface> ifs)
	{
		List<InetAddress> result = new ArrayList<InetAddress>();
		InetAddress inetAddr;
			
		while (ifs.hasMoreElements())
		{
			NetworkInterface nextInterface = ifs.nextElement();
			Enumeration<InetAddress> addresses = nextInterface.getInetAddresses();
					
			while (addresses.hasMoreElements())
			{
				inetAddr = addresses.nextElement();
				if (inetAddr instanceof Inet4Address && !inetAddr.isLoopbackAddress())
				{
					result.add(inetAddr);						
				}
			}
		}
		return result;
	}
	
	private boolean checkInterface(InetAddress address, DataObject dataObject)
	{					
		ProtocolMultiplexer mux = ProtocolMultiplexer.getCoreProtocolMultiplexer();
		DataObject response = mux.process(dataObject, address.getHostAddress());

		if (response.getError() == 0)
		{
			return true;
		}
		
		return false;
	}
	
	private DataObject createDataObject(int opCode)
	{
		DataObject dataObject = new DataObject();
		dataObject.setKey(opCode);
		dataObject.setSessionName("File I/O");

		dataObject.addParameterNameArray(new String[] { "nmaDeviceType" });
		dataObject.addParameterTypeArray(new String[] { "String" });
		dataObject.addParameterValueArray(new Object[1]);

		dataObject.setProtocolKey(1004);
		dataObject.setError(0);
		dataObject.setWaitIndex(-1);

		if (!dataObject.validate())
			dataObject.setKey(-21);
		
		return dataObject;
	}
    
}
