package css.core.appservices.das;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.util.CSSException;
import css.core.util.CssLogger;

import java.util.Enumeration;
import java.util.Vector;

import pnm.config.core.BasicSnmpView;
import pnm.config.misc.ParamData;
import pnm.util.EngineUtilities;
import pnm.util.PnmSnmp;
import pnm.util.path.PathConstants;

/**
 * Reads and writes device data over SNMP. Both getData and sendData start with initialize, which
 * discards every ParamData instance, so each call rebuilds parameter data from scratch.
 */
public class NmaDataAcquisition implements DataAcquisitionInterface
{
    private final String DEFAULT_SNMP_COMMUNITY = "D";

    private static final CssLogger LOG = CssLogger.getCssLogger(NmaDataAcquisition.class);

    protected String m_snmpCommunity = null;     // SNMP community string  

    protected int m_snmpTimeout;                 // SNMP timeout period (ms)

    protected String m_ipAddress;

    /**
     * Lock for m_threadCounter and m_opError, which DataGetter threads update while getSnmpData
     * polls them.
     */
    private Object m_counterObj;                 // For synchronization on variable counter
    private int m_threadCounter;                 // For keeping track of active threads doing SNMP data retrieval
    private int m_opError;                       // Last operation error

    /* (non-Javadoc)
     * @see css.core.appservices.das.DataAcquisitionInterface#getData()
     */
    @Override
    public ParamData getData() throws CSSException
    {
        LOG.enter("getData");

        // Mark the device status as 'active'
        System.setProperty("css.io.devicestatus", "Active");

        // Do basic initialization before data acquisition
        initialize();

        // Retrieve data from device, organize into instance of ParamData
        getAgentOwnedData();
        // Must run before createParamFile, which writes ParamData.getLastInstance(). The same
        // instance is then returned.
        getMgrOwnedData();
        createParamFile();
        ParamData retVal = ParamData.getLastInstance();

        LOG.exit("getData", retVal);
        return (retVal);
    }

    /* (non-Javadoc)
     * @see css.core.appservices.das.DataAcquisitionInterface#sendData()
     */
    @Override
    public void sendData() throws CSSException
    {
        LOG.enter("sendData");

        // Mark the device status as 'active'
        System.setProperty("css.io.devicestatus", "Active");

        // Do basic initialization before writing data to device
        initialize();

        // Package the data to be written into appropriate SNMP objects
        createSnmpData();

        // Write agent-owned data to the device (currently does nothing)
        sendAgentOwnedData();
        
        // Write manager-owned data to the device
        sendMgrOwnedData();
        
        // Write dynamic table data to the device
        sendDynamicTables();
        
        // Done
        LOG.exit("sendData");
        return;
    }

    /**
     * Writes dynamic table data to the device
     * 
     * @throws CSSException
     */
    protected void sendDynamicTables() throws CSSException
    {
        LOG.enter("sendDynamicTables");
        
        // Write dynamic table data to the device
        int retVal = SnmpEngineUtilities.sendDynamicTables();
        
        // Check for errors
        if ( retVal == 1 ) {
            LOG.exit("sendDynamicTables");
            throw new CSSException("write_data_timeout");
        } else if ( retVal == 2 ) {
            LOG.exit("sendDynamicTables");
            throw new CSSException("write_data_error_response");
        } else if ( retVal == 3 ) {
            LOG.exit("sendDynamicTables");
            throw new CSSException("write_data_initialization_failed");
        }
        
        // Done
        LOG.exit("sendDynamicTables");
        return;
    }

    /* (non-Javadoc)
     * @see css.core.appservices.das.DataAcquisitionInterface#resetDevice()
     */
    @Override
    public void resetDevice() throws CSSException
    {
        LOG.enter("resetDevice");
        // Reads the IP address from ConnectionService directly, so this works without a prior
        // initialize.
        if (!EngineUtilities.resetDevice(ConnectionService.getIPAddress(), ConnectionInfoObject
                .getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry()))
        {
            LOG.exit("resetDevice");
            throw new CSSException(true, true, "reset_operation_failed");
        }
        
        // Done
        LOG.exit("resetDevice");
        return;
    }

    /* (non-Javadoc)
     * @see css.core.appservices.das.DataAcquisitionInterface#writeApplyFlagToDevice()
     */
    @Override
    public void writeApplyFlagToDevice() throws CSSException
    {
        LOG.enter("writeApplyFlagToDevice");
        if (!EngineUtilities.sendApplyChangesToDevice(ConnectionService.getIPAddress(),
                ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry()))
        {
            LOG.exit("writeApplyFlagToDevice");
            throw new CSSException(true, true, "css012.apply_operation_failed");
        }
        
        // Done
        LOG.exit("writeApplyFlagToDevice");
        return;
    }     
    
