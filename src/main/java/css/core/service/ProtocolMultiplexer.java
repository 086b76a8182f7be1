package css.core.service;

import css.core.protocol.ascii.SerialAsciiOperation;
import css.core.protocol.ftp.FtpOperation;
import css.core.protocol.snmp.SnmpInterface;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import pnm.util.Audit;

/**
 * This class is responsible for protocol multiplexing. It is determines which protocol
 * will be used for communicating with the instrument
 */
public class ProtocolMultiplexer implements CssErrorCodes, CssConstants 
{
    private static ProtocolMultiplexer coreProtocolMultiplexer = null;

    public static final long 	FTP_MAX_RANGE = 999;
    public static final long 	SNMP_MAX_RANGE = 1999;
    public static final long 	CMD_PROTOCAL_MAX_RANGE = 19999;
    public static final long 	ASCII_MAX_RANGE = 29999;
    public static final long 	EMPTY_MESSAGE_RANGE = 65535;

	private static final CssLogger LOG = CssLogger.getCssLogger(ProtocolMultiplexer.class);
	private final static Lock lock = new ReentrantLock();

	private static SnmpInterface snmpHandler = null;
	private static FtpOperation ftpHandler = null;
	private static SerialAsciiOperation asciiHandler = null;
    

	/**
	 * Processes the dataObject based on the protocol key
	 * @param dataObject - DataObject
	 * @return DataObject with results
	 */
	public DataObject process(DataObject dataObject)
	{
		DataObject newDataObject = null;
		if (dataObject.getProtocolKey() < FTP_MAX_RANGE)
		{
			// Everything between 0 and FTP_MAX_RANGE is reserved for ftp
			// communication
			newDataObject = ftpProcess(dataObject);
		}
		else if (dataObject.getProtocolKey() < SNMP_MAX_RANGE)
		{
			// Everything between FTP_MAX_RANGE and SNMP_MAX_RANGE is reserved
			// for snmp communication
			newDataObject = snmpProcess(dataObject);
		}
		else if ( (dataObject.getProtocolKey() < ASCII_MAX_RANGE) && (dataObject.getProtocolKey() > CMD_PROTOCAL_MAX_RANGE) )
		{
			// Everything between CMD_PROTOCAL_MAX_RANGE and ASCII_MAX_RANGE is reserved
			// for Ascii communication
			newDataObject = asciiProcess(dataObject);
		}
		else if (dataObject.getProtocolKey() == EMPTY_MESSAGE_RANGE)
		{
		    // if protocolKey equals this, this just a empty message
		}
		else
		{
			Audit.error(this.toString(), "process: undefined protocal key "
					+ dataObject.getProtocolKey());
		}

		return newDataObject;
	}
	
	
	
	public DataObject process(DataObject dataObject, String sessionName)
	{
		DataObject newDataObject = null;
		
		if (dataObject.getProtocolKey() < FTP_MAX_RANGE)
		{
			newDataObject = ftpProcess(dataObject);
		}
		else if (dataObject.getProtocolKey() < SNMP_MAX_RANGE)
		{
			newDataObject = snmpProcess(dataObject, sessionName);
		}
		else if ( (dataObject.getProtocolKey() < ASCII_MAX_RANGE) && (dataObject.getProtocolKey() > CMD_PROTOCAL_MAX_RANGE) )
		{
			newDataObject = asciiProcess(dataObject);
		}
		else
		{
			Audit.error(this.toString(), "process: undefined protocal key "
					+ dataObject.getProtocolKey());
			return null;
		}
		
		return newDataObject;
	}
	

	/**
	 * Processes the dataObject using the FTP protocol
	 * 
	 * @param dataObject
	 * @return DataObject
	 */

	private DataObject ftpProcess(DataObject dataObject)
	{
		DataObject newDataObject = getFtpHandler().doOperation(dataObject);
		// Convert back the original error value if it was affected
		if ( newDataObject.getError() != 0 )
		{
			if ( newDataObject.getError() > 0 )
			{
				newDataObject.setError(-1 * newDataObject.getError()
						- 65536);
			}
			else
			{
				newDataObject.setError(newDataObject.getError()
						- 65536);
			}
		}

		return newDataObject;
	}

	/**
	 * Processes the dataObject using the SNMP protocol
	 *
	 * @param dataObject
	 * @return DataObject
	 */
    
    private DataObject snmpProcess(DataObject dataObject)
    {
        return snmpProcess(dataObject, null);
    }
    
	private DataObject snmpProcess(DataObject dataObject, String sessionName)
	{
		DataObject newDataObject = getSnmpHandler().doOperation(dataObject, sessionName);

		// Convert back the original error value if it was affected
		if ( newDataObject.getError() != 0 )
		{
            int error = newDataObject.getError();
            if (error > 0)
            {
                newDataObject.setError(error * -1);
            }
		}

		return newDataObject;
	}

    /**
     * Processes the dataObject using the Serial Ascii protocol
     *
     * @param dataObject
     * @return DataObject
     */

	private DataObject asciiProcess(DataObject dataObject)
	{
		DataObject newDataObject = getAsciiHandler().doOperation(dataObject);
		// Convert back the original error value if it was affected
		if ( newDataObject.getError() != 0 )
		{
			if ( newDataObject.getError() > 0 )
			{
				newDataObject.setError(-1 * newDataObject.getError()
						- 131072);
			}
			else
			{
				newDataObject.setError(newDataObject.getError()
						- 131072);
			}
		}

		return newDataObject;
	}

	/**
	 * Sets protocol multiplexer
	 * @param coreMultiplexer - ProtocolMultiplexer
	 */
	public static void setCoreProtocolMultiplexer(
			ProtocolMultiplexer coreMultiplexer)
	{
	    coreProtocolMultiplexer = coreMultiplexer;
	}

	public static ProtocolMultiplexer getCoreProtocolMultiplexer()
	{
	    return coreProtocolMultiplexer;
	}

	public void closeOpenFSPPorts()
	{
		LOG.warn("This method should never be called for ProtocolMultiplexer");
	}

	protected static SnmpInterface getSnmpHandler() 
	{
		lock.lock();		
		try
		{
			if ( snmpHandler == null )
			{
				snmpHandler = new SnmpInterface();
			}
		}
		finally
		{
			lock.unlock();
		}
		
		return snmpHandler;
	}

	protected static FtpOperation getFtpHandler() 
	{
		lock.lock();		
		try
		{
			if ( ftpHandler == null )
			{	
				ftpHandler = new FtpOperation();
			}
		}
		finally
		{
			lock.unlock();
		}
		
		return ftpHandler;
	}

    protected static SerialAsciiOperation getAsciiHandler() 
    {
        lock.lock();        
        try
        {
            if ( asciiHandler == null )
	{
                asciiHandler = new SerialAsciiOperation();
            }
        }
        finally
        {
            lock.unlock();
        }
        
        return asciiHandler;
    }

    
    
	public static FtpOperation.FtpType getFTPSessionType()
	{
		return getFtpHandler().getFTPSessionType();
	}

    
    public static String[] convertToOids(String[] params)
        throws NotFoundException
    {
        return getSnmpHandler().convertParamToOid(params);
    }
}