    /**
     * Constructor
     */
    public NmaDataAcquisition()
    {
        // Set SNMP community string - defaults to 'D'
        m_snmpCommunity = (System.getProperty("css.snmp.communitystring") != null) ? System.getProperty("css.snmp.communitystring")
                : DEFAULT_SNMP_COMMUNITY;
        
        // Set SNMP timeout - defaults to 15s
        m_snmpTimeout = 0;
        // Integer.getInteger falls back to 15000 ms when the property is absent or not an integer,
        // so the zero assigned above never survives.
        m_snmpTimeout = Integer.getInteger("css.snmp.timeout", 15000);

        // Initialize IP address variable
        m_ipAddress = null;
        
        // For synchronization on threads getting SNMP data
        m_counterObj = new Object();
        
        // Keeps track of how many threads are active
        m_threadCounter = 0;
        
        // Keeps track of any error that occurs in an SNMP Get operation
        m_opError = 0;
        
        return;
    }
    
    
    /**
     * Initialization routine - sets module variables and readies component for
     * data acquisition operation
     * 
     * @throws CSSException
     */
    protected void initialize() throws CSSException 
    {
        LOG.enter("initialize");

        // Initialize local variables
        m_ipAddress = ConnectionService.getIPAddress();
        // Precondition for every read or write. Without an address nothing is sent and ParamData
        // is left untouched.
        if (m_ipAddress == null) {
            LOG.error("initialize - No IP address defined for SNMP data acquisition operation");
            LOG.exit("initialize");
            throw new CSSException("no_ip_address_available_for_data_acquisition");
        }
        
        // Set the SNMP community and timeout properties
        PnmSnmp.setCommunity(m_snmpCommunity);
        // PnmSnmp is configured through static calls, so each initialize re-applies this
        // instance's community and timeout.
        PnmSnmp.setTimeOut(m_snmpTimeout);

        // Delete any leftover parameter objects, the correct ones will be
        // repopulated at the end of getData()
        ParamData.removeAllInstances();

        // Done
        LOG.exit("initialize");
        return;
    }

    /**
     * Retrieves agent-owned data (currently does nothing)
     * @throws CSSException 
     */
    protected void getAgentOwnedData() throws CSSException
    {
        LOG.enter("getAgentOwnedData");
        LOG.trace("getAgentOwnedData - do nothing");
        LOG.exit("getAgentOwnedData");
    }

    /**
     * Retrieves manager-owned data
     * @throws CSSException 
     */
    protected void getMgrOwnedData() throws CSSException
    {
        LOG.enter("getMgrOwnedData");
        
        // Retrieve the manager-owned data from the device
        getSnmpData("Agent and Manager");
        
        // Done
        LOG.exit("getMgrOwnedData");
        return;
    }

    /**
     * Writes agent-owned data to the device (currently does nothing)
     * 
     * @throws CSSException
     */
    protected void sendAgentOwnedData() throws CSSException
    {
        LOG.enter("sendAgentOwnedData");
        LOG.trace("sendAgentOwnedData - do nothing");
        LOG.exit("sendAgentOwnedData");
    }

    /**
     * Writes manager-owned data to the device 
     * @throws CSSException
     */
    protected void sendMgrOwnedData() throws CSSException
    {
        LOG.enter("sendMgrOwnedData");
        
        // Send the changes to the device
        int retVal = SnmpEngineUtilities.sendByOwnerToAgentThreads(m_ipAddress, "Agent and Manager");
        
        // Check for errors
        if ( retVal == 1 ) {
            LOG.exit("sendMgrOwnedData");
            throw new CSSException("write_data_timeout");
        } else if ( retVal == 2 ) {
            LOG.exit("sendMgrOwnedData");
            throw new CSSException("write_data_error_response");
        } else if ( retVal == 3 ) {
            LOG.exit("sendMgrOwnedData");
            throw new CSSException("write_data_initialization_failed");
        }

        // Done
        LOG.exit("sendMgrOwnedData");
        return;
    }

    /**
     * Writes the retrieved device parameter data to the device parameters file.
     * In normal data acquisition operation, this file is used to hold the data
     * that was retrieved from the device. In archive operations, this file
     * holds those parameter data values which are saved in the archive that
     * need to be written to the parameter file.
     */
    protected void createParamFile()
    {
        LOG.enter("createParamFile");
        EngineUtilities.createParamFile(PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString(), ParamData.getLastInstance(),
                true, false);
        LOG.exit("createParamFile");
    }

    /**
     * Takes the retrieved device data and inserts it into each SNMP object in
     * preparation for an SNMP set
     * 
     * @throws CSSException
     */
    protected void createSnmpData() throws CSSException
    {
        LOG.enter("createSnmpData");
        if ( !SnmpEngineUtilities.createSnmpData(m_ipAddress, "Agent and Manager") )
        {
            LOG.exit("createSnmpData");
            throw new CSSException("write_data_initialization_failed");
        }
        LOG.exit("createSnmpData");
    }


    /**
     * Retrieves the SNMP data of every BasicSnmpView, one thread per view
     * 
     * @throws CSSException
     */
    protected void getSnmpData(String ownerStr) throws CSSException
    {
        // ownerStr is passed unchanged to every DataGetter.
        LOG.enter("getSnmpData", new Object[]{ownerStr});
        
        // Clear out memory before retrieving the data from the device
        SnmpEngineUtilities.initializeSnmpData(m_ipAddress);
        
        // Get the BasicSnmpView instances
        Enumeration enu = BasicSnmpView.getInstances();
        // Only a null enumeration is an error. An empty one starts no threads, and the wait loop
        // ends at once with no error.
        if ( enu == null )
        {
            LOG.error("getSnmpData - No BasicSnmpView elements found in metadata!");
            LOG.exit("getSnmpData");
            throw new CSSException("no_data_defined_for_device");
        }
        
        // Initialize the error field
        m_opError = 0;
        
        // Start a data retrieval thread for each view
        while ( enu.hasMoreElements() )
        {
            // Keep track of how many threads we are running
            synchronized( m_counterObj ) 
            {
                // Counted before the thread starts, so the count can't drop below zero. The wait
                // loop only begins after every thread is counted, so it sees the full total.
                m_threadCounter++;
            }
            
            // Do the SNMP Gets
            BasicSnmpView v = (BasicSnmpView) enu.nextElement();
            DataGetter dataGetter1 = new DataGetter();
            dataGetter1.init(v, ownerStr);
            Thread runThread = new Thread(dataGetter1);
            runThread.start();

            // Fetch the next view
            LOG.trace("getSnmpData - Getting next view.");
        }
        
        // Wait for all SNMP Get threads to complete, or an error occurs
        while ( true ) {
            // Polled every 300 ms. On the first nonzero error the loop stops waiting, and threads
            // still running finish in the background.
            synchronized( m_counterObj ) 
            {
                // Check if there are threads still running or if there is an 
                // operation error
                if ( m_threadCounter <= 0 || m_opError != 0 )
                    break;
            }
            // Sleep briefly
            try
            {
                // An interrupted sleep is reported as a timeout.
                Thread.sleep(300);
            }
            catch (Exception e)
            {
                LOG.error("getSnmpData - Exception thrown while waiting for SNMP Gets to complete.", e);
                LOG.exit("getSnmpData");
                throw new CSSException("get_data_timeout");
            }
        }
        
        // Check for errors
        if ( m_opError == 1 ) {
            LOG.exit("getSnmpData");
            throw new CSSException("get_data_timeout");
        } else if ( m_opError == 3 ) {
            LOG.exit("getSnmpData");
            throw new CSSException("unable_to_process_device_data");
        } else if ( m_opError == 2 ) {
            LOG.exit("getSnmpData");
            throw new CSSException("unable_to_process_device_data");
        }
        LOG.trace("getSnmpData - Done processing views.");
        
        // Done.
        LOG.exit("getSnmpData");
        return;
    }
   
    /**
     * Retrieves the SNMP data of a single BasicSnmpView and reports the
     * result through the enclosing thread counter and error field.
     */
    class DataGetter implements Runnable
    {
        /**
         * Inner class, so it uses the enclosing instance's m_ipAddress, m_counterObj,
         * m_threadCounter and m_opError. init must run before run, or run fails on a null
         * m_snmpView.
         */
        private final CssLogger LOG = CssLogger.getCssLogger(DataGetter.class);
        private BasicSnmpView m_snmpView = null;
        private String m_owner = null;
        
        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            LOG.enter("run");
            LOG.trace("run - Looking for BasicSnmpView  (object_type_name=" + m_snmpView.get_object_type_name()
                    + " version=" + m_snmpView.get_version() + ")");
            
            // Set up the info
            Vector idList = new Vector();
            Vector oidList = new Vector();
            Vector valueList = new Vector();
            
            // Perform the data get
            int opResult = 0;
            try
            {
                // If no OID list is built, opResult stays 0 and the view counts as succeeded
                // without a get.
                if ( SnmpEngineUtilities.constructOidList(idList, oidList, valueList, m_snmpView, m_owner) )
                {
                    // Get the data from the agent
                    opResult = SnmpEngineUtilities.getDataFromAgent(m_ipAddress, idList, oidList, valueList, m_snmpView, 
                            SnmpEngineUtilities.ProcessType.FILTER_ONLY_ENABLED_CHANNELS);
                }
            }
            finally
            {
                // Synchronize on the active thread count
                synchronized( m_counterObj ) 
                {
                    // Set the error code
                    if ( opResult != 0 && m_opError == 0 )
                        m_opError = opResult;
                
                    // Decrement our thread counter.
                    m_threadCounter--;
                }
            }
            
            // Done
            LOG.exit("run");
            return;
        }
        
        public void init(BasicSnmpView v, String ownerStr)
        {
            LOG.enter("init");
            m_snmpView = v;
            m_owner = ownerStr;
            LOG.exit("enclosing_method");
        }
        
    }


}
