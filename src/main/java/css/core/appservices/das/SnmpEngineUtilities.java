/*
 * Reads and writes device configuration over SNMP, translating between parameter-file XML,
 * metadata objects and PnmSnmp requests. Reads walk table columns with chained get-next requests,
 * and each response's oids become the next request, until an oid leaves its starting column or a
 * request fails. Writes first fill SnmpData from the parameters file, then gather it per view and
 * owner and split it into set requests by count, byte size or table row, optionally on threads
 * that share static counters. Dynamic tables are compared with the device's rows before writing,
 * and personality channel tables are queried with oids computed per personality.
 */
package css.core.appservices.das;

import com.adventnet.snmp.snmp2.ASN1Parser;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.util.AlphanumComparator;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.DynamicRow;
import css.core.util.ShellSort;
import css.core.util.SnmpRequestsWrapper;
import css.core.util.Snmpv3Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.core.BasicSnmpView;
import pnm.config.core.SNMPField;
import pnm.config.core.SnmpMap;
import pnm.config.misc.ParamData;
import pnm.util.PnmDocumentBuilder;
import pnm.util.PnmSnmp;
import pnm.util.SnmpWriteError;
import pnm.util.SnmpWriteErrorList;
import pnm.util.path.PathConstants;

/**
 * Every method of the class itself is static. Its mutable state sits in static fields, guarded
 * either by the class lock of the synchronized methods or by the two lock objects used by the
 * writer threads.
 */
public class SnmpEngineUtilities implements CssConstants
{
   private static final CssLogger LOG = CssLogger.getCssLogger(SnmpEngineUtilities.class);
   
   /**
    * Compared with ConfigurationFields.get_display() in readDynamicTable. A device column with
    * this display value and no SnmpMap in the table metadata is skipped, while any other column
    * without an SnmpMap makes the read fail.
    */
   public static final int PNM_HIDDEN_FIELD = 0;
   
   /**
    * Result codes returned by getDataFromAgent, sendDynamicTables and writeDynamicTable, where 0
    * means success. The single-request sendDataToAgent returns the literals 1 and 2, which
    * coincide with SNMP_OPERATION_TIMEOUT and SNMP_OPERATION_ERROR, so callers can compare either
    * against these constants.
    */
   public static final int SNMP_OPERATION_TIMEOUT = 1;
   
   public static final int SNMP_OPERATION_ERROR = 2;
   
   /**
    * Returned when input lists are null, empty or of unequal length, when the parameters file
    * cannot be parsed, or when metadata that a dynamic table needs cannot be found.
    */
   public static final int DATA_INITIALIZATION_ERROR = 3;
   
   /**
    * Owner codes matched, ignoring case, against SnmpMap.get_data_owner() to choose which
    * parameters are read or written for one side.
    */
   public static final String AGENT_OWNED_PARAM = "A";
   
   public static final String MANAGER_OWNED_PARAM = "M";
   
   /**
    * Given as the owner, this value switches the owner filter off so that parameters of both
    * owners are included.
    */
   public static final String AGENT_AND_MANAGER = "Agent and Manager";
   
   /**
    * With one writer thread, sendDataToAgentThreads waits for each chunk's set request to finish
    * before it builds the next chunk.
    */
   private static final int DEFAULT_NUMBER_OF_THREADS_FOR_WRITING = 1;
   
   /**
    * Status that PnmSnmp calls return for a timed-out request. The table walks abort on it instead
    * of treating the failure as the end of a table, and the write paths map it to
    * SNMP_OPERATION_TIMEOUT or to 1.
    */
   private static final int SNMP_TIMEOUT_ERROR = -100;
   
   private static final String DEFAULT_SNMP_COMMUNITY = "D";
   
   /**
    * Set status that the single-request sendDataToAgent logs separately; it still maps to result 2
    * like any other failed set.
    */
   private static final int NOT_ACTIVE_DEVICE = 50;
   
   /**
    * Largest number of varbinds per set request when sendByOwnerToAgent and sendOrderedDataToAgent
    * split data by count.
    */
   private static final int MAX_RECORDS = 50;
   
   /**
    * Field syntax whose values are dotted IP text in the parameters file. createFieldSnmpData and
    * createTableSnmpData turn such text into a four-character string with
    * convertIpAddressToOctetString before storing it.
    */
   public static final int IP_OCTET_STRING_SYNTAX = 50;

   /**
    * Read once when the class loads, from the system property css.snmp.communitystring when it is
    * set. Every request in this class passes this community string along with the SNMPv3 user and
    * engine entries from ConnectionInfoObject.
    */
   private static String snmpCommunity = (System.getProperty("css.snmp.communitystring")!= null) ? 
                                         System.getProperty("css.snmp.communitystring") : DEFAULT_SNMP_COMMUNITY;
   
   /**
    * Object type names of the two restricted subband tables. sendDynamicTables treats these tables
    * specially by holding back the row whose id equals the maximum below.
    */
   private static final String RADIO_TABLE_BASIC_SNMP_VIEW_NAME = "scCommonSubbandRestrictedRadioTable";
   
   private static final String TALKGROUP_TABLE_BASIC_SNMP_VIEW_NAME = "scCommonSubbandRestrictedTgTable";
   
   private static final String RADIO_UPPER_RESTRICTED_ID_NAME = "subbandUpRestRadioId";
   
   private static final String TALKGROUP_UPPER_RESTRICTED_ID_NAME = "subbandUpRestTgId";
   
   /**
    * Id values that mark the last row of the restricted radio and talkgroup tables. A file row
    * whose id field parses to exactly this number must already exist on the device, and it is
    * written last, if at all.
    */
   private static final int RADIO_UPPPER_RESTRICTED_ID_MAXIMUM_VALUE = 16777215;
   
   private static final int TALKGROUP_UPPPER_RESTRICTED_ID_MAXIMUM_VALUE = 65535;
   
   /**
    * Field names used by the personality channel tables. The digital channel number and the
    * personality number name the same field, so either constant matches it.
    */
   private static final String FIELD_NAME_PERSONALITY_STATUS = "convBRMCRowStatus";
   private static final String FIELD_NAME_PERSONALITY_NUMBER = "convBRMCPersonalityNumber";
   private static final String FIELD_NAME_ANALOG_CHANNEL_NUMBER = "convBRMCPersonalityNumberAnalog";
   private static final String FIELD_NAME_DIGITAL_CHANNEL_NUMBER = "convBRMCPersonalityNumber";
   private static final String FIELD_NAME_NAC_NUMBER = "convBRMCNACNumber";
   private static final String FIELD_NAME_PL_NUMBER = "convBRMCPLNumber";
   
   /**
    * Personality status values, kept as strings because they are compared with ParamData values
    * and DynamicRow field values. getStatusOfChannelPersonality falls back to the enable value
    * when no status has been read.
    */
   private static final String FIELD_PERSONALITY_VALUE_ENABLE = "1";
   private static final String FIELD_PERSONALITY_VALUE_DISABLE = "2";
   
   
   /**
    * Byte budget for one set request, compared with sums from computeVarBindsSize. The working
    * copy below can be changed at run time through the synchronized setter and is read by
    * writeDynamicTable and sendDataToAgentThreads.
    */
   public static final int MAX_SNMP_PDU_SIZE = 1780;
   private static int c_nMaxSnmpPduSize = MAX_SNMP_PDU_SIZE;
   
   /**
    * Smaller byte budget that writeDynamicTable uses instead of the general one when the table is
    * one of the restricted subband tables.
    */
   public static final int MAX_SNMP_PDU_SUBBAND_TABLES_SIZE = 75;
   private static int c_nMaxSubBandTablesSnmpPduSize = MAX_SNMP_PDU_SUBBAND_TABLES_SIZE;
   
   /**
    * Scratch list that computeVarBindSize reuses to encode one varbind. That method is static
    * synchronized, so only one thread uses the list at a time.
    */
   private static Vector<SnmpVarBind> c_listVector = new Vector<SnmpVarBind>();
   
   /**
    * Shared comparator for sortTableRows. Its view is replaced on every sort call, so it holds the
    * metadata of the most recent sort.
    */
   private static TableRowComparator<Object> c_delegate = new TableRowComparator<Object>();
   
   /**
    * Upper bound on the DataSetter threads that sendDataToAgentThreads starts before it waits for
    * them.
    */
   private static int c_numberOfThreadsForWriting = DEFAULT_NUMBER_OF_THREADS_FOR_WRITING;
   
   /**
    * Lock, running-thread count and first nonzero error for the OrderedSetter threads of
    * sendOrderedDataToAgentThreads. Each thread decrements the count and records its error only if
    * none is recorded yet.
    */
   private static Object c_orderedObj = new Object();
   private static int c_orderedCounter = 0;
   private static int c_orderedError = 0;
   
   /**
    * Lock, running-thread count and first nonzero error for the DataSetter threads of
    * sendDataToAgentThreads. c_counterObj is also the monitor on which the sender waits and on
    * which the threads call notifyAll.
    */
   private static Object c_counterObj = new Object();
   private static int c_threadCounter = 0;
   private static int c_opError = 0;
   
  /**
   * No range check is made. The value applies only to writeDynamicTable calls for restricted
   * subband tables made after this call.
   */
  public static synchronized void setMaxSubBandTablesSnmpPduSize(int nMaxSnmpPduSize)
  {
     LOG.enter("setMaxSubBandTablesSnmpPduSize", new Object[]{Integer.valueOf(nMaxSnmpPduSize)});
     SnmpEngineUtilities.c_nMaxSubBandTablesSnmpPduSize = nMaxSnmpPduSize;
     LOG.exit("setMaxSubBandTablesSnmpPduSize");
  }
   
   public static synchronized int getMaxSubBandTablesSnmpPduSize()
   {
      LOG.enter("getMaxSubBandTablesSnmpPduSize");
      LOG.exit("getMaxSubBandTablesSnmpPduSize", Integer.valueOf(c_nMaxSubBandTablesSnmpPduSize));
      return c_nMaxSubBandTablesSnmpPduSize;
   }
   
   /**
    * No range check is made. writeDynamicTable and sendDataToAgentThreads read the value when they
    * pack varbinds, so a change affects requests built afterwards.
    */
   public static synchronized void setMaxSnmpPduSize(int nMaxSnmpPduSize)
   {
      LOG.enter("setMaxSnmpPduSize", new Object[]{Integer.valueOf(nMaxSnmpPduSize)});
      SnmpEngineUtilities.c_nMaxSnmpPduSize = nMaxSnmpPduSize;
      LOG.exit("setMaxSnmpPduSize");
   }
   
   public static synchronized int getMaxSnmpPduSize()
   {
      LOG.enter("getMaxSnmpPduSize");
      LOG.exit("getMaxSnmpPduSize", Integer.valueOf(c_nMaxSnmpPduSize));
      return c_nMaxSnmpPduSize;
   }
   
   /**
    * A count of 1 or less makes sendDataToAgentThreads wait after every started thread, because
    * its wait begins once the running count is not below this value.
    */
   public static synchronized void setNumberOfThreadsForWriting(int nNumberOfThreadsForWriting)
   {
      LOG.enter("setNumberOfThreadsForWriting", new Object[]{Integer.valueOf(nNumberOfThreadsForWriting)});
      SnmpEngineUtilities.c_numberOfThreadsForWriting = nNumberOfThreadsForWriting;
      LOG.exit("setNumberOfThreadsForWriting");
   }
   
   public static synchronized int getNumberOfThreadsForWriting()
   {
      LOG.enter("getNumberOfThreadsForWriting");
      LOG.exit("getNumberOfThreadsForWriting", Integer.valueOf(c_numberOfThreadsForWriting));
      return c_numberOfThreadsForWriting;
   }
   
   /* packaged private methods */
   
   /**
   * Construct an oid list for a given object type, version, and owner from MetaData.
   * NOTE: owner specification limits list to parameters owned by the given owner OR
   * both if owner = AGENT_AND_MANAGER.
   * NOTE: This function also ignores any oids marked as write only (access 3).
   **/
   static boolean constructOidList(Vector<String> oids,
                                   Vector<String> attributeNames,
                                   Vector<Integer> syntaxTypes, 
                             BasicSnmpView viewMaster, 
                             String owner)
   {
      // Results are appended to the three caller vectors in step, so index i of each describes the
      // same column. The vectors are not cleared first, so anything already in them counts in the
      // size checks at the end.
      LOG.enter("constructOidList", new Object[]{oids, attributeNames, syntaxTypes, viewMaster, owner});
      boolean result = true;
      int readStatus;
      // For a digital channel table the personality status column is left out of the list;
      // initializeSnmpData reads that column on its own.
      boolean isDigitalTable = ChannelTables.isDigitalTable(viewMaster);
      
      SnmpMap snmpMap;
      SNMPField snmpField;
      
      // lookup snmp map objects
      Enumeration snmpMaps = SnmpMap.getInstances();
      if (snmpMaps == null)
      {
         LOG.trace("constructOidList - No SnmpMap elements found in metadata!");
         result = false;
      }
      else
      {
         // The loop ends early once result turns false, which happens when a matching map has no
         // SNMPField.
         while (snmpMaps.hasMoreElements() && result)
         {
            snmpMap = (SnmpMap)snmpMaps.nextElement();
            // the personality status field of a digital table is skipped
            if( (true == isDigitalTable)  &&
                snmpMap.get_attribute_name().equals(FIELD_NAME_PERSONALITY_STATUS))
            {
               continue;
            }
            // Check to see if this map matches our BasicSnmpView object
            if (snmpMap.get_object_type_name().equals(viewMaster.get_object_type_name()) &&
                snmpMap.get_version().equals(viewMaster.get_version()) &&
                (owner.equalsIgnoreCase(AGENT_AND_MANAGER) || snmpMap.get_data_owner().equalsIgnoreCase(owner)))
            {
               // A map belongs to the view when its object type name and version are equal to the
               // view's and, unless the owner is AGENT_AND_MANAGER, its data owner matches
               // ignoring case. For example, owner "m" matches a map owned by MANAGER_OWNED_PARAM.
               LOG.trace("constructOidList - Found a match in snmpMap for " + snmpMap.get_object_type_name() +
                         ", " + snmpMap.get_attribute_name());
               
               // retrieve snmpField objects for oids
               snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
               // The SNMPField is looked up by the map's oid and supplies the access level and
               // syntax stored with the oid.
               if (snmpField == null)
               {
                  LOG.trace("constructOidList - No SNMPField object found for " + snmpMap.get_snmp_field_oid());
                  result = false;
               }
               else
               {
                  // Make sure field is not write only (access 3)
                  readStatus = snmpField.get_access();
                  // Access 3 fields are skipped without affecting result, so a view whose fields
                  // are all write-only yields an empty list and fails the check below.
                  if (readStatus == 3)
                  {
                     LOG.trace("constructOidList - " + snmpMap.get_snmp_field_oid() + " is write only, ignoring.");
                  }
                  else
                  {
                     // add field to list to be processed for get request
                     oids.addElement(snmpMap.get_snmp_field_oid());
                     attributeNames.addElement(snmpMap.get_attribute_name());
                     // Syntax values are boxed as Integer; processSnmpData casts them back to
                     // Integer.
                     syntaxTypes.addElement(new Integer(snmpField.get_syntax()));
                     LOG.trace("constructOidList - Adding to oidList: " + snmpMap.get_snmp_field_oid());
                  }
               }
            }
         }
         
         // Both lists grow together in the loop, so a mismatch can come only from vectors handed
         // in with different sizes.
         if (attributeNames.size() != oids.size())
         {
            LOG.trace("constructOidList - oid and attribute lists have inconsistent sizes - aborting get.");
            result = false;
         }
         else if (oids.size() <= 0)
         {
            LOG.trace("constructOidList - oid array length was less then zero????");
            result = false;
         }
      }

      LOG.exit("constructOidList", Boolean.valueOf(result));
      return result;
   }
   
   /**
   * This method sends an snmp get next request for the value of the specified Oid to the
   * device at the indicated ip address.  NOTE: This method returns null if there was an
   * error.
   **/
   public static String getSnmpValue(String ip, String oidString)
   {
      // A single get-next is sent, so the returned value belongs to the object that follows
      // oidString; passing a column or scalar base oid therefore yields its first instance. Any
      // nonzero status gives null.
      LOG.enter("getSnmpValue", new Object[]{ip, oidString});
      
      Object[] oidArray = new Object[1];
      oidArray[0] = oidString;
      
      Object[] outputVbOids = new Object[1];
      Object[] outputValues = new Object[1];
      
      int returnValue;
      String result = null;
      
      LOG.trace("getSnmpValue - Generating Snmp get next request.");
      returnValue = PnmSnmp.snmpGetNext(ip, oidArray, outputVbOids, outputValues, snmpCommunity,
						ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
						ConnectionInfoObject.getSnmpv3EngineEntry());
      
      // On status 0 only the first output value is used. The next-oid output in outputVbOids is
      // ignored, so the caller cannot tell which instance answered.
      if (returnValue == 0)
      {
         result = outputValues[0].toString();
      }
      else
      {
         LOG.error("getSnmpValue - Can't get snmp value, returning null.");
         
      }
      
      LOG.exit("getSnmpValue", result);
      return result;
   }
   
   /**
    * This writes the specified data to the device at the ip address of the current connection.
    **/
   public static boolean setDeviceFieldValues(Vector<Object> oids,
									   Vector<Object> values,
									   Vector<Object> syntax)
   {
      // The target is the address held by ConnectionService, and no owner is passed. True is
      // returned only when one set request carrying all entries succeeds; false is returned when
      // no address is known.
      boolean result = false;
      int returnValue;
      String deviceName = ConnectionService.getIPAddress();
      
      // do nothing if there is no device address
      if (null != deviceName && deviceName.length() != 0)
      {
  	      // All entries go in a single set request, so the lists must be non-empty and of equal
  	      // length, or the call returns DATA_INITIALIZATION_ERROR.
  	      returnValue = sendDataToAgent(deviceName, oids, values, syntax, null);
	       result = (0 == returnValue);
      } 
      
      return result;
   }
   
   /**
    * This takes a list of field names and returns the values for each field name
    * from the device specified by the passed in ip address.
    **/
   public static String[] getDeviceFieldValues(String ip, String[] fieldNames)
   {
      // One get-next request carries every field's oid. On success the values come back as strings
      // in fieldNames order.
      LOG.enter("getDeviceFieldValues", new Object[]{ip, fieldNames});
      
      SnmpMap snmpMap = null;
      // The result array exists before the request, so a failed request returns an array of nulls
      // rather than null; only an exception yields null. For example, two names with a nonzero
      // status give {null, null}.
      String[] result = new String[fieldNames.length];
      
      Object[] oids = null;
      Object[] nextOids = null;
      Object[] values = null;
      
      int returnValue;
      
      try
      {
         oids = new Object[fieldNames.length];
         nextOids = new Object[fieldNames.length];
         values = new Object[fieldNames.length];
         
         // get snmp map object for the data requested from the device
         for (int i = 0; i < fieldNames.length; i++)
         {
            // A name without an SnmpMap leaves a null oid in its slot.
            snmpMap = findSnmpMapObject(fieldNames[i]);
            
            if (null != snmpMap)
            {
               oids[i] = snmpMap.get_snmp_field_oid();
               // Each nextOids slot is pre-set to the following field's oid before the request is
               // sent.
               if (i > 0)
               {
                  nextOids[i-1] = oids[i];
               }
            }
            else
            {
               LOG.trace("getDeviceFieldValues - snmpMap == null; i = " + i);
            }
         }
         
         // Because the request is a get-next, each value is that of the object after the field's
         // oid, which for a base oid is its first instance.
         returnValue = PnmSnmp.snmpGetNext(ip, oids, nextOids, values, snmpCommunity,
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());
								
         if (returnValue == 0)
         {
            for (int i = 0; i < fieldNames.length; i++)
            {
               result[i] = values[i].toString();
            }
         }
      }
      catch (Exception e)
      {
			// Any exception during the lookup, the request or the conversion ends the method with
			// null.
			LOG.exit("getDeviceFieldValues");
      	return null;
      }
      
      LOG.exit("getDeviceFieldValues", result);
      return result;
      
   }
   
   /**
    * Walks the columns named by fieldNames with chained get-next requests and returns one String
    * array per table row, in column order. It returns null when a field has no SnmpMap or
    * SNMPField, a character value cannot be converted, a request times out, or the table has no
    * rows.
    */
   public static String[][] getDeviceTableFields(String ip, String[] fieldNames)
   {
      LOG.enter("getDeviceTableFields", new Object[]{ip, fieldNames});
   	  
      String[][] results = null;

      Object[] oids;
      Object[] syntaxTypes;
      Object[] waveOids;
      Object[] values;
      Vector<Object> resultList = new Vector<Object>();
      Object[] waveOidsSource;
      String[] resultFields;
      int snmpStatus = 0;
      int index;
      int loop;
      boolean moreTableData = true;
      
      // clear any previous query results
      resultList.clear();
      
      // determine the number of required fields
      oids = new Object[fieldNames.length];
      syntaxTypes = new Object[fieldNames.length];
      waveOids = new Object[fieldNames.length];
      
      // get snmp map object for each field
      waveOidsSource = oids;
      // waveOidsSource is the same array as oids at this point, so the loop fills both. It keeps
      // the starting column oids for the whole walk, while oids is replaced by each response.
      for (loop = 0; loop < fieldNames.length; loop++)
      {
         SnmpMap snmpMap = findSnmpMapObject(fieldNames[loop]);
         if (snmpMap == null)
         {
            LOG.error("getDeviceTableFields - Cannot find SnmpMap object for " + fieldNames[loop]);
            return null;
         }
         
         SNMPField snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
         if (snmpField == null)
         {
            LOG.error("getDeviceTableFields - Cannot find SnmpMap object for " + fieldNames[loop]);
            return null;
         }
         
         // record the oid and its syntax type
         oids[loop] = snmpMap.get_snmp_field_oid();
         // Syntax is boxed as Integer so that the row loop can test for syntax 4, the octet-string
         // case that holds text.
         syntaxTypes[loop] = new Integer(snmpField.get_syntax());
      }
      
      // process get next requests until we go past the end of the table
      while ((waveOids != null) && (moreTableData))
      {
      	 // waveOids is only ever assigned fresh arrays, so the walk ends through moreTableData or
      	 // a return, not through the null test.
      	 String logString = "Doing getNext on following: \n";
         for (loop = 0; loop < oids.length; loop++)
         {
         	logString = logString + oids[loop] + "\n";
         }
         LOG.trace("getDeviceTableFields - " + logString);
         
         // build list to be used for result matrix
         values = new Object[fieldNames.length];
         // New arrays are made on each pass, because the previous resultFields array is already
         // held in resultList.
         resultFields = new String[fieldNames.length];

         // send snmp get next request for an array contains for each index: a corresponding field value
         // and the next oid in lexicographical order (used for the next get next request)
         snmpStatus = PnmSnmp.snmpGetNext(ip, oids, waveOids, values, snmpCommunity, 
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());
         
         // if no errors then process the new set of oids and their values
         if (snmpStatus == 0)
         {
            // if the oids didn't start with the same base we are finished with this table
            if (verifyNextOidGroup(waveOids, waveOidsSource))
            {
               for (index = 0; index < oids.length; index++)
               {
                  // check to see if value is a character string stored in as an octet string
                  if (((Integer) syntaxTypes[index]).intValue() == 4)
                  {
                     try
                     {
                        // Syntax 4 values arrive as space-separated hex bytes and are turned into
                        // text; a failure here discards all rows read so far.
                        resultFields[index] = convertByteStringToString(values[index].toString());
                     }
                     catch (Exception e)
                     {
                        LOG.error("getDeviceTableFields - Exception occurred while converting octet string to normal string");
                        return null;
                     }
                  }
                  else
                  {
                     resultFields[index] = values[index].toString();
                     
                  }
               }

               // use the next oid array for next get next request and prepare a new next oid array
               oids = waveOids;
               // The response oids become the next request, and a new output array is made so that
               // the stored request is not overwritten by the next response.
               waveOids = new Object[oids.length];
               resultList.add(resultFields);
            }
            else
            {
               LOG.trace("getDeviceTableFields - Done with this table - next oid doesn't match: " + waveOidsSource[0] +
               		", " + waveOids[0]);
               // Normal end of a table: the rows collected so far are returned.
               moreTableData = false;
            }
         }
         // if timeout occurred abort table processing
         else if (snmpStatus == SNMP_TIMEOUT_ERROR)
         {
            // A timeout discards the rows already read and returns null, unlike other failures,
            // which end the walk and keep them.
            LOG.error("getDeviceTableFields - SNMP Get Next Timed Out");
            return null;
         }
         // error occurred probably end of table
         else
         {
            // Any other nonzero status, such as an error after the last row, ends the walk with
            // the rows read so far.
            LOG.trace("getDeviceTableFields - Snmp get next failed - possibly hit the end of the table, which is ok.");
            moreTableData = false;
         }
      }
      
      // an empty table leaves the result null
      if (resultList.size() > 0)
      {
	       // build result matrix
	       results = new String[resultList.size()][fieldNames.length];
	       // Each stored row array is placed as is, replacing the row arrays allocated by the line
	       // above.
	       for (index = 0; index < resultList.size(); index++)
	       {
        	   results[index] = (String[])resultList.get(index);
	       }
      }

      // return result matrix
      LOG.exit("getDeviceTableFields", results);
      return results;
   }
   
   /*
	 * This takes a different format of parameters than getDeviceTableFields.
	 */
	public static String[][] getDeviceFieldsValues(String ip, Object[] oids, Object[] syntaxTypes)
	{
	  // Same walk as getDeviceTableFields, but the caller supplies the column oids and Integer
	  // syntax values directly, no names are resolved, and nothing is logged. It returns null on a
	  // timeout, a character conversion failure or an empty table.
	  String[][] results = null;
	  
	  Object[] waveOids;
	  Object[] waveOidsSource;
	  Object[] values;
	  Vector<Object> resultList = new Vector<Object>();
	  String[] resultFields;
	  int snmpStatus = 0;
	  int index;
	  boolean moreTableData = true;
	  
		// clear any previous query results
		resultList.clear();
	  
	  // initialize vector of oids
	  waveOids = new Object[oids.length];
	  // The caller's array is kept as the reference set of starting column oids, while the local
	  // oids is reassigned to each response.
	  waveOidsSource = oids;
	  
	  // process get next requests until we go past the end of the table
	  while ((waveOids != null) && (moreTableData))
	  {
	  	// build list to be used for result matrix
	  	values = new Object[oids.length];
	  	resultFields = new String[oids.length];
	  	
	  	// send snmp get next request for an array contains for each index: a corresponding field value
	  	// and the next oid in lexicographical order (used for the next get next request)
	  	snmpStatus = PnmSnmp.snmpGetNext(ip, oids, waveOids, values, snmpCommunity, 
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());
	  	
	  	// if no errors then process the new set of oids and their values
	  	if (snmpStatus == 0)
	  	{
	  		// if the oids didn't start with the same base we are finished with this table
	  		if (verifyNextOidGroup(waveOids, waveOidsSource))
	  		{
	  			// syntaxTypes must hold Integer objects, since each one is cast before it is
	  			// compared with 4.
	  			for (index = 0; index < oids.length; index++)
	  			{
	  				// check to see if value is a character string stored in as an octet string
	  				if (((Integer) syntaxTypes[index]).intValue() == 4)
	  				{
	  					try
	  					{
	  						resultFields[index] = convertByteStringToString(values[index].toString());
	  					}
	  					catch (Exception e)
	  					{
	  						// A conversion failure discards every row read so far.
	  						return null;
	  					}
	  				}
	  				else
	  				{
	  					resultFields[index] = values[index].toString();
	  					
	  				}
	  			}
	  			
	  			// use the next oid array for next get next request and prepare a new next oid array
	  			oids = waveOids;
	  			// The response oids become the next request; the replacement output array keeps
	  			// the same length.
	  			waveOids = new Object[oids.length];
	  			resultList.add(resultFields);
	  		}
	  		else
	  		{
	  			moreTableData = false;
	  		}
	  	}
	  	// if timeout occurred abort table processing
	  	else if (snmpStatus == SNMP_TIMEOUT_ERROR)
	  	{
	  		// A timeout returns null even when rows were already read.
	  		return null;
	  	}
	  	// error occurred probably end of table
	  	else
	  	{
	  		// Other failures are treated as the end of the table.
	  		moreTableData = false;
	  	}
	  }
	  
	  // an empty table leaves the result null
	  if (resultList.size() > 0)
	  {
			// build result matrix
			results = new String[resultList.size()][oids.length];
			// The width uses oids.length, which still equals the caller's column count because
			// every replacement array has that length.
			for (index = 0; index < resultList.size(); index++)
			{
	  			results[index] = (String[])resultList.get(index);
			}
	  }
	  
	  // return result matrix
	  return results;
	}
   
   /**
    * This will obtain the data from the agent specified by the passed in ip address and
    * store it as ParamData using the passed in view as a template to
    * identify the object type that is being requested.
    **/
   static int getDataFromAgent(String ip, 
                               Vector<Object> oidList, 
                               Vector<Object> attributeNameList, 
                               Vector<Object> syntaxList,
                               BasicSnmpView view,
                               ProcessType flagCompatibilityOrEnabledChannels)
   {
      // Results are stored as ParamData under each attribute name with the row number loop, which
      // is 1 for the first row. The method returns 0 on success or when a walk ends normally,
      // SNMP_OPERATION_TIMEOUT on a timeout, and SNMP_OPERATION_ERROR when storing a row fails. A
      // failed single GET is only logged and still returns 0.
      LOG.enter("getDataFromAgent", new Object[]{ip, oidList, attributeNameList, syntaxList, view});
      
      // The vectors are copied into arrays so that the oids array can be replaced by each response
      // without touching the caller's vector.
      Object[] oids = vectorToArray(oidList);
      Object[] waveOidsSource = oids;
      Object[] syntaxTypes = vectorToArray(syntaxList);
      Object[] waveOids;
      Object[] values;
      Object[] attributeNames;
      int snmpStatus = 0;
      // Row counter handed to processSnmpData and stored with each ParamData; it rises by one
      // after each accepted row.
      int loop = 1;
      int result = 0;
      boolean moreTableData = true;
      boolean isPsosApplication;
      
	   // Personality walk position: index_rowPersonality counts from 1 up to
	   // ChannelTables.NUMBER_OF_PERSONALITIES, and index_rowTable is the row within a multirow
	   // table, starting at the idle index 0.
	   int index_rowPersonality = 1;
	   int index_rowTable = 0;
      String statusOfPersonality = FIELD_PERSONALITY_VALUE_ENABLE;
	   Object [] SrcOids = null;
      
      // The device type comes from the system property css.core.deviceandhwtype, defaulting to
      // UNKNOWN, and selects the request path below.
      isPsosApplication = SnmpRequestsWrapper.isPsosApplication(System.getProperty("css.core.deviceandhwtype", "UNKNOWN"));
      
      waveOids = new Object[oids.length];
      values = new Object[oids.length];
      attributeNames = vectorToArray(attributeNameList);
      
      // For walks the base column oids are cloned before oids is replaced, because the personality
      // helpers build each query from these base oids plus personality and row numbers.
      if( null == view.get_snmp_get_type() ||
          !view.get_snmp_get_type().equals("GET") )
      {
        SrcOids = oids.clone();
      }
      
      if (null != view.get_snmp_get_type() &&
          view.get_snmp_get_type().equals("GET"))
      {
         // A view whose get type is GET is read with one get on the exact oids stored in metadata,
         // and its values are stored once as row 1.
         snmpStatus = PnmSnmp.snmpGet(ip, oids, values, snmpCommunity, 
									ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								   ConnectionInfoObject.getSnmpv3EngineEntry());
         
         if (0 == snmpStatus)
         {
         	processSnmpData(waveOidsSource, 
         		             oids, 
         		             waveOids, 
         		             values, 
         		             attributeNames, 
         		             syntaxTypes, 
         		             loop,
         		             view);
         }
        else
        {
          // The failure is only logged; result stays 0.
          LOG.error("getDataFromAgent - unable to SnmpGet params ");
        }
      }
      else
      {
         // waveOids is only assigned fresh arrays, so the walk ends through moreTableData or a
         // break, not through the null test.
         while ((waveOids != null) && (moreTableData))
         {
         	//logging
            StringBuilder logString = new StringBuilder("Doing getNext on following: \n");
            for (int i = 0; i < oids.length; i++)
            {
               logString.append(oids[i] + "\n");
            }
            LOG.trace("getDataFromAgent - " + logString);
            
            // Reset on each pass. The personality helpers return 0 when they skip the request for
            // a disabled personality, and their prepared arrays are then processed as if they were
            // a response.
            snmpStatus = 0;
            if (true == isPsosApplication)
            {
               // This path uses SnmpRequestsWrapper.getNext with the argument 5 and passes the
               // community string but no SNMPv3 entries.
               snmpStatus = SnmpRequestsWrapper.getNext(ip, oids, waveOids, values, snmpCommunity, 5);
            }
            else if (ChannelTables.isPersonalityTable(view) &&
                     ProcessType.FILTER_ONLY_ENABLED_CHANNELS == flagCompatibilityOrEnabledChannels)
            {
               // Personality tables read with filtering use computed oids instead of a plain walk,
               // and reading stops after personality NUMBER_OF_PERSONALITIES.
               if (index_rowPersonality > ChannelTables.NUMBER_OF_PERSONALITIES)
               {
                  break;
               }
               
               if (ChannelTables.isPersonalitySimpleTable(view))
               {
                  // Digital and analog tables hold one row per personality. processSimpleTable
                  // either queries the row for index_rowPersonality or builds default values when
                  // that personality is disabled.
                  snmpStatus = processSimpleTable(attributeNames, SrcOids, oids, waveOids, values, index_rowPersonality);
                  index_rowPersonality++;
               }
               else if (ChannelTables.isPersonalityMultiRowTable(view))
               {
                  // MULTINAC and PLDPL tables hold several rows per personality, 8 and 14
                  // according to ChannelTables; sizeOfTable is that row count.
                  int sizeOfTable = ChannelTables.getSizeOfPersonalityTable(view);
                  //update status of field Personality
                  if (index_rowTable == ChannelTables.MULTIROW_TAB_ROW_IDLE_INDEX || index_rowTable == sizeOfTable)
                  {
                     // A get-next from row k of personality p returns the following row. At the
                     // idle index the row read therefore belongs to personality p, and at the last
                     // row index it belongs to personality p+1, whose status is looked up instead.
                     // Example with 8 rows: index_rowTable 8 of personality 3 reads row 1 of
                     // personality 4.
                     int indexOfField = (index_rowTable == ChannelTables.MULTIROW_TAB_ROW_IDLE_INDEX) ?
                                        index_rowPersonality : index_rowPersonality+1;
                     statusOfPersonality = getStatusOfChannelPersonality(indexOfField);
                  }
                  // The status passed in is that of the personality whose row this request
                  // returns. When it is the disable value, no request is sent and the defaults
                  // prepared by calculateQueryForMultirowTable are stored instead.
                  snmpStatus = processMultirowTable(view, attributeNames, SrcOids, oids, waveOids, values, index_rowPersonality, index_rowTable, statusOfPersonality);
                  index_rowTable++;
                  // past the last row of this personality, move to the next personality
                  if (index_rowTable > sizeOfTable)
                  {
                     // After the last row index the walk restarts at row index
                     // FIRST_PERSONALITY_NUMBER (1) of the next personality, so the idle index 0
                     // is used only on the very first pass.
                     index_rowTable = ChannelTables.FIRST_PERSONALITY_NUMBER;
                     index_rowPersonality++;
                     if (index_rowPersonality > ChannelTables.NUMBER_OF_PERSONALITIES)
                     {
                        break;
                     }
                  }
               }
            }
            else
            {
               // Every other table is walked with a plain get-next.
               snmpStatus = PnmSnmp.snmpGetNext(ip, oids, waveOids, values, snmpCommunity, 
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());
            }

            if (0 == snmpStatus)
            {
               // A row is accepted only while every returned oid is still under its starting
               // column oid in waveOidsSource.
               if (verifyNextOidGroup(waveOids, waveOidsSource))
               {
                  // stop if processing the snmp data failed
                  if (processSnmpData(waveOidsSource, 
                  		                oids, 
                  		                waveOids, 
                  		                values, 
                  		                attributeNames, 
                  		                syntaxTypes, 
                  		                loop, 
                  		                view))
                  {
                     // The response oids become the next request, and a new output array keeps the
                     // request from being overwritten.
                     oids = waveOids;
                     waveOids = new Object[oids.length];
                     loop++;
                  }
                  else
                  {
                     // A failure to store a row ends the walk with SNMP_OPERATION_ERROR; rows
                     // stored before it remain as ParamData.
                     moreTableData = false;
                     result = SNMP_OPERATION_ERROR;
                  }
               }
               else
               {
                  LOG.trace(new Object[]{"getDataFromAgent - Done with this table - next oid doesn't match: ",
                        waveOidsSource[0], ", ", waveOids[0]});
                  moreTableData = false;
               }
            }
            else if (snmpStatus == SNMP_TIMEOUT_ERROR)
            {
               LOG.error("getDataFromAgent - SNMP Get Next Timed Out");
               // A timeout ends the walk with SNMP_OPERATION_TIMEOUT; rows stored before it
               // remain.
               result = SNMP_OPERATION_TIMEOUT;
               moreTableData = false;
            }
            else
            {
               // Other failures end the walk and leave result at 0.
               LOG.trace("getDataFromAgent - Snmp get next failed - possibly hit the end of the table, which is ok.");
               moreTableData = false;
            }
         }
      }
      
      LOG.exit("getDataFromAgent", Integer.valueOf(result));
      return result;
   }
   
   /**
   * This method builds the SnmpData structure based on the data passed to it.  It does
   * not send data to the agent.
   **/
   static boolean createSnmpData(String deviceName, String owner)
   {
   	// Same as the three-argument form with checkBarrelTable false, so table rows are processed in
   	// file order.
   	LOG.enter("createSnmpData", new Object[]{deviceName, owner});
   	LOG.exit("createSnmpData");
   	return createSnmpData(deviceName, owner, false);
   }

   /**
    * SnmpData is cleared first, so after a failure it holds only what was built before the failing
    * field or row. The fields of the parameters file are processed before its tables, and the
    * tables are skipped when a field fails.
    */
   static boolean createSnmpData(String deviceName, String owner, boolean checkBarrelTable)
   {
      LOG.enter("createSnmpData", new Object[]{deviceName, owner, Boolean.valueOf(checkBarrelTable)});
      
      boolean result = true;
      Document doc = null;
      
      SnmpData.clearInstances();
      String iniFile = PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString();
      
      try
      {
         // parse parameters file
         if (null != iniFile)
         {
            File newIni =  new File(iniFile);
            // The parameters file path comes from PathConstants.CSS_GLOBALPARAMFILE_CHAIN; parse
            // failures are caught below and give false.
            doc = PnmDocumentBuilder.getDocumentBuilder().parse(newIni);

            // process fields, then tables
            if (!createFieldSnmpData(doc, deviceName, owner) ||
                !createTableSnmpData(doc, deviceName, owner, checkBarrelTable))
            {
               LOG.trace("createSnmpData - Error processing configuration data.");
               result = false;
            }
         }
         else
         {
            LOG.trace("createSnmpData - Error processing configuration data.");
            result = false;
         }
      }
      catch (FileNotFoundException e)
      {
         LOG.error("createSnmpData - Parameter File was not found: " + iniFile);
         result = false;
      }
      catch (IOException e)
      {
         LOG.error("createSnmpData - IO Exception thrown while processing parameter file");
         result = false;
      }
      catch (SAXException e)
      {
         LOG.error("createSnmpData - SAXException thrown while parsing parameter file");
         result = false;
      }
      
      LOG.exit("createSnmpData", Boolean.valueOf(result));
      return result;
   }
   
   /**
   * Send data to agent based on the owner.  This should only be used to send
   * data to the agent that is has already been processed and validated.
   **/
   static int sendByOwnerToAgent(String ip, String owner)
   {
      // Gathers the SnmpData oid, value and syntax lists of every view for the given owner, joined
      // in view enumeration order, and sends them in set requests of at most MAX_RECORDS items. It
      // returns 0 when there is nothing to send; otherwise it returns the result of the chunked
      // send.
      LOG.enter("sendByOwnerToAgent", new Object[]{ip, owner});
      int result = 0;
      
      Vector oidList = new Vector();
      Vector valueList = new Vector();
      Vector syntaxList = new Vector();
      Vector oValueList;
      Vector oSyntaxList;
      Vector oOidList;
      String view;
      Enumeration e = BasicSnmpView.getInstances();

      while (e.hasMoreElements())
      {
         // get all oids for the current view
         view = ((BasicSnmpView)e.nextElement()).get_snmp_view_name();
         // Views with no oid list for this owner add nothing.
         oOidList = SnmpData.getOidInstanceList(view, owner);
         if (oOidList == null)
         {
             continue;
         }

       oidList.addAll(oOidList);
       
       // get all values for the current view
       oValueList = SnmpData.getValueList(view, owner);
       // If a view has oids but no value or syntax list, the combined lists end up with different
       // lengths, and the chunked send then returns DATA_INITIALIZATION_ERROR.
       if (oValueList != null)
       {
           valueList.addAll(oValueList);
       }
       else
       {
           LOG.trace("sendByOwnerToAgent - oValueList: Null pointer occurred");
       }
       
       // get all syntax objects for the current view
       oSyntaxList = SnmpData.getSyntaxList(view, owner);
       if (oSyntaxList != null)
       {
         syntaxList.addAll(oSyntaxList);
       }
       else
       {
           LOG.trace("sendByOwnerToAgent - oSyntaxList: Null pointer occurred");
       }
      }
      
      // send data to agent
      if (oidList.size() == 0 || valueList.size() == 0 || syntaxList.size() == 0)
      {
          // Nothing to send counts as success.
          LOG.trace("sendByOwnerToAgent - Nothing to send for owner: " + owner);
      }
      else
      {
          LOG.trace("sendByOwnerToAgent - Sending data for owner: " + owner);
          // The chunked send removes items from these lists as it sends them.
          result = sendDataToAgent(ip, oidList, valueList, syntaxList, owner, 
                      MAX_RECORDS);
      }

      LOG.exit("sendByOwnerToAgent", Integer.valueOf(result));
      return result;
   }
   
   /**
    * The view's region attribute names the row status column. An empty name means the table has no
    * status column, and null is returned.
    */
   private static String getStatusFieldName(BasicSnmpView basicSnmpView)
   {
	  String strStatusFieldName = basicSnmpView.get_region_attribute();
	  if (strStatusFieldName.equals(""))
	  {
	     strStatusFieldName = null;
	  }
	  return strStatusFieldName;
   }
   
    /**
     * For each DYNAMIC table in the parameters file, reads the current rows from the device,
     * compares them with the file rows, and writes only what differs: changed or new file rows
     * first, then leftover device rows. It returns 0 on success, the first nonzero write result,
     * or DATA_INITIALIZATION_ERROR when the file or the table metadata is unusable. Being static
     * synchronized, it holds the class lock for the whole update.
     */
    public static synchronized int sendDynamicTables()
    {
      LOG.enter("sendDynamicTables", new Object[0]);
      int result = 0;
      // digitsTabStatus maps a personality number to the status value given in the file for the
      // digital table. It is filled while the file rows are read and is used to drop rows of
      // disabled personalities.
      Hashtable tableMetadata, digitsTabStatus = new Hashtable();
      Element tableElement;
      BasicSnmpView basicSnmpView;
      ArrayList<DynamicRow> modifyRows;
      DynamicRow tempRow = null;
      DynamicRow lastRow = null;
      int maxTableValue = 0;
      boolean isRestrictedRadioTable = false;
      String idFieldName = null;
      // The parameters file is parsed here on its own, so this method does not use SnmpData.
      String iniFile = PathConstants.CSS_GLOBALPARAMFILE_CHAIN.toString();
      Document doc = null;
      int statusOfRowPresent = 1;
      String strTableBasicSnmpViewName;
      String strInstanceId;
      String strRowStatusFieldName = null;
      ArrayList<DynamicRow> deviceRows = null;
      String tableRowApplyFlagFieldName = null;
      boolean isCompareDone = false;
      boolean isLastRowFoundAndAdded = false;
      String deviceEntryValue;
      
      if( iniFile == null )
      {
        LOG.exit("sendDynamicTables");
        return (DATA_INITIALIZATION_ERROR);
      }
      
      try
      {
        File file =  new File(iniFile);
        doc = PnmDocumentBuilder.getDocumentBuilder().parse(file);
      }
      catch (FileNotFoundException e)
      {
        LOG.error("sendDynamicTables - Parameters file was not found: " + iniFile);
        return (DATA_INITIALIZATION_ERROR);
      }
      catch (IOException e)
      {
        LOG.error("sendDynamicTables - IO exception was thrown while reading parameters file");
        return (DATA_INITIALIZATION_ERROR);
      }
      catch (SAXException e)
      {
        LOG.error("sendDynamicTables - SAX exception was thrown while parsing parameters file");
        return (DATA_INITIALIZATION_ERROR);
      }
      
      Element root = doc.getDocumentElement();
      NodeList dynamicTables = root.getElementsByTagName("TableType");
      for (int tabIndex = 0; tabIndex < dynamicTables.getLength(); tabIndex++)
      {
        tableElement = (Element)dynamicTables.item(tabIndex);
        if (tableElement == null)
        {
          LOG.error("sendDynamicTables - Error element can not be null");
          return (DATA_INITIALIZATION_ERROR);
        }
        else if (!"DYNAMIC".equals(tableElement.getAttribute("type")))
        {
          // Only tables whose type attribute is DYNAMIC are handled here; createTableSnmpData
          // handles the others.
          continue;
        }
        
        // The metadata holds one SnmpMap per mapped column plus the table's BasicSnmpView under
        // "BasicSnmpView_key".
        tableMetadata = lookupMetadata(tableElement.getElementsByTagName("TableFields"));
        if(null == tableMetadata || tableMetadata.size() < 1)
        {
          LOG.error("sendDynamicTables - Metadata info can not be null");
          return (DATA_INITIALIZATION_ERROR);
        }
        
        // The view entry is required, since the object type name, the instance fields and the
        // status field all come from it.
        basicSnmpView = (BasicSnmpView)tableMetadata.get("BasicSnmpView_key");
        if(null == basicSnmpView)
        {
          LOG.error("sendDynamicTables - Basic snmp view can not be null");
          return (DATA_INITIALIZATION_ERROR);
        }
        
        // The object type name selects the restricted-table handling and the personality checks
        // below.
        strTableBasicSnmpViewName = basicSnmpView.get_object_type_name();
        if(null == strTableBasicSnmpViewName || strTableBasicSnmpViewName.equals(""))
        {
          LOG.error("sendDynamicTables - Object type name can not be null");
          return (DATA_INITIALIZATION_ERROR);
        }
        
        String relatedInstanceIdAttribute = basicSnmpView.get_related_instance_id_attribute();
        // Only views whose related instance id attribute is "dynamic_table" are accepted; any
        // other value fails the whole call.
        if (null == relatedInstanceIdAttribute || 
            !relatedInstanceIdAttribute.equals("dynamic_table"))
        {
           LOG.error("sendDynamicTables - invalid related instance id for dynamic table: " + relatedInstanceIdAttribute);
           return DATA_INITIALIZATION_ERROR;
        }
        // The two restricted subband tables use the id field and maximum set here to hold back
        // their last row.
        if(strTableBasicSnmpViewName.equals(RADIO_TABLE_BASIC_SNMP_VIEW_NAME))
        {
          idFieldName = RADIO_UPPER_RESTRICTED_ID_NAME;
          maxTableValue = RADIO_UPPPER_RESTRICTED_ID_MAXIMUM_VALUE;
          isRestrictedRadioTable = true;
        }
        else if (strTableBasicSnmpViewName.equals(TALKGROUP_TABLE_BASIC_SNMP_VIEW_NAME))
        {
          idFieldName = TALKGROUP_UPPER_RESTRICTED_ID_NAME;
          maxTableValue = TALKGROUP_UPPPER_RESTRICTED_ID_MAXIMUM_VALUE;
          isRestrictedRadioTable = true;
        }
        else //checking field of instance id is not required
        {
          isRestrictedRadioTable = false;
        }

        // The instance id attribute names the index fields, separated by "|", as readDynamicTable
        // splits them.
        strInstanceId = basicSnmpView.get_instance_id_attribute();
        if(null == strInstanceId || strInstanceId.equals(""))
        {
          LOG.error("sendDynamicTables - Can not find index fields");
          return (DATA_INITIALIZATION_ERROR);
        }
        
        // Without a status column, device rows missing from the file are left alone; with one,
        // those rows are written with status 6.
        strRowStatusFieldName = getStatusFieldName(basicSnmpView);
        if(null == strRowStatusFieldName)
        {
          statusOfRowPresent = 0;
        }
        else
        {
          statusOfRowPresent = 1;
        }
        
        // A named status column must have an SnmpMap in the metadata.
        if( statusOfRowPresent == 1 && tableMetadata.get(getSnmpMapKey(strRowStatusFieldName)) == null )
        {
          LOG.error("sendDynamicTables - Can not find snmp map for status field");
          return (DATA_INITIALIZATION_ERROR);
        }
        
        // The file rows are the TableRow elements of this table.
        NodeList currentRows = tableElement.getElementsByTagName("TableRow");
        if (null == currentRows)
        {
          LOG.error("sendDynamicTables - Table rows list can not be null");
          return DATA_INITIALIZATION_ERROR;   
        } 
        
        // Each TableRow element of the file becomes a DynamicRow; -99 from populateWithData is its
        // failure value.
        modifyRows = new ArrayList<DynamicRow>();
        for (int i = 0; i < currentRows.getLength(); i++)
        {
          tempRow = new DynamicRow();
          if( -99 == tempRow.populateWithData(tableMetadata, (Element)currentRows.item(i), strInstanceId, strRowStatusFieldName) )
          {
            LOG.error("sendDynamicTables - Populating row with data failed");
            return DATA_INITIALIZATION_ERROR;
          }
          modifyRows.add(tempRow);
          
          if(ChannelTables.isDigitalTable(basicSnmpView))
          {
            // For a digital table, each file row's personality status is kept under its
            // personality number for the disabled-row check below.
            deviceEntryValue = tempRow.getFieldValue(FIELD_NAME_PERSONALITY_STATUS);
            digitsTabStatus.put(tempRow.getFieldValue(FIELD_NAME_PERSONALITY_NUMBER), deviceEntryValue);
          }
        }
        
        // TableColumn elements list the columns that readDynamicTable queries on the device.
        NodeList tableColumnsFields = tableElement.getElementsByTagName("TableColumn");
        if (null == tableColumnsFields)
        {
          LOG.error("sendDynamicTables - Table columns list can not be null");
          return DATA_INITIALIZATION_ERROR;   
        }
        
        // Device rows are read with the same metadata, so file rows and device rows can be matched
        // with indexOf, which relies on DynamicRow.equals.
        deviceRows = readDynamicTable(tableMetadata, tableColumnsFields);
        if (null == deviceRows)
        {
          LOG.error("sendDynamicTables - Reading dynamic table failed");
          return DATA_INITIALIZATION_ERROR;   
        }
        // Reused as the match position in deviceRows for each file row.
        int indexOfLastRow = -1;
        for (int i = 0; i < modifyRows.size(); i++)
        {
          tempRow = (DynamicRow)modifyRows.get(i);
          // Every file row starts with status 4 and is switched to status 1 when the same row is
          // found on the device.
          tempRow.setStatus(4);
          
          // the last row of a restricted table is held back; it must already be present on the device
          if (true == isRestrictedRadioTable)
          {
            // The id field value of a restricted table row must parse as an integer; a missing or
            // non-numeric id fails the whole call.
            String fieldName = tempRow.getFieldValue(idFieldName);
            if(null == fieldName)
            {
              LOG.error("sendDynamicTables - Field name can not be null");
              return (DATA_INITIALIZATION_ERROR);
            }
            
            int radioNumber = 0;
            try
            {
                radioNumber = Integer.parseInt(fieldName);
            }
            catch (NumberFormatException exception)
            {
                LOG.error("sendDynamicTables - Unable to convert string to integer");
                return (DATA_INITIALIZATION_ERROR);
            }
              
            // The row with the maximum id is removed from modifyRows, so it is not written with
            // the other rows, and is remembered in lastRow instead.
            if (maxTableValue == radioNumber)
            {
              isLastRowFoundAndAdded = true;
              lastRow = tempRow;
              // remove(i--) keeps i on the element that moved into position i.
              modifyRows.remove(i--);

              // If the held-back row is missing, the whole call fails. When it is present,
              // isCompareDone records that its values differ from the device's.
              if( (indexOfLastRow = deviceRows.indexOf(tempRow)) != -1 )
              {
                tempRow.setStatus(1);
                if (!tempRow.compareValues((DynamicRow)deviceRows.get(indexOfLastRow)))
                {
                    isCompareDone = true;
                }
              }
              else
              {
                LOG.error("sendDynamicTables - Unable to find last row in the device.");
                return (DATA_INITIALIZATION_ERROR);
              }             
              continue;
            }
          }
          
          // look for the same row on the device
          if ((indexOfLastRow = deviceRows.indexOf(tempRow)) != -1)
          {
            // A file row found on the device gets status 1.
            tempRow.setStatus(1);
            DynamicRow currentRow = (DynamicRow)deviceRows.get(indexOfLastRow);

            // With a status column, matched device rows are taken out of deviceRows, so that only
            // device rows absent from the file remain for the step after the loop.
            if (1 == statusOfRowPresent)
            {
              deviceRows.remove(indexOfLastRow);
            }

            //row is present, compare their values
            if (tempRow.compareValues(currentRow))
            {
              // Rows whose values equal the device's are dropped, so unchanged rows are never
              // written.
              modifyRows.remove(i--);
            }//it is not removed from modifyRows, it will be set
            else if(true == ChannelTables.isPersonalityTable(basicSnmpView))
            {
                // Changed personality table rows stay in modifyRows and are logged with their
                // instance id and first oid.
                String instanceId = calculateInstanceID(tempRow);
                String oid = tempRow.getOids().get(0).toString();
                LOG.error("Not removed (Enable and not Equal), instanceID: " + instanceId + " OID: " + oid + " view: " + basicSnmpView.toString());
            }
          }
          else
          {
              // rows of disabled personalities are not written
              if(true == ChannelTables.isPersonalityTable(basicSnmpView))
              {
                  // A personality table row that is not on the device is dropped when
                  // digitsTabStatus, filled from digital table rows earlier in this call, holds
                  // the disable value for its personality; otherwise the row stays and is written.
                  String instanceId = calculateInstanceID(tempRow);
                  String statusStr = (String)digitsTabStatus.get(instanceId);
                         
                  if(statusStr != null && statusStr.equals(FIELD_PERSONALITY_VALUE_DISABLE))
                  {
                     modifyRows.remove(i--);
                  }
                  else
                  {
                      LOG.error("Not removed (Enable and ???), instanceID: " + instanceId + " : " + basicSnmpView.toString());
                  }
              }
          }
        }

        // Device rows still in deviceRows were not in the file; status 6 is set on each of them
        // before they are written.
        if (1 == statusOfRowPresent)
        {
          //rows that remain in device need to be removed from device
          for (int i = 0; i < deviceRows.size(); i++)
          {
            ((DynamicRow)deviceRows.get(i)).setStatus(6);
          }
        }else
        //without a status field no device rows are written, except the held back last row
        //of a restricted table when anything has changed
        {
          // deviceRows is reused as the list of rows written second, so the held-back last row
          // goes out after all file rows.
          deviceRows.clear();
          if(true == isRestrictedRadioTable && (modifyRows.size() != 0 || true == isCompareDone))
          {
            if(false == isLastRowFoundAndAdded)
            {
              LOG.error("sendDynamicTables - Last row for can not be found");
              return (DATA_INITIALIZATION_ERROR);
            }
                 
            deviceRows.add(lastRow);
            isCompareDone = false;
          }
        }
        
        // When the view names a row apply flag field, every row to be written gets that flag set.
        tableRowApplyFlagFieldName = basicSnmpView.getTableRowApplyFlagFieldName();
        // set the row apply flag if the basic snmp view has one
        if(null != tableRowApplyFlagFieldName && false == "".equals(tableRowApplyFlagFieldName))
        {
          for (int i = 0; i < modifyRows.size(); i++)
          {
             ((DynamicRow)modifyRows.get(i)).setRowApplyFlag(tableRowApplyFlagFieldName);
          }
        }
   
        // File rows are written first and device rows second, each list packed into set requests
        // by byte size. The restricted tables use the smaller subband budget, and the first
        // failure ends the call.
        if ((result = writeDynamicTable(modifyRows, isRestrictedRadioTable)) != 0)
        {
          return result;
        }
          
        if ((result = writeDynamicTable(deviceRows, isRestrictedRadioTable)) != 0)
        {
          return result;
        }
      }

        LOG.exit("sendDynamicTables");    
        return 0;
    }
    
    private static String calculateInstanceID (DynamicRow row)
    {
        String instanceId = "";
        int index = 0;
        String tempStr = row.getOids().get(0).toString();
        SNMPField snmpField = (SNMPField)(row.getSNMPField().get(index));
        String instanceStr = tempStr.substring((snmpField.get_snmp_field_oid()).length());
        
        ArrayList<Object> resultInstances = new ArrayList<Object>();
       
        SNMPField[] snmpFields = new SNMPField[1];
        snmpFields[0] = snmpField;
        
        if( false == processInstanceIdForDynamicTable(snmpFields, resultInstances, (String)instanceStr) )
        {
            LOG.error("calculateInstanceID - instance id processing failed");
            return null;
        }
        instanceId = resultInstances.get(index).toString();
        
        return instanceId;
    }
    
    /**
     * Packs rows into set requests without splitting a row, starting a new request once the
     * running size reaches the byte budget, and sends them in order to ConnectionInfoObject's
     * address. Returns 0, DATA_INITIALIZATION_ERROR for missing row data or a row whose size
     * cannot be computed, or the timeout or error code of the first failed request. Requests sent
     * before a failure stay applied.
     */
    private static synchronized int writeDynamicTable(ArrayList<DynamicRow> rows, boolean bIsSubbandTable)
    {
      LOG.enter("writeDynamicTable", new Object[]{rows});

      int sizeTmp = 0;
      int indexRow = 0;
      Vector oidsVector = new Vector();
      Vector syntaxVector = new Vector();
      Vector valuesVector = new Vector();
      ArrayList rowOids = null;
      ArrayList rowValues = null;
      ArrayList rowSyntaxs = null;
      
      // The restricted subband tables use the smaller budget.
      int nMaxPduSize;
      if (true == bIsSubbandTable)
         nMaxPduSize = c_nMaxSubBandTablesSnmpPduSize;
      else
         nMaxPduSize = c_nMaxSnmpPduSize;
      
      // listRead holds flat triples: the oids, syntaxes and values of one request sit at positions
      // 3n, 3n+1 and 3n+2.
      ArrayList listRead = new ArrayList();
      
      if (null == rows)
      {
        LOG.error("writeDynamicTable - Missing dynamic rows information");
        return (DATA_INITIALIZATION_ERROR);
      }
      
      DynamicRow row;
      for (int i = 0; i < rows.size(); i++)
      {
        row = (DynamicRow)rows.get(i);
        
  		  rowOids = row.getOids();
    			rowSyntaxs = row.getSyntax();
    			rowValues = row.getValues();
  			  
    			if(null == rowOids || null == rowSyntaxs ||null == rowValues )
    			{
          LOG.error("writeDynamicTable - Unable to get row oids or values or syntax");
     					return DATA_INITIALIZATION_ERROR;
    			}
        
        // string values of syntax 51 are sent as octet strings
        for (int k = 0; k < rowSyntaxs.size(); k++)
        {
          // String values of syntax 51 are replaced in the row's value list by an SnmpString
          // holding the bytes from SnmpData.convertPnmOctetStringToBytes, before the row is sized.
          if (rowSyntaxs.get(k) instanceof Byte && ((Byte)rowSyntaxs.get(k)).byteValue() == 51
            && rowValues.get(k) instanceof String)
          {
            byte[] abyValue = SnmpData.convertPnmOctetStringToBytes((String)rowValues.get(k));
            rowValues.set(k, new SnmpString(abyValue));
          }
        }
              
        // -99 marks a row whose size cannot be computed.
        indexRow = computeVarBindsSize(rowOids, rowValues, rowSyntaxs);
        if(-99 == indexRow )
        {
      	  LOG.error("writeDynamicTable - Unable to compute dynamic row size");
    			return DATA_INITIALIZATION_ERROR;
        }
        
        sizeTmp += indexRow; 
        
        // Example with budget 1780 and row sizes 1000, 700 and 200: the first two fit (1000, then
        // 1700), the third brings the total to 1900, so the first two go out as one request and a
        // new request starts with size 200.
        if (sizeTmp < nMaxPduSize)
        {
          oidsVector.addAll(rowOids);
          syntaxVector.addAll(rowSyntaxs);
          valuesVector.addAll(rowValues);
        }
        else
        {
          // The full request is queued and the current row opens a new one, with the running size
          // reset to this row's size.
          listRead.add(oidsVector);
          listRead.add(syntaxVector);
          listRead.add(valuesVector);
          
          oidsVector = new Vector();
          syntaxVector = new Vector();
          valuesVector = new Vector();

          oidsVector.addAll(rowOids);
          syntaxVector.addAll(rowSyntaxs);
          valuesVector.addAll(rowValues);
          
          sizeTmp = indexRow;
        }
           
      }
      
      // The last, partly filled request is queued as well.
      if (oidsVector.size() > 0)
      {        
         listRead.add(oidsVector);
         listRead.add(syntaxVector);
         listRead.add(valuesVector);
      }
      
      int size = listRead.size();
      // Requests are sent in the order they were built; snmpSet receives the oids, then the
      // syntaxes, then the values.
      for (indexRow = 0; indexRow < size; indexRow += 3)
      {
         int nReturnVal = PnmSnmp.snmpSet(ConnectionInfoObject.getIpAddress(), (Vector)listRead.get(indexRow),
                                          (Vector)listRead.get(indexRow+1),   (Vector)listRead.get(indexRow + 2),   snmpCommunity,  
                                          ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry());
         if (0 != nReturnVal)
         {
            LOG.error("writeDynamicTable - Set request failed");
            // A timeout maps to SNMP_OPERATION_TIMEOUT and any other failure maps to
            // SNMP_OPERATION_ERROR.
            return (nReturnVal == SNMP_TIMEOUT_ERROR) ? SNMP_OPERATION_TIMEOUT : SNMP_OPERATION_ERROR;
         }
      }
      
      LOG.exit("writeDynamicTable");
      return 0;
    }
    

   /**
    * Returns the total encoded size of the bindings. It returns -99 when a list is null, the
    * lengths differ, an oid is not a String, a syntax is not a Byte, a value is neither String nor
    * SnmpString, or one binding cannot be sized. Empty lists give 0.
    */
   public static synchronized int computeVarBindsSize(ArrayList<Object> ar_oids,
                                                      ArrayList<Object> ar_values,
                                                      ArrayList<Object> ar_syntaxs)
   {
      LOG.enter("computeVarBindsSize", new Object[]{ar_oids, ar_values, ar_syntaxs});
      
      int result = 0;
      String strOid;
      int indexOids;
      Object objectValue;
      Object objectType;
      int singleVarBindSize;
      
      if ((null == ar_oids) || (null == ar_values) || (null == ar_syntaxs))
      {
         LOG.error("computeVarBindsSize - Missing object ids or values or types information");
         return -99;
      }
      
      if ( (ar_oids.size() != ar_values.size()) || (ar_values.size() != ar_syntaxs.size()))
      {
         LOG.error("computeVarBindsSize - Invalid object ids or values or types list size");
         return -99;
      }
      
      
      Object objectTmp ;
      for (indexOids = 0; indexOids < ar_oids.size(); indexOids ++)
      {
         objectTmp = ar_oids.get(indexOids);
         if (!(objectTmp instanceof String))
         {
             LOG.error("computeVarBindsSize - Object id is not an instance of String");
             return -99;
          }
          strOid = (String)objectTmp;
         
          objectType = ar_syntaxs.get(indexOids);
          
          if (!(objectType instanceof Byte))
          {
             LOG.error("computeVarBindsSize - Value type is not an instance of Byte");
             return -99;
          }
         
          objectValue = ar_values.get(indexOids);
          
          // SnmpString values come from the syntax 51 conversion in writeDynamicTable.
          if (!(objectValue instanceof String) && !(objectValue instanceof SnmpString))
          {
             LOG.error("computeVarBindsSize - Value is not an instance of String");
             return -99;
          }          
          
          singleVarBindSize = computeVarBindSize(strOid, objectValue, ((Byte)objectType).byteValue());
          if (-99 == singleVarBindSize)
          {
            LOG.error("computeVarBindsSize - Unable to compute variable binding size");
            return -99;
          }
          result += singleVarBindSize;
      }
      
      LOG.exit("computeVarBindsSize", Integer.valueOf(result));
      return result;
   }
   
   /**
    * Builds one varbind with the SNMP library, encodes it with ASN1Parser, and returns the parser
    * position after encoding as the byte size. It returns -99 for a null argument or an
    * SnmpException.
    */
   public static synchronized int computeVarBindSize(String oidString, Object value, byte type)
   {
      LOG.enter("computeVarBindSize", new Object[]{oidString, value, Byte.valueOf(type)});
      
      int result = 0;

      SnmpVarBind snmpVb = null;
      SnmpOID      baseOid = null;
      SnmpVar         snmpVar = null;
      ASN1Parser      parser = new ASN1Parser();
      int sizeOfString = 0;
      
      if (null == oidString || null == value)
      {
          LOG.error("computeVarBindSize - Object id or value is null");
          return -99;
      }
      
      try
      {
        baseOid = new SnmpOID(oidString);
        // For types other than 51 the value must be a String, since it is cast before the variable
        // is created.
        if (type != 51)
        {
           snmpVar = SnmpVar.createVariable((String) value, type);
        }
        else
        {
           // syntax 51 is sized as an empty octet string plus the length of the value
           sizeOfString = value.toString().length();
           // Syntax 51 is sized as an empty octet string plus the value's text length; for
           // example, "abcd" adds 4 to the encoded size of the empty binding.
           snmpVar = SnmpVar.createVariable ("", (byte) 4);
        }
          
        snmpVb = new SnmpVarBind (baseOid, snmpVar);
        
        // The shared list is emptied first so that only this binding is encoded. The method is
        // static synchronized, so no other call uses the list meanwhile.
        c_listVector.removeAllElements();
        c_listVector.add(snmpVb);
        
        parser.encodeVarBindList (c_listVector);
        result = parser.getPosition() + sizeOfString;
      }
      catch (SnmpException e)
      {
        LOG.error("computeVarBindSize - Unable to compute var bind size");
        result = -99;
      }
      
      LOG.exit("computeVarBindSize", Integer.valueOf(result));
      return result;
   }
   
   /**
    * Reads every row of a dynamic table from the device and returns one DynamicRow per row,
    * holding each column's oid and value keyed by attribute name plus the index values decoded
    * from the instance part of the oid. It returns null on invalid metadata or columns, any failed
    * request, a failed conversion, or a row that cannot be built.
    */
   private static ArrayList<DynamicRow> readDynamicTable(Hashtable<String, Object> tabMetadata, NodeList tabColumns)
   {
      LOG.enter("readDynamicTable", new Object[]{tabMetadata, tabColumns});
      
      ArrayList<DynamicRow> dynamicRows = null;
      String instanceId;
      String[] tabIndexes = null;
      BasicSnmpView basicSnmpView = null;
      Element field;
      String fullOid;
      SnmpMap snmpMap;
      String fieldName;
      ConfigurationFields configField;
      boolean isRowDynamicTable;
      StringTokenizer tabIdxTokens;
      int index = 0;
      int indexRet;
      Object waveOids[] = null;
      Object oids[];
      Object values[];
      int syntaxTypes[];
      String attributeNames[] = null;
      String statusFieldName = null;
      String baseOid;
      boolean moreTableData = true;
      Hashtable<String, String> values0;
      Hashtable<String, String> oids0;
      String oid0 = null;
      SNMPField fields[] = null;
      Hashtable<String, SNMPField> snmpFieldList = null;
      String instanceOid;
      ArrayList<Object> resultInstances = new ArrayList<Object>();
      
      indexRet = 0;
      
      String statusOfPersonality = FIELD_PERSONALITY_VALUE_ENABLE;
      int index_rowPersonality = 1;
      int index_rowTable = 0;
      
      if( tabMetadata == null || tabMetadata.size() < 1)
      {
         LOG.error("readDynamicTable - Invalid metadata info");
         return null;
      }
      if( null == tabColumns || tabColumns.getLength() < 1)
      {
         LOG.error("readDynamicTable - Invalid metadata info");
         return null;
      }
      
      dynamicRows = new ArrayList<DynamicRow>();
      basicSnmpView = (BasicSnmpView)tabMetadata.get("BasicSnmpView_key");
      if(null == basicSnmpView)
      {
         LOG.error("readDynamicTable - Basic snmp view can not be null or empty");
         return null;
      }
      
      // A status column, when one is named, must have an SnmpMap.
      statusFieldName = getStatusFieldName(basicSnmpView);

      // make sure snmp map exists for status field if it is set
      if( null != statusFieldName && tabMetadata.get(getSnmpMapKey(statusFieldName)) == null )
      {
         LOG.error("readDynamicTable - Can not find status field map");
         return null;
      }
      
      String tmpInstanceIdAtt = basicSnmpView.get_instance_id_attribute();
      
      // get count of index tokens
      tabIdxTokens = new StringTokenizer(tmpInstanceIdAtt, "|");
      // Index field names are split on "|"; for example, "idA|idB" gives two index fields, each of
      // which needs an SnmpMap.
      indexRet = tabIdxTokens.countTokens();
      
      // bad or missing index tokens
      if(indexRet < 1)
      {
         LOG.error("readDynamicTable - Error can not find index information");
         return null;
      }
      
      // collect the index field names, each needs an snmp map
      tabIndexes = new String[indexRet];
      for(int i = 0; i < indexRet; i++)
      {
         tabIndexes[i] = tabIdxTokens.nextToken();
         if(tabMetadata.get(getSnmpMapKey(tabIndexes[i])) == null)
         {
            LOG.error("readDynamicTable - Can not find snmp map for index field");
            return null;
         }
      }

      // The table metadata holds one map per mapped column plus the view entry, so this count is
      // the number of non-index columns. Example: 5 entries with 1 index field leave 3 columns to
      // read.
      oids = new Object[tabMetadata.size() - tabIndexes.length - 1];
      syntaxTypes = new int[oids.length];
      waveOids = new Object[oids.length];
      attributeNames = new String[oids.length];
      values = new Object[oids.length];
      // fields holds the SNMPField of each index field in the order of the instance id attribute,
      // which is the order in which processInstanceIdForDynamicTable decodes them.
      fields = new SNMPField[tabIndexes.length];
      
      snmpFieldList = new Hashtable<String, SNMPField>();
      
      for(int i = 0; i < tabColumns.getLength(); i++)
      {
         field = (Element)tabColumns.item(i);
         if(null == field)
         {
            LOG.error("readDynamicTable - Error element can not be null");
            return null;
         }
         
         fieldName = field.getAttribute("columnInternalName");
         if(null == fieldName)
         {
            LOG.error("readDynamicTable - Field name is null");
            return null;
         }
         
         // Configuration Fields lookup -- use to get display values
         configField = ConfigurationFields.getByKeys(fieldName);
         if(null == configField)
         {
            LOG.error("readDynamicTable - ConfigurationField can not be null");
            return null;
         }
         
         snmpMap = (SnmpMap)tabMetadata.get(getSnmpMapKey(fieldName));
         // Hidden columns without a map are skipped; any other unmapped column fails the read.
         if(configField.get_display() == PNM_HIDDEN_FIELD &&
            snmpMap == null)
         {
            continue;
         }
         
         // Snmp Map lookup --- oid
         if(snmpMap == null)
         {
            LOG.error("readDynamicTable - Snmp map can not be null");
            return null;
         }
         
         // Snmp Field lookup -- oid, name required for cell index position
         SNMPField snmpFieldTmp = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
         if(null == snmpFieldTmp)
         {
            LOG.error("readDynamicTable - Can not find snmp field instance");
            return null;
         }
         
         fullOid = snmpFieldTmp.get_snmp_field_oid();
         if(null == fullOid)
         {
            LOG.error("readDynamicTable - Oid is null");
            return null;
         }
         
         // Index fields are not read as columns; their values come from the instance part of each
         // returned oid.
         isRowDynamicTable = false;
         for(int k = 0; k < tabIndexes.length; k++)
         {
            if(tabIndexes[k].equals(fieldName))
            {
               isRowDynamicTable = true;
               fields[k] = snmpFieldTmp;
               break;
            }
         }
         
         if( false == isRowDynamicTable)
         {
            // temp storage of attribute names which is the field name used as the parameter name
            // in the parameters file
            attributeNames[index] = fieldName;
            // Column oids, names and syntaxes are stored in column order, so index i of each array
            // refers to the same column.
            oids[index] = fullOid;
            // store the synax type of the attribute/oid
            syntaxTypes[index] = snmpFieldTmp.get_syntax();
            index++;
         }
         // snmpFieldList covers both index and non-index fields and is handed to DynamicRow.
         snmpFieldList.put(fieldName, snmpFieldTmp);
      }
      
      if (ChannelTables.isDigitalTable(basicSnmpView))
      {
        // For the digital table the personality status column is read into ParamData first, so
        // that the statuses consulted through getStatusOfChannelPersonality come from the device.
        initializeSnmpData(ConnectionInfoObject.getIpAddress());
      }
      
      // The first column's base oid marks the end of the table: the walk stops once the first
      // returned oid no longer starts with it.
      oid0 = (String)oids[0];
      
      // The base column oids are kept because oids is overwritten with each response, and the
      // personality helpers build their queries from the base.
      Object [] SrcOids = oids.clone();
      
      while(true == moreTableData)
      {
        
         // Personality tables are read one personality at a time, with the same multirow index
         // handling as getDataFromAgent.
         if (ChannelTables.isPersonalityTable(basicSnmpView))
         {
            if (index_rowPersonality > ChannelTables.NUMBER_OF_PERSONALITIES)
            {
               break;
            }
            //update status of field Personality
            if (ChannelTables.isPersonalitySimpleTable(basicSnmpView))
            {
               // The simple-table status is looked up here too, so that a disabled personality is
               // skipped below.
               statusOfPersonality = getStatusOfChannelPersonality(index_rowPersonality);
               indexRet = processSimpleTable(attributeNames, SrcOids, oids, waveOids, values, index_rowPersonality);
               index_rowPersonality++;
            }
            else if (ChannelTables.isPersonalityMultiRowTable(basicSnmpView))
            {
               int sizeOfTable = ChannelTables.getSizeOfPersonalityTable(basicSnmpView);
               //update status of field Personality
               if (index_rowTable == ChannelTables.MULTIROW_TAB_ROW_IDLE_INDEX || index_rowTable == sizeOfTable)
               {
                  int indexOfField = (index_rowTable == ChannelTables.MULTIROW_TAB_ROW_IDLE_INDEX) ?
                                   index_rowPersonality : index_rowPersonality+1;
                  statusOfPersonality = getStatusOfChannelPersonality(indexOfField);
               }
               
               indexRet = processMultirowTable(basicSnmpView, attributeNames, SrcOids, oids, waveOids, values, index_rowPersonality, index_rowTable, statusOfPersonality);
               index_rowTable++;
               // past the last row of this personality, move to the next personality
               if (index_rowTable > sizeOfTable)
               {
                  index_rowTable = ChannelTables.FIRST_PERSONALITY_NUMBER;
                  index_rowPersonality++;
                  if (index_rowPersonality > ChannelTables.NUMBER_OF_PERSONALITIES)
                  {
                     break;
                  }
               }
            }
            //personality is disabled, there is nothing to read from device
            if (statusOfPersonality.equals(FIELD_PERSONALITY_VALUE_DISABLE) )
            {
               // A disabled personality yields no DynamicRow here, unlike getDataFromAgent, which
               // stores default values for it.
               continue;
            }
         }
         else
         {
            // Other dynamic tables are walked with a plain get-next on the current connection's
            // address.
            indexRet = PnmSnmp.snmpGetNext(ConnectionInfoObject.getIpAddress(), 
                                           oids, 
                                           waveOids, 
                                           values, 
                                           snmpCommunity, 
                                           ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
                              					  ConnectionInfoObject.getSnmpv3EngineEntry());
         }
         
         // Any nonzero status makes the whole read return null, unlike the walks above, which
         // treat such a status as the end of the table.
         if(indexRet != 0)
         {
           LOG.error("readDynamicTable - Get next failed");
           return null;
         }
         
         // Only the first column's returned oid is checked for the end of the table.
         baseOid = (String)waveOids[0];
         if (!baseOid.startsWith(oid0))
         {
            moreTableData = false;
            continue;
         }
         
         for (int i = 0; i < oids.length; i++)
         {
            // check to see if value is a character string stored in as an octet string
            if (syntaxTypes[i] == 4)
            {
               // Syntax 4 values are turned in place from hex byte text into characters.
               try
               {
                  values[i] = convertByteStringToString ((String) values[i]);
               }
               catch (NumberFormatException e)
               {
                  LOG.error("readDynamicTable - Unable to convert byte string to sting");
                  return null;
               }
            }
         }
         
         // Fresh maps are made for each row, and both are keyed by attribute name.
         values0 = new Hashtable<String, String>();
         oids0 = new Hashtable<String, String>();
         for(int i = 0; i < oids.length; i++)
         {
            oids0.put(attributeNames[i], (String)waveOids[i]);
            values0.put(attributeNames[i], values[i].toString());
            
            // The returned oids become the next request.
            oids[i] = waveOids[i];
         }
         
         // Always true here, since a nonzero status has already returned above.
         if(indexRet == 0)
         {
            instanceId = (String)waveOids[0];
            instanceOid = instanceId.substring(oid0.length());
            
            // parse the index values from the instance part of the oid
            if( false == processInstanceIdForDynamicTable(fields, resultInstances, (String)instanceOid) )
            {
               LOG.error("readDynamicTable - instance id processing failed");
               return null;
            }
            
            // Each index field gets its value and an oid formed from the field's own oid plus the
            // same instance part.
            for (int i = 0; i < resultInstances.size(); i++)
            {
               Object objectInstanceIdValue = resultInstances.get(i);
               SNMPField snmpFieldTmp1 = (SNMPField)fields[i];
               fieldName = snmpFieldTmp1.get_snmp_field_name();
               
               oids0.put(fieldName, snmpFieldTmp1.get_snmp_field_oid() + instanceOid);
               values0.put(fieldName, objectInstanceIdValue.toString());
            }
            
            // A fresh list is made for each row, because processInstanceIdForDynamicTable appends
            // to the list it is given.
            resultInstances = new ArrayList<Object>();
            DynamicRow newRow = new DynamicRow();
            if( -99 == newRow.populateWithData(oids0, values0, snmpFieldList, attributeNames, tabIndexes, statusFieldName))
            {
               LOG.error("readDynamicTable - Populating dynamic row with data failed");
               return null;
            }
            dynamicRows.add(newRow);
         }
      }
      LOG.exit("readDynamicTable", dynamicRows);
      return dynamicRows;
   }
   
   /**
    * Gathers the owner's SnmpData from every view, like sendByOwnerToAgent, and writes it through
    * sendDataToAgentThreads, which splits it by encoded size over worker threads. Returns 0 when
    * there is nothing to send.
    */
   static int sendByOwnerToAgentThreads(final String strIp, final String strPnmOwner)
   {
      LOG.enter("sendByOwnerToAgentThreads", new Object[]{strIp, strPnmOwner});
      int nOpErr = 0;
      
      Vector oValueList;
      Vector oSyntaxList;
      Vector oOidList;
      Vector lstOidInstances = new Vector();
      Vector lstValues = new Vector();
      Vector lstTypes = new Vector();
      
      String strViewName;
      Enumeration e = BasicSnmpView.getInstances();

      while (e.hasMoreElements())
      {
         // get all oids for the current view
         strViewName = ((BasicSnmpView)e.nextElement()).get_snmp_view_name();
         oOidList = SnmpData.getOidInstanceList(strViewName, strPnmOwner);
         // Value and syntax lists are added only for views that have an oid list. A missing value
         // or syntax list leaves the combined lists of unequal length, which the threaded send
         // rejects.
         if (oOidList != null)
         {
            lstOidInstances.addAll(oOidList);
            
            // get all values for the current view
            oValueList = SnmpData.getValueList(strViewName, strPnmOwner);
            
            if (oValueList != null)
            {
               lstValues.addAll(oValueList);
            }
            else
            {
               LOG.trace("sendByOwnerToAgentThreads - oValueList: Null pointer occurred");
            }
         
            // get all syntax objects for the current view
            oSyntaxList = SnmpData.getSyntaxList(strViewName, strPnmOwner);
            if (oSyntaxList != null)
            {
               lstTypes.addAll(oSyntaxList);
            }
            else
            {
               LOG.trace("sendByOwnerToAgentThreads - oSyntaxList: Null pointer occurred");
            }
         }
      }

      // send data to agent
      if (lstOidInstances.size() == 0 || lstValues.size() == 0 || lstTypes.size() == 0)
      {
         LOG.trace("sendByOwnerToAgentThreads - Nothing to send for owner: " + strPnmOwner);
      }
      else
      {
         LOG.trace("sendByOwnerToAgentThreads - Sending data for owner: " + strPnmOwner);
         
         // The count argument is 5 for device types that SnmpRequestsWrapper.isPsosApplication
         // accepts and MAX_RECORDS otherwise.
         if (SnmpRequestsWrapper.isPsosApplication(System.getProperty("css.core.deviceandhwtype", "UNKNOWN")))
            nOpErr = sendDataToAgentThreads(strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner, 
                     5);
         else
            nOpErr = sendDataToAgentThreads(strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner, 
                     MAX_RECORDS);
      }
      
      LOG.exit("sendByOwnerToAgentThreads", Integer.valueOf(nOpErr));
      return nOpErr;
   }
   
   /**
    * Writes the owner's SnmpData one view at a time in view enumeration order and stops at the
    * first view that fails. Non-table views go out in chunks of MAX_RECORDS, and table views go
    * out row by row through the five-argument sendOrderedDataToAgent.
    */
   static int sendOrderedDataToAgent(final String strIp, final String strPnmOwner)
   {
      LOG.enter("sendOrderedDataToAgent", new Object[]{strIp, strPnmOwner});
      int nOpErr = 0;
      Vector oValueList;
      Vector oSyntaxList;
      Vector oOidList;
      Vector lstOidInstances = new Vector();
      Vector lstValues = new Vector();
      Vector lstTypes = new Vector();
      
      String strViewName;
      Enumeration e = BasicSnmpView.getInstances();

      while (e.hasMoreElements() && 0 == nOpErr)
      {
         // The lists are reused and emptied for each view, so each send carries one view only.
         lstOidInstances.clear();
         lstValues.clear();
         lstTypes.clear();
         
         // get all oids for the current view
         strViewName = ((BasicSnmpView)e.nextElement()).get_snmp_view_name();
         oOidList = SnmpData.getOidInstanceList(strViewName, strPnmOwner);
         if (oOidList == null)
         {
            continue;
         }

         lstOidInstances.addAll(oOidList);
       
         // get all values for the current view
         oValueList = SnmpData.getValueList(strViewName, strPnmOwner);
         if (oValueList != null)
         {
            lstValues.addAll(oValueList);
         }
         else
         {
            LOG.trace("sendOrderedDataToAgent - oValueList: Null pointer occurred");
         }
         
         // get all syntax objects for the current view
         oSyntaxList = SnmpData.getSyntaxList(strViewName, strPnmOwner);
         if (oSyntaxList != null)
         {
            lstTypes.addAll(oSyntaxList);
         }
         else
         {
            LOG.trace("sendOrderedDataToAgent - oSyntaxList: Null pointer occurred");
         }

         // SnmpData.isTable decides whether the view's entries are sent row by row.
         boolean isTable = SnmpData.isTable(strViewName);
         if (lstOidInstances.size() == 0 || lstValues.size() == 0 || lstTypes.size() == 0)
         {
            LOG.trace("sendOrderedDataToAgent - Nothing to send for owner: " + strPnmOwner);
         }
         else
         {
            if (!isTable)
            {
               nOpErr = sendDataToAgent(strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner, 
                           MAX_RECORDS);
            }
            else
            {
               nOpErr = sendOrderedDataToAgent(strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner);
            }
         }
      }
      
      LOG.exit("sendOrderedDataToAgent", Integer.valueOf(nOpErr));
      return nOpErr;
   }

   
   /**
    * Starts one OrderedSetter thread per view and polls every 300 ms until all of them have
    * finished or one has recorded an error. It returns that first error, or 1 if the wait was
    * interrupted and no error was recorded; threads still running when an error is seen keep
    * running after this returns.
    */
   static int sendOrderedDataToAgentThreads(final String strIp, final String strPnmOwner)
   {
      LOG.enter("sendOrderedDataToAgentThreads", new Object[]{strIp, strPnmOwner});
      
      // The shared counters are reset at the start, so a call must not overlap with another call
      // of this method.
      c_orderedError = 0;
      c_orderedCounter = 0;
      
      int nOpErr = 0;
      
      Enumeration e = BasicSnmpView.getInstances();
      
      while (e.hasMoreElements())
      {
         BasicSnmpView snmpView = (BasicSnmpView)e.nextElement();
         
         synchronized (c_orderedObj)
         {
            // The count is raised before the thread starts, so the wait loop below cannot see zero
            // while a thread is still pending.
            c_orderedCounter++;
            
            LOG.trace("sendOrderedDataToAgentThreads - Creating A New Thread ");
         }
         
         // All view threads start at once; no thread limit applies here.
         Runnable run = new OrderedSetter(snmpView, strIp, strPnmOwner);
         (new Thread(run)).start();
      }
      
      while(true)
      {
         synchronized (c_orderedObj)
         {
            // The loop exits on a zero count or on the first recorded error.
            if ((0 >= c_orderedCounter) || (0 != c_orderedError))
            {
               break;
            }
         }
         
         try
         {
            Thread.sleep(300);
         }
         catch (Exception ex)
         {
            LOG.error("sendOrderedDataToAgentThreads - thrown while waiting for Ordered SNMP Sets to complete.");
            nOpErr = 1;
         }
      }
      
      // A recorded thread error takes precedence over an interruption.
      if (0 != c_orderedError)
      {
         nOpErr = c_orderedError;
      }
      
      LOG.exit("sendOrderedDataToAgentThreads", Integer.valueOf(nOpErr));
      return nOpErr;
   }
   
   /**
    * Runnable that writes one chunk, then reports to the waiting sendDataToAgentThreads through
    * the shared counter and first-error field.
    */
   static class DataSetter implements Runnable
   {
      String ip = null;
      Vector<Object> oids = null;
      Vector<Object> values = null;
      Vector<Object> syntax = null;
      String owner = null;
      
      public DataSetter(String strIp, Vector<Object> lstOids, Vector<Object> lstValues, Vector<Object> lstTypes, String strPnmOwner)
      {
         this.ip = strIp;
         this.oids = lstOids;
         this.values = lstValues;
         this.syntax = lstTypes;
         this.owner = strPnmOwner;
      }
      
      public void run()
      {
         LOG.enter("run");
         
         // The five-argument send writes the whole chunk in one set request.
         int nOpErr = sendDataToAgent(ip, oids, values, syntax, owner);
         
         // record the first error and wake up the waiting sender
         synchronized (c_counterObj)
         {
            // Only the first nonzero error is kept; later errors are dropped.
            if ((0 != nOpErr) && (0 == c_opError))
            {
               c_opError = nOpErr;
            }
            
            c_threadCounter--;
            // Decrementing and notifying under the same monitor wakes the sender waiting on
            // c_counterObj.
            c_counterObj.notifyAll();
         }
         
         LOG.exit("run");
      }
   }
   
   /**
    * Runnable that writes one view's SnmpData for sendOrderedDataToAgentThreads, sending tables
    * row by row and other views in encoded-size chunks, and then reports to the shared ordered
    * counter.
    */
   static class OrderedSetter implements Runnable
   {
      private BasicSnmpView m_snmpView = null;
      private String owner = null;
      private String ip = null;
      
      public OrderedSetter(BasicSnmpView snmpView, String strIp, String strPnmOwner)
      {
          LOG.enter("OrderedSetter", new Object[] { snmpView, strIp, strPnmOwner });
          this.m_snmpView = snmpView;
          this.owner = strPnmOwner;
          this.ip = strIp;
          LOG.exit("OrderedSetter");
      }

      public void run()
      {
         LOG.enter("run");
         
         int nOpErr = 0;
         
         Vector oValueList;
         Vector oSyntaxList;
         Vector oOidList;
         
         String strViewName = m_snmpView.get_snmp_view_name();
         // Views with no oid list for the owner send nothing and report 0.
         oOidList = SnmpData.getOidInstanceList(strViewName, owner);
         
         if (oOidList != null)
         {
            Vector lstOidInstances = new Vector();
            Vector lstValues = new Vector();
            Vector lstTypes = new Vector();
            
            lstOidInstances.addAll(oOidList);
            
            // get all values for the current view
            oValueList = SnmpData.getValueList(strViewName, owner);
            
            if (oValueList != null)
            {
               lstValues.addAll(oValueList);
            }
            else
            {
               LOG.trace("run - oValueList: Null pointer occurred");
            }
            
            // get all syntax objects for the current view
            oSyntaxList = SnmpData.getSyntaxList(strViewName, owner);
            if (oSyntaxList != null)
            {
               lstTypes.addAll(oSyntaxList);
            }
            else
            {
               LOG.trace("run - oSyntaxList: Null pointer occurred");
            }
   
            // SnmpData.isTable decides between row-by-row sending and size-chunked sending.
            boolean isTable = SnmpData.isTable(strViewName);
            if (lstOidInstances.size() == 0 || lstValues.size() == 0 || lstTypes.size() == 0)
            {
               LOG.trace("run - Nothing to send for owner: " + owner);
            }
            else
            {
               if (!isTable)
               {
                  // Non-table views go through sendDataToAgentThreads, which is static
                  // synchronized, so such sends from different OrderedSetter threads run one after
                  // another.
                  nOpErr = sendDataToAgentThreads(ip, lstOidInstances, lstValues, lstTypes, owner, 
                              MAX_RECORDS);
               }
               else
               {
                  nOpErr = sendOrderedDataToAgent(ip, lstOidInstances, lstValues, lstTypes, owner);
               }
            }
         }
         
         
         // No notify is needed, because sendOrderedDataToAgentThreads polls the counter.
         synchronized (c_orderedObj)
         {
            if ((0 != nOpErr) && (0 == c_orderedError))
            {
               c_orderedError = nOpErr;
            }
            
            c_orderedCounter--;
         }
         
         LOG.exit("run");
      }
   }


   /**
   * Converts a Vector into an array holding the same Object references.
   **/
   private static Object[] vectorToArray(final Vector<Object> oList)
   {
      LOG.enter("vectorToArray", new Object[]{oList});
      
      LOG.exit("vectorToArray");
      
      // The returned array is a new array holding the same element references, so replacing
      // entries in it leaves the vector unchanged.
      return oList.toArray();
   }
   
   /**
   * This takes the ip address of a device and returns a string containing the
   * equivalent byte values represented by the string.  If there is a problem the
   * string will be empty.
   **/
   static String convertIpAddressToOctetString(String ipAddress)
   {
      LOG.enter("convertIpAddressToOctetString", new Object[]{ipAddress});
   
      String result = "";
      StringTokenizer tokens = new StringTokenizer(ipAddress, ".");
      String[] tokenArray = new String[4];
      byte[] byteArray = new byte[4];
      char[] charArray = new char[4];
      int loop = 0;
      
      try
      {
         while(tokens.hasMoreTokens())
         {
            tokenArray[loop] = tokens.nextToken();
            // Parsing goes through Short and keeps the low byte, so 300 becomes 44. A part above
            // 32767, or one that is not numeric, raises an exception, and the result is the empty
            // string.
            byteArray[loop] = (new Short(tokenArray[loop])).byteValue();
            charArray[loop] = (char)(byteArray[loop] & 0xFF);
            
            loop++;
         }
         
         // Fewer than four parts leave zero characters at the end ("10.1" gives 10, 1, 0, 0); a
         // fifth part overflows the arrays and the result is empty.
         result = new String(charArray);
      }
      catch (Exception e)
      {
         LOG.error("convertIpAddressToOctetString - Problem converting ip to octet, returning empty string:", e);
      }
      
      LOG.exit("convertIpAddressToOctetString", result);
      return result;
   }

   /**
   * This takes a list of byte values written in hex representing a string
   * and translates it to a string.  This method will use a question mark as the
   * replacement for invalid characters.
   **/
   static String convertByteStringToString(String octetString)
   {
      LOG.enter("convertByteStringToString", new Object[]{octetString});
   
      String result;

      String temp = null;
      byte[] byteArray = null;
      String token = null;
      StringTokenizer tokens = null;
      int loop = 0;

      // Tokens are split on whitespace after trimming, and each becomes one byte of the result; an
      // empty input gives an empty string.
      temp = octetString.trim();
      tokens = new StringTokenizer(temp);
      byteArray = new byte[tokens.countTokens()];
      
      for (loop = 0; loop < byteArray.length; loop++)
      {
         token = tokens.nextToken();
         try
         {
             // Byte.parseByte with radix 16 accepts only -80 to 7F, so tokens 80 to FF become '?'.
             // For example, "48 69" gives "Hi", while "48 C3" gives "H?".
             byteArray[loop] = Byte.parseByte(token, 16);
         }
         catch (NumberFormatException e)
         {
            LOG.error("convertByteStringToString - invalid character: " + token);
            byteArray[loop] = (byte)'?';
            continue;
         }

         // Control characters such as 0A are replaced by '?' as well.
         if (true == Character.isISOControl((char)byteArray[loop]))
         {
            LOG.error("convertByteStringToString - invalid character: " + byteArray[loop]);
            byteArray[loop] = (byte)'?';
         }
      }
      
      // The bytes are decoded with the platform default charset.
      result = new String(byteArray);
      
      LOG.exit("convertByteStringToString", result);
      return result;
   }
   
   /**
   * This takes a preprocessed Snmp packet and stores the attributes and values
   * as ParamData objects.
   **/
   private static boolean processSnmpData(Object[] prevOids, 
                                          Object[] oids, 
                                          Object[] nextOids,  
                                          Object[] values, 
                                          Object[] attributeNames, 
                                          Object[] syntaxTypes, 
                                          int loop, 
                                          BasicSnmpView view)
   {
      LOG.enter("processSnmpData", new Object[]{prevOids, oids, nextOids, values, attributeNames, syntaxTypes, Integer.valueOf(loop), view});
      
      String instanceId = null;
      boolean result = true;
      String message = "Received the following data from device :";
      
      int indexdec;
      
      // For each column, syntax 4 text is converted and the value is stored as ParamData under the
      // attribute name with the row number loop. A conversion failure stops the loop with false.
      for (int i = 0; i < oids.length; i++)
      {
         
         // check to see if value is a character string stored in as an octet string
         if (((Integer)syntaxTypes[i]).intValue() == 4)
         {
            try
            {
               values[i] = convertByteStringToString (values[i].toString());
            }
            catch (Exception e)
            {
               LOG.error("processSnmpData - Exception occurred while converting octet string to normal string");
               result = false;
               break;
            }
         }
         
         // store the received value as ParamData
         new ParamData (attributeNames[i].toString(), values[i].toString(), String.valueOf(loop));
         
         if (null == view.get_snmp_get_type())
         {
            // With no get type, the instance id is the response oid after its base oid and the
            // dot; for example, base 1.2.3 and response 1.2.3.4.1 give "4.1". Each pass overwrites
            // instanceId, so the last column's id is the one the dynamic-table step below decodes.
            indexdec = prevOids[i].toString().length() + 1;
            instanceId = nextOids[i].toString().substring(indexdec);
            
            message = message + "\n\t" + nextOids[i] + " (" + instanceId + ") = " + 
                      values[i] + ":" + attributeNames[i];
         }
         
         
      }
      
      // For dynamic-table views, the index values decoded from the instance id are stored as extra
      // ParamData entries for the same row. When the view has a get type, instanceId stays null
      // and the decoding reports false.
      String relatedInstanceId = view.get_related_instance_id_attribute();
      if (null != relatedInstanceId && relatedInstanceId.equals("dynamic_table"))
      {
         String instanceIdAttr = view.get_instance_id_attribute();
         if (null != instanceIdAttr)
         {
            // get count of index tokens
            boolean found = true;
            // Each "|"-separated index name is matched against every SNMPField by field name. When
            // several match, the last one in enumeration order is used, and any unmatched name
            // skips the decoding.
            StringTokenizer tabIdxTokens = new StringTokenizer(instanceIdAttr, "|");
            int tokenCount = tabIdxTokens.countTokens();
            SNMPField[] fields = new SNMPField[tokenCount];
            for(int i = 0; i < tokenCount; i++)
            {
               String idTmp = tabIdxTokens.nextToken();
               
               SNMPField snmpFieldTmp;
               
               for (Enumeration e = SNMPField.getInstances(); e.hasMoreElements(); )
               {
                  snmpFieldTmp = (SNMPField)e.nextElement();
                  if(idTmp.equals(snmpFieldTmp.get_snmp_field_name()))
                  {
                     fields[i] = snmpFieldTmp;
                  }
               }
               
               if (null == fields[i])
               {
                  found = false;
                  break;
               }
            }
           
            if(true == found)
            {
              // parse dynamic table instance id
              ArrayList<Object> resultInstances = new ArrayList<Object>();
              // A decoding failure is returned as false; in a walk, getDataFromAgent then ends
              // with SNMP_OPERATION_ERROR.
              result = processInstanceIdForDynamicTable(fields, resultInstances, (String)instanceId);
              
              if(true == result)
              {
                 for(int i = 0; i < resultInstances.size(); i++)
                    new ParamData (fields[i].get_snmp_field_name(), resultInstances.get(i).toString(), String.valueOf(loop));
              }
            }
         }
         else
         {
            result = false;
            LOG.error("processSnmpData - No keys for dynamic table");
         }
      }
      
      LOG.trace("processSnmpData - " + message);
      LOG.exit("processSnmpData", Boolean.valueOf(result));
      return result;
   }
   
   /**
   * This processes an instance id to determine the values of key indexes to a dynamic table.
   **/
   private static boolean processInstanceIdForDynamicTable(SNMPField[] fields, ArrayList<Object> resultInstances, String instanceString)
   {
      LOG.enter("processInstanceIdForDynamicTable", new Object[]{fields, resultInstances, instanceString});
      boolean result = true;
      
      Object result0 = null;
                       
      // Check for missing input
      if (fields == null || resultInstances == null || instanceString == null)
      {
         LOG.exit("processInstanceIdForDynamicTable");
         return false;
      }
      
      // Dot-separated tokens are consumed in field order, and empty tokens are skipped, so a
      // leading dot does no harm. Example with an integer field followed by a string field:
      // "5.3.97.98.99" gives 5, then the length 3 and the bytes 97, 98 and 99, which are handed to
      // Snmpv3Utils.convertBytesToString.
      StringTokenizer dynamicInstances = new StringTokenizer(instanceString, ".");
      
      SNMPField snmpField;
      
      for (int i = 0; i < fields.length; i++)
      {
         if (null == (snmpField = (SNMPField)fields[i]))
         {
            LOG.error("processInstanceIdForDynamicTable - Snmp field can not be null");
            return false;
         }
         
         int tableIndexTypeSyntax = snmpField.get_syntax();
         
         if (!dynamicInstances.hasMoreTokens())
         { 
            LOG.error("processInstanceIdForDynamicTable - No more tokens left");
            return false;
         }
         
         switch (tableIndexTypeSyntax)
         {
            case 2:
               String fieldName = snmpField.get_snmp_field_name();
               // Fields that SnmpCustomDoubleIndexHandler recognises are decoded from the whole
               // instance string and consume no token.
               if (SnmpCustomDoubleIndexHandler.isCustomDoubleIdx(fieldName))
               {
                  result0 = SnmpCustomDoubleIndexHandler.snmpDoubleIdxToCustomDoubleIdx(fieldName, instanceString);
               }
               else
               {
                  // Syntax 2 takes one token as an Integer.
                  result0 = Integer.valueOf(dynamicInstances.nextToken());
               }
               
               resultInstances.add (result0);
               break;
            case 4:
               String tempStr = null;
               int index = 0;
               
               // the first number is the length of the string
               int strLength = Integer.parseInt(dynamicInstances.nextToken());
               // sanity check
               if (strLength <= dynamicInstances.countTokens())
               {
                  // Syntax 4 takes a length token, then that many byte tokens; the length must not
                  // exceed the number of tokens left.
                  byte[] byteTable = new byte[strLength];
                  for (index = 0; index < strLength; index++)
                  {
                     byteTable[index] = (byte)Integer.parseInt(dynamicInstances.nextToken());
                  }
                  
                  tempStr = Snmpv3Utils.convertBytesToString(byteTable);
                  
                  // if there is a valid string extracted, use it otherwise data is not valid
                  if (null != tempStr)
                  {
                     resultInstances.add(tempStr);
                  }
                  else
                  {
                     LOG.error("processInstanceIdForDynamicTable - Can not construct string from byte table");
                     return false;
                  }
               }
               else
               {
                  LOG.error("processInstanceIdForDynamicTable - No more tokens left");
                  return false;
               }
               break;
            default:
               // Any other index syntax fails the decoding.
               LOG.error("processInstanceIdForDynamicTable - Unknown syntax");
               return false;
         }
      }
      
      LOG.exit("processInstanceIdForDynamicTable", Boolean.valueOf(result));
      return result;
   }
   
   /**
   * Add to SnmpData structure instances for fields in the passed in document.
   **/
   private static boolean createFieldSnmpData(Document doc, String deviceName, String owner)
   {
      LOG.enter("createFieldSnmpData", new Object[]{doc, deviceName, owner});
      
      boolean result = true;
      Element field;
      String fieldValue;
      String fieldName;
      
      // get parameter fields
      NodeList fields = doc.getDocumentElement().getElementsByTagName("Fields");
      // Each Fields element carries its name and value in the internalFieldName and
      // internalFieldValue attributes. Fields without metadata are skipped without failing, and
      // the first failing field stops the loop.
      if (fields != null)
      {
         // process each field
         for (int i = 0; i < fields.getLength() && result; i++)
         {
            field = (Element)fields.item(i);
            fieldName = field.getAttribute("internalFieldName");
            fieldValue = field.getAttribute("internalFieldValue");
            Hashtable<String, Object> metadata = lookupMetadata(fieldName);
            if (metadata == null)
            {
               LOG.trace("createFieldSnmpData - Unable to find metadata mapping for field " + fieldName + 
               			 "SnmpData not populated");
            }
            else
            {
               SnmpMap snmpMap = (SnmpMap)metadata.get(getSnmpMapKey(fieldName));
               if (null != snmpMap && null != snmpMap.get_snmp_field_oid())
               {
                  SNMPField snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
                  // Values of the IP-address syntax are converted to a four-character string
                  // before they are stored.
                  if ( null != snmpField && snmpField.get_syntax() == IP_OCTET_STRING_SYNTAX )
                  {
                     //convert IP String to octet
                     String tmpValue = fieldValue;
                     fieldValue = convertIpAddressToOctetString(fieldValue);
                     LOG.trace("createFieldSnmpData - Converting String = " + tmpValue + " to octet String = " + fieldValue);
                  }
               }
               else
               {
                  LOG.trace("createFieldSnmpData - Error processing snmpMap and obtaining field.");
               }
               
               LOG.trace("createFieldSnmpData - Looking at field " + fieldName + ", value = " + fieldValue);
               // Scalar fields have no instance id, so createSnmpData asks the device for one.
               if(!createSnmpData(deviceName, owner, fieldName, fieldValue, null, metadata, false))
               {
                  result = false;
               }
            }
         }
      }
      else
      {
         LOG.trace("createFieldSnmpData - No Fields data found in the parameter file.");
      }
      
      LOG.exit("createFieldSnmpData", Boolean.valueOf(result));
      return result;
   }
   
   /**
   * Sort and process each row in each table in the parameters file identified by the
   * passed in document.
   **/
   private static boolean createTableSnmpData(Document doc, String deviceName, String owner, boolean checkBarrelTable)
   {
      LOG.enter("createTableSnmpData", new Object[]{doc, deviceName, owner, Boolean.valueOf(checkBarrelTable)});
      
      boolean result = true;
      NodeList tableFields;
      Element row;
      Element field;
      String rowOid;
      String instanceId;
      String fieldValue;
      String fieldName;
      NodeList rowList;
      String[] instanceIds = null;
      int numberOfRows;
      Element testElement = null;
      NodeList testFields = null;
      
      // look at each table
      NodeList tableTypes = doc.getDocumentElement().getElementsByTagName("TableType");
      for (int i = 0; i < tableTypes.getLength() && result; i++)
      {
         testElement = (Element)tableTypes.item(i);
         // Non-DYNAMIC tables only; the column metadata and the row oid come from the first
         // TableRow element.
         if (!"DYNAMIC".equals(testElement.getAttribute("type")))
         {
            // get table rows
            testFields = testElement.getElementsByTagName("TableRow");
            
            // get number of rows
            numberOfRows = testFields.getLength();
            
            // get table fields
            tableFields = ((Element)testFields.item(0)).getElementsByTagName("TableFields");
            
            // get the metadata snmp field definition
            Hashtable<String, Object> metadata = lookupMetadata(tableFields);
            // A table without metadata, or without a mapped instance column, is skipped and does
            // not affect result.
            if (metadata == null)
            {
               LOG.trace("createTableSnmpData - Unable to find metadata mapping for Table row - SnmpData not populated");
            }
            else
            {
               // get oid for table rows
               rowOid = getOidForTableRow(tableFields, owner, metadata);
               if (rowOid == null)
               {
                  LOG.trace("createTableSnmpData - No rowOid was found - SnmpData not populated.");
               }
               else
               {
                  // get instance ids for table rows from the device or the table data, depending on the device type
                  String strDeviceName = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
                  
                  // The instance id source depends on the device type property. For the types
                  // listed first, the ids are read from the device, as many as there are file
                  // rows; for Devices.GSLC all device ids are read; for any other type the ids are
                  // taken from the file's instance column and sorted.
                  if ( strDeviceName.compareToIgnoreCase(Devices.ATAC.getDevName()) == 0 
                      || strDeviceName.compareToIgnoreCase(Devices.CM.getDevName()) == 0
                      || strDeviceName.indexOf(Devices.GRV.getDevName()) >= 0
                      || strDeviceName.indexOf(Devices.CONVCM.getDevName()) >= 0 )
                  {
                    instanceIds = getTableRowInstanceIds(deviceName, rowOid, numberOfRows);
                  }
                  else if ( strDeviceName.indexOf(Devices.GSLC.getDevName()) >= 0 )
                  {
                    // The whole column is walked here, so every device id is available regardless
                    // of how many rows the file has.
                    instanceIds = getTableRowAllInstanceIds(deviceName, rowOid);
                  }
                  else
                  {
                    // For other device types the file's own instance column values are used.
                    instanceIds = getTableRowInstanceIdsFromTableData(testFields, metadata);
                  }
                  
                  if(instanceIds == null)
                  {
                     LOG.trace("createTableSnmpData - Row instance ids could not be determined - SnmpData not populated.");
                  }
                  else
                  {
                     // get list of table rows that are to be process
                     rowList = testFields;
                     // Rows are copied into an array so that they can be sorted without changing
                     // the document.
                     Object[] rows = (Object[])listToArray(rowList);
                     
                     // sort table rows if checking barrel table
                     if (checkBarrelTable)
                     {
                        // Sorting orders the rows by the integer value of their instance column.
                        sortTableRows(rows, metadata);
                     }
                     
                     // process each row
                     for (int j = 0; j < rows.length && result; j++)
                     {
                        row = (Element)rows[j];
                        tableFields = row.getElementsByTagName("TableFields");
                        
                        // get the instance id for the row
                        instanceId = getInstanceIdForTableRow(tableFields, instanceIds, metadata);
                        
                        // process each field in the row
                        for (int k = 0; k < tableFields.getLength() && result; k++)
                        {
                           // Each cell gives its column name and value through the
                           // columnInternalName and tableCellInternalValue attributes.
                           field = (Element)tableFields.item(k);
                           fieldName = field.getAttribute("columnInternalName");
                           fieldValue = field.getAttribute("tableCellInternalValue");
                           
                           SnmpMap snmpMap = (SnmpMap)metadata.get(getSnmpMapKey(fieldName));
                           if (null != snmpMap && null != snmpMap.get_snmp_field_oid())
                           {
                              SNMPField snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
                              if ( null != snmpField && snmpField.get_syntax() == IP_OCTET_STRING_SYNTAX )
                              {
                                 //convert IP String to octet
                                 String tmpValue = fieldValue;
                                 fieldValue = convertIpAddressToOctetString(fieldValue);
                                 LOG.trace("createTableSnmpData - Converting String = " + tmpValue + " to octet String = " + fieldValue);
                              }
                           }
                           else
                           {
                              LOG.trace("createTableSnmpData - Error processing snmpMap and obtaining field.");
                           }
                           
                           LOG.trace("createTableSnmpData - Looking at table field " + fieldName + ", value = " + fieldValue);
                           // A null row instance id makes createSnmpData ask the device for one by
                           // the field oid; a failure there stops the table loop.
                           if(!createSnmpData(deviceName, owner, fieldName, fieldValue, 
                           					       instanceId, metadata, true))
                           {
                              result = false;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      
      LOG.exit("createTableSnmpData", Boolean.valueOf(result));
      return result;
   }
   
   /**
   * For the provided field name an SnmpMap object is obtained from metadata and
   * a value is added to SnmpData values.
   **/
   private static boolean createSnmpData( String deviceName, String owner, String fieldName,
   									   String fieldValue, String instanceId, Hashtable<String, Object> metadata,
   									   boolean isTable)
   {
      LOG.enter("createSnmpData", new Object[]{deviceName, owner, fieldName, fieldValue, instanceId, metadata, Boolean.valueOf(
            isTable)});
      
      boolean result = true;
      SNMPField snmpField = null;
      String objectInstanceId;
      
      // get snmp map object for given field name
      SnmpMap snmpMap = (SnmpMap)metadata.get(getSnmpMapKey(fieldName));
      
      // Returns true for a field without a map, a read-only field, or a field of another owner,
      // none of which creates SnmpData. Returns false when the SNMPField is missing or no instance
      // id can be found.
      if (snmpMap != null)
      {
         // get snmp view for snmpMap object
         BasicSnmpView view = (BasicSnmpView)metadata.get("BasicSnmpView_key");
         snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
         objectInstanceId = instanceId;
         
         if (null == snmpField)
         {
            LOG.error("createSnmpData - No SNMPField object found for " + snmpMap.get_snmp_field_oid());
            result = false;
         }
         // access 1 is read only
         else if (snmpField.get_access() == 1)
         {
            // Access 1 fields are not written, so they are skipped without error.
            LOG.trace("createSnmpData - " + snmpMap.get_snmp_field_oid() + " is read only, ignoring.");
         }
         // make sure data's ownership meets criteria
         else if (owner.equalsIgnoreCase(AGENT_AND_MANAGER) || owner.equalsIgnoreCase(snmpMap.get_data_owner()))
         {
            // GET views store the entry with a null instance id; other views need one.
            String getType = view.get_snmp_get_type();
            if (null != getType &&
                getType.equals("GET"))
            {
               // Entries are stored under the map's own data owner rather than the requested
               // owner, which matters when the owner is AGENT_AND_MANAGER.
               new SnmpData(view.get_snmp_view_name(), snmpMap.get_data_owner(), snmpMap.get_snmp_field_oid(), null, 
                              fieldName, fieldValue, snmpField.get_syntax(), isTable);
            }
            else
            {
               if (null == objectInstanceId)
               {
                  // Without a given instance id, a get-next on the field oid supplies one; for
                  // example, a response of the field oid plus ".0" gives "0".
                  String strOid = snmpMap.get_snmp_field_oid();
                  if (strOid != null)
                  {
                     // get instance id from the device to create oid (with instance id)
                     objectInstanceId = getInstanceIdFromDevice(deviceName, strOid);
                  }
               }
               
               if ((null != view) && (null != objectInstanceId))
               {
                  // add to SnmpData
                  new SnmpData(view.get_snmp_view_name(), snmpMap.get_data_owner(), snmpMap.get_snmp_field_oid(), objectInstanceId, 
                               fieldName, fieldValue, snmpField.get_syntax(), isTable);
               }
               else
               {
                  LOG.error("createSnmpData - Instance Id for " + fieldName + " is null. SnmpData is not created");
                  // The missing instance is also recorded in SnmpWriteErrorList with code 2 and
                  // the field oid.
                  SnmpWriteErrorList.addError(new SnmpWriteError(2, snmpMap.get_snmp_field_oid()));
                  result = false;
               }
            }
         }
      }
      else
      {
         LOG.trace("createSnmpData - " + fieldName + " does not have an SnmpMap in metadata");
      }
      
      LOG.exit("createSnmpData", Boolean.valueOf(result));
      return result;
   }

   /**
   * Splits the data into chunks of at most nParamsToSend parameters and writes
   * each chunk to the agent.
   * NOTE: owner of null means we aren't owned by the agent so let it go.
   **/
   private static int sendDataToAgent(String ipAddress,
                               	  Vector<Object> oidList,
                               	  Vector<Object> valueList,
                               	  Vector<Object> syntaxList,
                               	  String owner, int nParamsToSend)
   {
      LOG.enter("sendDataToAgent", new Object[]{ipAddress, oidList, valueList, syntaxList, owner, Integer.valueOf(nParamsToSend)});
      
      // Splits the lists into chunks of at most nParamsToSend items and writes each with one set
      // request, stopping at the first failure. Items are moved out of the caller's vectors as
      // they are chunked, so afterwards the vectors hold only unsent items. Example: 120 items
      // with 50 per chunk give requests of 50, 50 and 20.
      int nOpError = 0;
      int nMaxParam = nParamsToSend;
      int nLeftOid = 1; 
   
      
	    // do nothing if there is the input vectors are null
	    if ((null == oidList) || (null == valueList) || (null == syntaxList))
	    {
	        LOG.trace("sendDataToAgent - Inconsistent list data received - one of the lists was null");
	        return DATA_INITIALIZATION_ERROR;
	    }
	    else
	    {
        // trimToSize changes only the capacity, not the contents.
        oidList.trimToSize();
        valueList.trimToSize();
        syntaxList.trimToSize();    
         
	      if ((0 >= oidList.size()) || (oidList.size() != valueList.size()) || (oidList.size() != syntaxList.size()))
	      {
	         LOG.trace("sendDataToAgent - Inconsistent list data received - the size was 0, or the sizes weren't equal.");
	         nOpError = DATA_INITIALIZATION_ERROR;
	      }
	      else
	      {
	         Vector oidLocalMasterVector = oidList;
	         Vector valueLocalMasterVector = valueList;
	         Vector syntaxLocalMasterVector = syntaxList;

	         // nOverallLeft counts the items not yet moved into a chunk.
	         int nOverallLeft = oidLocalMasterVector.size();

	         LOG.trace("sendDataToAgent - Chunking data - total number of items to send: " + nOverallLeft);
	    
	         while ((nOpError == 0) && (nOverallLeft > 0))
	         {
	            Vector oidLocalVector = new Vector();
	            Vector valueLocalVector = new Vector();
	            Vector syntaxLocalVector = new Vector();
	            int nSize = 0;

	            // Items are taken from the front, so the request order follows the list order.
	            while ((oidLocalMasterVector.size() > 0) && (nSize < nMaxParam))
	            {            
	               oidLocalVector.addElement(oidLocalMasterVector.elementAt(0));
	               valueLocalVector.addElement(valueLocalMasterVector.elementAt(0));
	               syntaxLocalVector.addElement(syntaxLocalMasterVector.elementAt(0));

	               // make sure we don't re-add this next time.
	               oidLocalMasterVector.removeElementAt(0);
	               // Removing the front item from all three lists keeps them aligned.
	               valueLocalMasterVector.removeElementAt(0);
	               syntaxLocalMasterVector.removeElementAt(0);

	               nSize++;
	               nOverallLeft--;
	            }

	            oidLocalVector.trimToSize();
	            valueLocalVector.trimToSize();
	            syntaxLocalVector.trimToSize();    
	            
	            oidLocalMasterVector.trimToSize();
	            valueLocalMasterVector.trimToSize();
	            syntaxLocalMasterVector.trimToSize(); 
	            
	            LOG.trace("sendDataToAgent - Sending chunk " + nLeftOid + ", sizes are as follows: oids=" +
		                    oidLocalVector.size() + " values=" + valueLocalVector.size() + " syntax=" +
		                    syntaxLocalVector.size());

	            nLeftOid++;
	            // A count of 0 produces an empty chunk, which the single-request send rejects with
	            // DATA_INITIALIZATION_ERROR, ending the loop.
	            nOpError = sendDataToAgent(ipAddress, oidLocalVector, valueLocalVector, syntaxLocalVector, owner);
	         }

	         LOG.trace("sendDataToAgent - Completed sending data.");
	      }
	    }
      
	    LOG.exit("sendDataToAgent", Integer.valueOf(nOpError));
	    return nOpError;
   }

   //Execute multithread
   private static synchronized int sendDataToAgentThreads(final String strIp, final Vector<Object> lstOidInstances, 
                                             final Vector<Object> lstValues, final Vector<Object> lstTypes, final String strPnmOwner, int nParamsToSend)
   {
      // Splits the lists into chunks that fit the byte budget and hands each chunk to a DataSetter
      // thread, starting up to c_numberOfThreadsForWriting threads before it waits for all running
      // ones. It returns the first error a thread reported, DATA_INITIALIZATION_ERROR for bad
      // lists, or 1 after an interrupted wait when no thread error was recorded. Items are removed
      // from the caller's vectors as they are chunked.
      LOG.enter("sendDataToAgentThreads", new Object[] {strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner, Integer.valueOf(nParamsToSend)});
      
      int nOpErr = 0;
      int nLeftOid = 1;
      
      // do nothing if there is the input vectors are null
      if ((null == lstOidInstances) || (null == lstValues) || (null == lstTypes))
      {
         LOG.trace("sendDataToAgentThreads - Inconsistent list data received - one of the lists was null");
         return DATA_INITIALIZATION_ERROR;
      }
      else
      {
         
         // The shared counters are reset on each call. The method is static synchronized, so two
         // calls do not reset them under each other.
         c_opError = 0;
         c_threadCounter = 0;
         
         if ((0 >= lstOidInstances.size()) || (lstOidInstances.size() != lstValues.size())
                     || (lstOidInstances.size() != lstTypes.size()))
         {
            LOG.trace("sendDataToAgentThreads - Inconsistent list data received - " +
                        "the size was 0, or the sizes weren't equal.");
            nOpErr = DATA_INITIALIZATION_ERROR;
         }
         else
         {
            lstOidInstances.trimToSize();
            lstValues.trimToSize();
            lstTypes.trimToSize();    
            
            Vector lstOidInstancesMaster = lstOidInstances;
            Vector lstValuesMaster = lstValues;
            Vector lstTypesMaster = lstTypes;
            
            int nOverallLeft = lstOidInstancesMaster.size();
            
            ArrayList alOid;
            ArrayList alVal;
            ArrayList alTypes;

            LOG.trace("sendDataToAgentThreads - Chunking data - total number of items to send: " + nOverallLeft);
            
            LOOP: while (nOverallLeft > 0)
            {
               Vector lstOids = new Vector();
               Vector lstVal = new Vector();
               Vector lstTyp = new Vector();
               
               // The trial lists hold everything tried for this chunk, including the item that
               // overflows it.
               alOid = new ArrayList(lstOidInstancesMaster.size());
               alVal = new ArrayList(lstOidInstancesMaster.size());
               alTypes = new ArrayList(lstOidInstancesMaster.size());
               
               // fill the chunk until the pdu size limit is reached
               while (lstOidInstancesMaster.size() > 0)
               {
                  alOid.add(lstOidInstancesMaster.elementAt(0));
                  alVal.add(lstValuesMaster.elementAt(0));
                  alTypes.add(lstTypesMaster.elementAt(0));
                  // Each item is tested before it is moved. If adding it would exceed the budget,
                  // it stays at the front of the lists for the next chunk. Example with budget
                  // 1780 and items of 800 bytes: two fit (1600), the third would make 2400, so it
                  // opens the next chunk.
                  if (computeVarBindsSize(alOid, alVal, alTypes) > c_nMaxSnmpPduSize)
                  {
                     break;
                  }
                  
                  lstOids.addElement(lstOidInstancesMaster.elementAt(0));
                  lstVal.addElement(lstValuesMaster.elementAt(0));
                  lstTyp.addElement(lstTypesMaster.elementAt(0));
                  
                  lstOidInstancesMaster.removeElementAt(0);
                  lstValuesMaster.removeElementAt(0);
                  lstTypesMaster.removeElementAt(0);
                  
                  nOverallLeft--;
               }
                    
               lstOids.trimToSize();
               lstVal.trimToSize();
               lstTyp.trimToSize();    
               
               lstOidInstancesMaster.trimToSize();
               lstValuesMaster.trimToSize();
               lstTypesMaster.trimToSize(); 
               
               LOG.trace("sendDataToAgentThreads - Sending chunk " + nLeftOid + ", sizes are as follows: oids=" +
                     lstOids.size() + " values=" + lstVal.size() + " syntax=" +
                     lstTyp.size());
               
               nLeftOid++;

               synchronized (c_counterObj)
               {
                  // The count is raised before the thread starts, so the wait below cannot miss
                  // this thread.
                  c_threadCounter++;
             
                  LOG.trace("sendDataToAgentThreads - Creating A New Thread ");
               }
               
               Runnable run = new DataSetter(strIp, lstOids, lstVal, lstTyp, strPnmOwner);
               (new Thread(run)).start();
             
               synchronized (c_counterObj)
               {
                  // While fewer threads than the limit are running, the next chunk is built at
                  // once. Example with a limit of 3: after chunks 1 and 2 the loop continues, and
                  // after chunk 3 the sender waits until all three threads have finished.
                  if (c_threadCounter < c_numberOfThreadsForWriting)
                  {
                     continue;
                  }
               }
               
               // wait for the running threads; stop sending on error
               while(true)
               {
                  synchronized (c_counterObj)
                  {
                     // All threads have finished, so the next chunk is built.
                     if (0 >= c_threadCounter)
                     {
                        continue LOOP;
                     }
                     
                     // An error stops the chunking, and the remaining items stay unsent in the
                     // caller's vectors.
                     if (0 != c_opError)
                     {
                        break;
                     }
                     
                     try
                     {
                        c_counterObj.wait();
                     }
                     catch (Exception e)
                     {
                        LOG.error("sendDataToAgentThreads - " + e.toString() + " thrown while waiting for SNMP Sets to complete.");
                        nOpErr = 1;
                     }
                  }
               }
               // Reached only after an error; it leaves the outer loop.
               break;
            }
            
            // Final wait for the threads of the last chunks. It also ends as soon as an error is
            // recorded, without waiting for threads that are still running.
            while(true)
            {
               synchronized (c_counterObj)
               {
                  if ((0 >= c_threadCounter) || (0 != c_opError))
                  {
                     break;
                  }
                  
                  try
                  {
                     c_counterObj.wait();
                  }
                  catch (Exception e)
                  {
                     LOG.error("sendDataToAgentThreads - " + e.toString() + " thrown while waiting for SNMP Sets to complete.");
                     nOpErr = 1;
                  }
               }
            }
            
            synchronized (c_counterObj)
            {
               // A recorded thread error replaces any local value.
               if (0 != c_opError)
               {
                  nOpErr = c_opError;
               }
            }
            
            LOG.trace("sendDataToAgentThreads - Completed sending data.");
         } 
      }

      LOG.exit("sendDataToAgentThreads", Integer.valueOf(nOpErr));
      return nOpErr;
   }
   
   /**
    * Writes the table data to the agent row by row.
    **/
   private static int sendOrderedDataToAgent(final String strIp, final Vector<Object> lstOidInstances, 
                                final Vector<Object> lstValues, final Vector<Object> lstTypes, final String strPnmOwner)
   {
      LOG.enter("sendOrderedDataToAgent", new Object[] {strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner});
      
      int nOpErr = 0;

      lstOidInstances.trimToSize();
      lstValues.trimToSize();
      lstTypes.trimToSize();
      
      // A single item goes out as one request. Otherwise the data is split into table rows, with
      // one set request per row, stopping at the first failure; items are removed from the
      // caller's vectors as rows are built.
      if (1 == lstOidInstances.size())
      {
         nOpErr = sendDataToAgent(strIp, lstOidInstances, lstValues, lstTypes, strPnmOwner);
      }
      else
      {
         if ((null == lstOidInstances) || (null == lstValues) || (null == lstTypes)
             || (0 >= lstOidInstances.size())
             || (lstOidInstances.size() != lstValues.size()) || (lstOidInstances.size() != lstTypes.size()))
         {
             LOG.trace("sendOrderedDataToAgent - Inconsistent list data received - " +
                         "one of the lists was null, the size was 0, or the sizes weren't equal.");
                      
             nOpErr = DATA_INITIALIZATION_ERROR;
         }
         else
         {
            int nOverallLeft = 0;
            int nLeftOid = 1;
               
            String strOid0;
            String strOid1;
            String strCopOid;
               
            nOverallLeft = lstOidInstances.size();
            // The first two oids are taken as two columns of the first row, and their common part
            // gives the first column's oid.
            strOid0 = (String)lstOidInstances.get(0);
            strOid1 = (String)lstOidInstances.get(1);
            strCopOid = removeInstanceIdFromOid(strOid0, strOid1);
            while (nOverallLeft > 0 && 0 == nOpErr)
            {
               Vector lstOids = new Vector();
               Vector lstVal = new Vector();
               Vector lstTyp = new Vector();
                  
               // a row ends where the next oid starts with the first column again
               while (lstOidInstances.size() > 0)
               {
                  lstOids.addElement(lstOidInstances.elementAt(0));
                  lstVal.addElement(lstValues.elementAt(0));
                  lstTyp.addElement(lstTypes.elementAt(0));
                  
                  lstOidInstances.removeElementAt(0);
                  lstValues.removeElementAt(0);
                  lstTypes.removeElementAt(0);
                  
                  nOverallLeft--;
                  
                  // A row ends when the next item starts with the first column's oid again.
                  if (lstOidInstances.size() > 0 && ((String)lstOidInstances.get(0)).startsWith(strCopOid))
                  {
                     break;
                  }
               }
                  
               lstOids.trimToSize();
               lstVal.trimToSize();
               lstTyp.trimToSize();
                  
               lstOidInstances.trimToSize();
               lstValues.trimToSize();
               lstTypes.trimToSize();
                  
               LOG.trace("sendOrderedDataToAgent - Sending row " + nLeftOid + ", sizes are as follows: oids = " +
                      lstOids.size() + " values = " + lstVal.size() + " syntax = " +
                      lstTyp.size());
                  
               nLeftOid++;
               // Each row is sent as one set request.
               nOpErr = sendDataToAgent(strIp, lstOids, lstVal, lstTyp, strPnmOwner);
            }
         }
      }
       
      LOG.exit("sendOrderedDataToAgent", Integer.valueOf(nOpErr));
      return nOpErr;
   }
   
   /**
    * Writes the parameters to the agent in a single set request.
    * NOTE: owner of null means we aren't owned by the agent so let it go.
    **/
   private static int sendDataToAgent( String deviceName,
                                Vector<Object> oidList,
                                Vector<Object> valueList,
                                Vector<Object> syntaxList,
                                String owner)
   {
      LOG.enter("sendDataToAgent", new Object[]{deviceName, oidList, valueList, syntaxList, owner});
      
      // Checks the lists, logs every oid, value and syntax, and writes them to deviceName in a
      // single set request. Returns 0 on success, 1 on a timeout, 2 on any other failure, and
      // DATA_INITIALIZATION_ERROR for null, empty or unequal lists.
      int result = 0;
   	  int nSnmpSetResult;
      
      // do nothing if the input vectors are null, empty or of different sizes
   	  if (oidList == null || valueList == null || syntaxList == null
          || oidList.size() <= 0 || oidList.size() != valueList.size() || oidList.size() != syntaxList.size())
      {
         LOG.trace("sendDataToAgent - Inconsistent list data received - one of the lists was null, the size was 0, or the sizes weren't equal.");
         result = DATA_INITIALIZATION_ERROR;

      }
      else
      {  
         // Log send data to device
         String logString = "Sending the following data to device at " + deviceName + " - ";
         for (int i = 0; i < oidList.size(); i++)
            logString = logString + "\n\t" + oidList.elementAt(i) + ":" + valueList.elementAt(i) +
                        "(" + syntaxList.elementAt(i) + ")";
               
         LOG.trace("sendDataToAgent - " + logString);

         // write data to device
		     nSnmpSetResult = PnmSnmp.snmpSet(deviceName, oidList, syntaxList, valueList, snmpCommunity,  
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());
		 
		     if (nSnmpSetResult != 0)
         {
            // A timeout maps to 1; NOT_ACTIVE_DEVICE and every other failure map to 2.
            if (nSnmpSetResult == SNMP_TIMEOUT_ERROR)
            {
               LOG.error("sendDataToAgent - Write to device TIMEOUT: returnValue = " + nSnmpSetResult);
               result = 1;
            }
            else if (nSnmpSetResult == NOT_ACTIVE_DEVICE)
            {
							LOG.error("sendDataToAgent - Got NOT ACTIVE DEVICE Error for Manager Owned Params");
							result = 2;
            }
            else
            {
               LOG.error("sendDataToAgent - Write to device FAIL: returnValue = " + nSnmpSetResult);
               result = 2;
            }
         }
         else
         {
            LOG.trace("sendDataToAgent - Write was successful");
         }
      }
      
      LOG.exit("sendDataToAgent", Integer.valueOf(result));
      return result;
   }
   
   /**
   * This method uses the passed in ip address to post a get next request on the
   * specified oid to find the instance id associated with that oid.
   **/
   private static String getInstanceIdFromDevice(String ipAddress, String baseOid)
   {
      LOG.enter("getInstanceIdFromDevice", new Object[]{ipAddress, baseOid});
      
      Object[] oids = new Object[1];
      oids[0] = baseOid;
      
      Object[] outputVbOids = new Object[1];
      Object[] results = new Object[1];
      int returnValue;
      String result = null;
      
      LOG.trace("getInstanceIdFromDevice - Generating Snmp get next request.");
      // The instance id is whatever follows baseOid and its dot in the next object's oid.
      returnValue = PnmSnmp.snmpGetNext(ipAddress, oids, outputVbOids, results, snmpCommunity,
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());

      if (returnValue == 0)
      {
         result = getInstanceId(baseOid, outputVbOids[0].toString());
         LOG.trace("getInstanceIdFromDevice - Recovered instance id = " + result + " for oid " + baseOid);
      }
      else
      {
         LOG.trace("getInstanceIdFromDevice - Can't determine instance id, returning null.");
      }
      
      LOG.exit("getInstanceIdFromDevice", result);
      return result;
   }
   

   /**
   * This method goes through the passed in table field list to determine a base oid
   * that can be used to all the instance ids for the table.
   **/
   private static String getOidForTableRow(NodeList tableFields, String owner, Hashtable<String, Object> metadata)
   {
      LOG.enter("getOidForTableRow", new Object[]{tableFields, owner, metadata});
      
      Element field = null;
      String objectName;
      int loop;
      String dataOwner;
      String result = null;
      BasicSnmpView snmpView = (BasicSnmpView)metadata.get("BasicSnmpView_key");
      
      // look for the instance id attribute in the table fields and grab associated oid
      for (loop = 0; loop < tableFields.getLength(); loop++)
      {
         field = (Element)tableFields.item(loop);
         objectName = field.getAttribute("columnInternalName");
         // Looks for the column named by the view's instance id attribute and returns that
         // column's field oid when its data owner matches. The search stops at the first such
         // column, and null is returned when none is found or the owner differs. Here the
         // AGENT_AND_MANAGER test is case-sensitive.
         if (null != snmpView && objectName.equals(snmpView.get_instance_id_attribute()))
         {
            LOG.trace("getOidForTableRow - Got base snmp view - instance attribute is: " + 
                      snmpView.get_instance_id_attribute());
                      
            // get owner and oid from snmpMap 
            SnmpMap snmpMapTmp = (SnmpMap)metadata.get(getSnmpMapKey(objectName));
            if (null != snmpMapTmp)
            {
               dataOwner = snmpMapTmp.get_data_owner();
               if(owner.equals(AGENT_AND_MANAGER) || owner.equalsIgnoreCase(dataOwner))
               {
                  result = snmpMapTmp.get_snmp_field_oid();
               }
            }
            else
            {
               LOG.trace("getOidForTableRow - Error processing snmpMap.");
            }
            
            // exit out of field search
            loop = tableFields.getLength();
         }
         else
         {
            LOG.trace("getOidForTableRow - Error processing snmpView and obtaining id attribute.");
         }
      }
      
      LOG.exit("getOidForTableRow", result);
      return result;
   }
   
   /**
   * This method sends up to the specified number of get next request to the agent
   * to determine the instance ids for the table.
   **/
   private static String[] getTableRowInstanceIds(String ipAddress, String baseOid, int numberOfRows)
   {
      LOG.enter("getTableRowInstanceIds", new Object[]{ipAddress, baseOid, Integer.valueOf(numberOfRows)});
      
      String[] result = new String[numberOfRows];
      int loop;
      Object[] oids = new Object[1];
      oids[0] = baseOid;
      
      Object[] nextOids = new Object[1];
      Object[] values = new Object[1];
      int returnValue;
      
      // send up to numberOfRows get next request
      for (loop = 0; loop < result.length; loop++)
      {
         returnValue = PnmSnmp.snmpGetNext(ipAddress, oids, nextOids, values, snmpCommunity,
								ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
								ConnectionInfoObject.getSnmpv3EngineEntry());
            				
         if (returnValue == 0)
         {
            result[loop] = getInstanceId(baseOid, nextOids[0].toString());
            LOG.trace("getTableRowInstanceIds - Adding instance id = " + result[loop] +
            		      " to list for base oid " + baseOid);
            // The response becomes the next request.
            oids = nextOids;
         }
         else
         {
            LOG.trace("getTableRowInstanceIds - Can't determine instance id, returning null.");
            // Setting loop to the length ends the for loop after this pass.
            loop = result.length;
            result = null;
         }
      }
      
      LOG.exit("getTableRowInstanceIds", result);
      return result;
   }
   
   /**
   * This method uses the metadata structure to determine instance ids from the table.
   * The instance ids are taken from the instance id column of each row and sorted.
   **/
   private static String[] getTableRowInstanceIdsFromTableData(NodeList tableFields, Hashtable<String, Object> metadata)
   {
   	LOG.enter("getTableRowInstanceIdsFromTableData", new Object[]{tableFields, metadata});
   	
   	// The parameter holds the TableRow elements, as createTableSnmpData passes them, and each
   	// row's instance column value is collected.
   	Vector<String> result = new Vector<String>();
   	Element row;
   	int rowLoop;
   	NodeList columns;
   	Element column;
   	int columnLoop;
   	String fieldName;
   	String fieldValue;
   	BasicSnmpView snmpView = (BasicSnmpView)metadata.get("BasicSnmpView_key");
   	
   	for (rowLoop = 0; rowLoop < tableFields.getLength(); rowLoop++)
   	{
   		row = (Element)tableFields.item(rowLoop);
   		columns = row.getElementsByTagName("TableFields");
   		// get instance id from the instance id column of each row
   		for (columnLoop = 0; columnLoop < columns.getLength(); columnLoop++)
   		{
   			column = (Element)columns.item(columnLoop);
   			fieldName = column.getAttribute("columnInternalName");
   			fieldValue = column.getAttribute("tableCellInternalValue");
   			
   			if ((null != snmpView) && (fieldName.equals(snmpView.get_instance_id_attribute())))
   			{
   				LOG.trace("getTableRowInstanceIdsFromTableData - Got base snmp view - instance attribute is: " + 
                      snmpView.get_instance_id_attribute());
   				result.add(fieldValue);
   			}
   			else
   			{
   				LOG.trace("getTableRowInstanceIdsFromTableData - Error processing snmpView and obtaining id attribute.");
   			}
   		}
   	}
   	
   	String localResult[] = new String[result.size()];
   	for (rowLoop = 0; rowLoop < result.size(); rowLoop++)
   	{
   		localResult[rowLoop] = result.elementAt(rowLoop);
   	}
   	
   	// The ids are sorted with AlphanumComparator before use, so the instance order does not depend
   	// on the row order in the file.
   	Arrays.sort(localResult, new AlphanumComparator());
   	
   	LOG.exit("getTableRowInstanceIdsFromTableData", localResult);
   	return localResult;
   }


   /**
   * This method pulls the instance id from a full oid (oid with instance id).
   * NOTE: This expects the base oid to be the beginning of the full oid.
   **/
   private static String getInstanceId(String baseOid, String fullOid)
   {
      LOG.enter("getInstanceId", new Object[]{baseOid, fullOid});
      
      String result = null;
      
      // weed out the base oid so the remaining string is the instance id.
      if ((baseOid.length() + 1) <= fullOid.length())
      {
         // Strips the base and the separator; for example, base 1.2.3 with full oid 1.2.3.4.1
         // gives "4.1". A full oid not longer than the base gives null.
         result = fullOid.substring(baseOid.length() + 1);
      }
      
      LOG.exit("getInstanceId", result);
      return result;
   }
   
   /**
   * This method determines the instance id for the row specified by the passed in
   * field oids.
   **/
   private static String getInstanceIdForTableRow( NodeList tableFields,
   											String[] instanceIds,
   											Hashtable<String, Object> metadata)
   {
      LOG.enter("getInstanceIdForTableRow", new Object[]{tableFields, instanceIds, metadata});
      
      String result = null;
      String objectName;
      int loop;
      BasicSnmpView snmpView = (BasicSnmpView)metadata.get("BasicSnmpView_key");
      Element field;

      // look for the instance attribute in the table fields
      for (loop = 0; loop < tableFields.getLength(); loop++)
      {
         field = (Element)tableFields.item(loop);
         objectName = field.getAttribute("columnInternalName");
         // For the listed device types the instance column holds a 1-based position into
         // instanceIds; for example, the value "3" selects instanceIds[2]. For other types the
         // cell value is itself the instance id.
         if(null != snmpView && objectName.equals(snmpView.get_instance_id_attribute()))
         {
            LOG.trace("getInstanceIdForTableRow - Got base snmp view - instance attribute is: " +
                      snmpView.get_instance_id_attribute());
                        
            String type = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
            if(type.compareToIgnoreCase(Devices.ATAC.getDevName()) == 0 || 
               type.compareToIgnoreCase(Devices.CM.getDevName()) == 0 || 
               type.indexOf(Devices.GRV.getDevName()) >= 0 || 
               type.indexOf(Devices.GSLC.getDevName()) >= 0 || 
               type.indexOf(Devices.CONVCM.getDevName()) >= 0)
            {
               int index = 0;
               try
               {
                  index = Integer.parseInt(field.getAttribute("tableCellInternalValue")) - 1;
                  if ((index >= 0) && (index < instanceIds.length))
                  {
                     result = instanceIds[index];
                  }
                  else
                  {
                     LOG.trace("getInstanceIdForTableRow - index value " + index + " is out of range!");
                  }
               }
               catch (NumberFormatException e)
               {
                  LOG.error("getInstanceIdForTableRow - Field " + objectName +
            				     "table index is not an integer");
               }
            }
            else
            {
               result = field.getAttribute("tableCellInternalValue");
            }
            
            // exit out of field search
            loop = tableFields.getLength();
         }
         else
         {
            LOG.trace("getInstanceIdForTableRow - Error processing snmpView and obtaining id attribute.");
         }
      }
                        
      LOG.exit("getInstanceIdForTableRow", result);
      return result;
   }
   
   /**
   * This verifies that the base oids associated with each oid are the same.
   * Just look at the base oid, not including any instance ids.
   **/
   private static boolean verifyNextOidGroup(Object oids[], Object baseOids[])
   {
      LOG.enter("verifyNextOidGroup", new Object[]{oids, baseOids});
      
      boolean result = true;
      String message = new String();
      int mismatchCounter = 0;
      
      // make sure each oid starts with same base has the corresponding base oid.
      for (int i = 0; i < oids.length; i++)
      {
      	String oid = oids[i].toString();
      	String baseOid = baseOids[i].toString();
         if (!oid.startsWith(baseOid) ||
         	  (oid.charAt(baseOid.length()) != '.'))
		      {
            message += oids[i].toString() + ":" + baseOids[i].toString() + " ";
            mismatchCounter ++;
            result = false;
         }
      }
        
      // log the mismatches when all oids but one mismatch
      if (mismatchCounter != 0 && mismatchCounter == oids.length - 1)
      {
         // The mismatch list is logged only when the mismatch count equals one less than the
         // number of oids, for example 2 of 3.
         LOG.error("verifyNextOidGroup - Improper oid mismatches detected: " + message);
      }
      
      LOG.exit("verifyNextOidGroup", Boolean.valueOf(result));
      return result;
   }

   /**
   * This method searches the metadata for attribute name requested.  If the attribute
   * name exists then a hash table listing the appropriate SnmpMap and BasicSnmpView
   * instances used to map the field name is returned.  Returns null
   * if no metadata is found for the attribute name.
   **/
   private static Hashtable<String, Object> lookupMetadata(String attributeName)
   {
      LOG.enter("lookupMetadata", new Object[]{attributeName});
      
      Hashtable result;
      SnmpMap snmpMap;
      BasicSnmpView basicSnmpView;
      
      // Returns a two-entry table keyed by getSnmpMapKey(attributeName) and "BasicSnmpView_key",
      // or null when either lookup fails.
      snmpMap = findSnmpMapObject(attributeName);
      basicSnmpView = findBasicSnmpViewObject(snmpMap);
      
      if ((snmpMap == null) || (basicSnmpView == null))
      {
         result = null;
      }
      else
      {
         result = new Hashtable();
         result.put(getSnmpMapKey(attributeName), snmpMap);
         result.put("BasicSnmpView_key", basicSnmpView);
      }
      
      LOG.exit("lookupMetadata", result);
      return result;
   }
   
   /**
   * This method searches the metadata for any instance of SnmpMap mapping to a field
   * in the parameters file.  It collects these in a hash table that can be used to
   * lookup the meta data for the fields.  If no metadata if found a null is returned.
   **/
   private static Hashtable<String, Object> lookupMetadata(NodeList tableFields)
   {
   	LOG.enter("lookupMetadata", new Object[]{tableFields});
   	
   	// Holds one entry per column that has an SnmpMap, plus the view found from the first map that
   	// yields one; the result is null when no column is mapped. A table can therefore hold maps
   	// without a view entry, which callers check for.
   	Hashtable<String, Object> result = new Hashtable<String, Object>();
   	Element fieldElement;
   	String fieldName;
   	SnmpMap snmpMap;
   	BasicSnmpView basicSnmpView = null;
   	int loop;
   	
   	// search for snmpMap instances for each field
   	for (loop = 0; loop < tableFields.getLength(); loop++)
   	{
   		fieldElement = (Element)tableFields.item(loop);
   		fieldName = fieldElement.getAttribute("columnInternalName");
   		snmpMap = findSnmpMapObject(fieldName);
   		if (snmpMap != null)
   		{
   			// store first occurrence of the basic snmp view
   			if (basicSnmpView == null)
   			{
   				basicSnmpView = findBasicSnmpViewObject(snmpMap);
   				if (basicSnmpView != null)
   				{
   					result.put("BasicSnmpView_key", basicSnmpView);
   				}
   			}
   			
   			result.put(getSnmpMapKey(fieldName), snmpMap);
   		}
   	}
   	
   	// if no snmpMap instances found then return null
   	if (result != null && result.isEmpty())
   	{
   		// result is never null at this point, so only the empty test matters.
   		result = null;
   	}
   	
   	LOG.exit("lookupMetadata", result);
   	return result;
   }
   
   /**
   * This method returns a matching snmp map object for the requested attribute name
   * as long as there was a matching parameter field or null if there is no match.
   **/
   private static SnmpMap findSnmpMapObject(String attributeName)
   {
      LOG.enter("findSnmpMapObject", new Object[]{attributeName});
      
      SnmpMap result = null;
      ConfigurationFields configField;
      SnmpMap snmpMap;
      String message;
      Enumeration mapList;
      boolean found;
      
      // lookup field information from the parameters file
      configField = ConfigurationFields.getByKeys(attributeName);
      // The field name is resolved through ConfigurationFields, then the first SnmpMap with an
      // equal object type name, version and attribute name is returned; null when either step
      // finds nothing.
      if (configField != null)
      {
         message = "Looking up data for ConfigurationField " +
                   " (field_name =" + configField.get_field_name() +
                   " object_type_name=" + configField.get_object_type_name() +
                   " version=" + configField.get_version() +
                   " attribute_name=" + configField.get_attribute_name() + ")";
         LOG.trace("findSnmpMapObject - " + message);
         
         // lookup snmp map objects
         mapList = SnmpMap.getInstances();
         if (mapList == null)
         {
            LOG.trace("findSnmpMapObject - No snmp map elements found in metadata?!?");
         }
         else
         {
            found = false;
            while (mapList.hasMoreElements() && !found)
            {
               snmpMap = (SnmpMap)mapList.nextElement();
               
               // Check to see if this map matches our ConfigurationField object
               if (snmpMap.get_object_type_name().equals(configField.get_object_type_name()) &&
                   snmpMap.get_version().equals(configField.get_version()) &&
                   snmpMap.get_attribute_name().equals(configField.get_attribute_name()))
               {
                  LOG.trace("findSnmpMapObject - Found a match for " + 
                  			  attributeName + " in SnmpMap.");
                  result = snmpMap;
                  found = true;
               }
            }
         }
      }
      else
      {
         LOG.trace("findSnmpMapObject - No ConfigurationFields object found for " + 
                           attributeName);
      }
                     
      LOG.exit("findSnmpMapObject", result);
      return result;
   }
   
   /**
   * This method returns a BasicSnmpView object for the passed in SnmpMap object as
   * long as it can be located in the metadata.  Otherwise null will be returned.
   **/
   private static BasicSnmpView findBasicSnmpViewObject(SnmpMap snmpMap)
   {
      LOG.enter("findBasicSnmpViewObject", new Object[]{snmpMap});
      
      BasicSnmpView result = null;
      SNMPField snmpField = null;
      
      // Lookup field information from the snmp map object
      if (snmpMap != null)
      {
         snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
      }

      if (snmpField != null)
      {
         // The view is keyed by the map's object type and version and by the view name stored on
         // its SNMPField; null when the map or the field is missing.
         result = BasicSnmpView.getByKeys(snmpMap.get_object_type_name(),
                                               snmpMap.get_version(),
                                               snmpField.get_snmp_view_name());
      }
      
      LOG.exit("findBasicSnmpViewObject", result);
      return result;
   }
        
/**
* This method provides a mechanism to generate a hash table key for SnmpMap objects
* generated from the metadata information.
**/
   public static String getSnmpMapKey(String fieldName)
   {
      // The prefix keeps field keys apart from the "BasicSnmpView_key" entry in the same metadata
      // table; for example, field "x" gives "SnmpMap_key.x".
      return "SnmpMap_key." + fieldName;
   }
   
   /**
   * Copies the rows of a node list into an Object array.
   **/
   private static Object[] listToArray(NodeList rows)
   {
      LOG.enter("listToArray", new Object[]{rows});
      
      // The array holds the same Element nodes, so sorting reorders only the array.
      Object[] result = new Object[rows.getLength()];
      
      for (int i = 0; i < rows.getLength(); i++)
      {
         result[i] = (Element)rows.item(i);
      }
      
      LOG.exit("listToArray", result);
      return result;
   }
   
   private static void sortTableRows(Object[] rows, Hashtable<String, Object> mateInfo)
   {
   	LOG.enter("sortTableRows", new Object[]{rows, mateInfo});
   	
   	// The shared comparator is pointed at this table's view before sorting, since it reads the
   	// instance column name from that view.
   	c_delegate.setMetadataInfo(mateInfo);
   	
   	ShellSort.sort(rows, c_delegate);
   	
   	LOG.exit("sortTableRows");
   }
   
   /**
   * This class provides a mechanism to have generic sort the rows using instance id.
   **/
   public static class TableRowComparator<T> implements Comparator<T>
   {
   	/**
   	 * Must be set through setMetadataInfo before compare is called.
   	 */
   	BasicSnmpView m_snmpView = null;
   	
   	/**
   	 * Rows are ordered by the integer value of their instance column; for example, keys 3 and 12
   	 * give -1, a numeric rather than textual order. A row without a parseable key sorts as key 0.
   	 */
   	public int compare(Object A, Object B)
   	{
   		LOG.enter("compare", new Object[]{A, B});
   		int keyA, keyB;
   		int result = 0;
   		
   		// obtain key values from each object
   		keyA = getInstanceIdFieldValue((Element)A);
   		// A key of 0 is only logged; the comparison still goes ahead with it.
   		if (keyA == 0)
   		{
   			LOG.trace("compare - Unable to determine key value for object A for sorting");
   		}
   		
   		keyB = getInstanceIdFieldValue((Element)B);
         if (keyB == 0)
         {
            LOG.trace("compare - Unable to determine key value for object B for sorting");
         }
      	
         // compare the values to determine the sort order
   		if (keyA < keyB)
   		{
   			result = -1;
   		}
   		else if (keyA > keyB)
   		{
   			result = 1;
   		}
   		
         LOG.exit("compare", Integer.valueOf(result));
   		return result;
   	}
   	
   	/**
   	* This method locates the field that contains the instance id to sort the rows by
   	* in the parameters file and returns the value found.
   	**/
   	private int getInstanceIdFieldValue(Element row)
   	{
   		LOG.enter("getInstanceIdFieldValue", new Object[]{row});
   		
   		int result = 0;
   		
   		NodeList tableFields;
   		Element column;
   		int columnLoop;
	   	String fieldName;
	   	String fieldValue;
	   			
	   	// look for the instance id attribute in the row fields
   		tableFields = row.getElementsByTagName("TableFields");
   		for (columnLoop = 0; columnLoop < tableFields.getLength(); columnLoop++)
   		{
   			column = (Element)tableFields.item(columnLoop);
   			fieldName = column.getAttribute("columnInternalName");
   			
   			// The column named by the view's instance id attribute holds the key, and the search
   			// stops at the first match.
   			if ((null != fieldName) && (fieldName.equals(m_snmpView.get_instance_id_attribute())))
   			{
   				// convert field instance id value to integer
   				fieldValue = column.getAttribute("tableCellInternalValue");
            try
            {
            	result = Integer.parseInt(fieldValue);
            }
            catch (NumberFormatException e)
            {
            	LOG.error("getInstanceIdFieldValue - Table index value is not an integer");
            }
   				
   				// break out of field search
   				columnLoop = tableFields.getLength();
   			}
   		}
   		
   		LOG.exit("getInstanceIdFieldValue", Integer.valueOf(result));
   		return result;
   	}
   	
   	void setMetadataInfo(Hashtable<String, Object> mateInfo)
   	{
   		LOG.enter("setMetadataInfo", new Object[]{mateInfo});
   		// Only the view entry of the metadata is kept.
   		m_snmpView = (BasicSnmpView)mateInfo.get("BasicSnmpView_key");
   		LOG.exit("setMetadataInfo");
   	}
  }
   
   /**
    * This removes the instance id portion of an oid.
    **/
   private static String removeInstanceIdFromOid(String oid1, String oid2)
   {
      LOG.enter("removeInstanceIdFromOid", new Object[]{oid1, oid2});
      
      int index;
      String result;
            
      // Scans back from the second-to-last character while both oids agree and cuts after the
      // first difference. Example: 1.2.3.1.5 and 1.2.3.2.5 agree at index 7, differ at index 6, so
      // the result is 1.2.3.1.
      for (index = oid1.length() - 2; index > 0 && oid1.charAt(index) == oid2.charAt(index); index--);
      
      result = oid1.substring(0, index+1);
      
      LOG.exit("removeInstanceIdFromOid", result);
      return result;
   }

   /**
   * This method uses the passed in ip address to post get next requests on the
   * specified oid to find all instance ids of the table.
   **/
   private static String[] getTableRowAllInstanceIds(String ipAddress, String baseOid)
   {
      LOG.enter("getTableRowAllInstanceIds", new Object[]{ipAddress, baseOid});
      
      String[] result = null;
      ArrayList<String> instanceIds = new ArrayList<String>();
      String id;
      Object[] oids = new Object[1];
      oids[0] = baseOid;
      
      Object[] outputVbOids = new Object[1];
      Object[] results = new Object[1];
      // firstResults keeps the base oid, so each response is checked against the start of the
      // walk.
      Object[] firstResults = oids;
      int returnValue;
      
      // The loop ends only through a break, since outputVbOids is never set to null.
      while(null != outputVbOids)
      {
         returnValue = PnmSnmp.snmpGetNext(ipAddress, oids, outputVbOids, results, snmpCommunity,
						ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
						ConnectionInfoObject.getSnmpv3EngineEntry());
      
         if (returnValue == 0)
         {
            //check if the next oid is in the same group as starting oid
            if( verifyNextOidGroup(outputVbOids, firstResults))
            {
               // Each id is the response oid after the base and its dot.
               id = getInstanceId(baseOid, outputVbOids[0].toString());
               if( id != null)
               {
                  LOG.trace("getTableRowInstanceIds - Adding instance id = " + id + " to list for base oid " + baseOid);
                  instanceIds.add (id);
                  oids = outputVbOids;
               }
               else
               {
                  break;
               }
            }
            else
            {
               break;
            }
         }
         else
         {
            LOG.trace("getTableRowInstanceIds - Can't determine instance id, returning null.");
            // A failed request discards the ids collected so far and null is returned, while
            // leaving the column normally gives the ids found, possibly none.
            instanceIds = null;
            break;
         }
      }
      
      if (null != instanceIds)
      {
         result = (String[]) instanceIds.toArray(new String[instanceIds.size()]);
      }
      
      
      LOG.exit("getTableRowAllInstanceIds", instanceIds);
      return result;
   }

   /**
    * Reads the digital table's personality status column from the device into ParamData, one entry
    * per row, stored under the map's attribute name and the row number.
    * getStatusOfChannelPersonality looks statuses up by the status field name and the personality
    * number. Nothing is read when the metadata is missing or the status field's view is not the
    * digital table.
    */
   public static void initializeSnmpData(String strIpAddress)
   {
      LOG.enter("initializeSnmpData", new Object[]{strIpAddress});
      
      Vector vOids = new Vector();
      Vector vValues = new Vector();
      Vector vSyntaxs = new Vector();
      String sOid;
      String sAttributeName;
      int nSyntax;
      
      Hashtable mateData = lookupMetadata(FIELD_NAME_PERSONALITY_STATUS);
      if (null != mateData)
      {
         BasicSnmpView snmpView = (BasicSnmpView)mateData.get("BasicSnmpView_key");
         if (ChannelTables.isDigitalTable(snmpView))
         {
            SnmpMap snmpMap = (SnmpMap)mateData.get(SnmpEngineUtilities.getSnmpMapKey(FIELD_NAME_PERSONALITY_STATUS));
            if (null != snmpMap)
            {
               sOid = snmpMap.get_snmp_field_oid();
               sAttributeName = snmpMap.get_attribute_name();
               
               SNMPField snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
               if (null != snmpField)
               {
                  nSyntax = snmpField.get_syntax();
                  
                  if (null != sOid && null != sAttributeName)
                  {
                     vOids.addElement(sOid);
                     // The second vector is passed as the attribute name list, so it carries the
                     // attribute name.
                     vValues.addElement(sAttributeName);
                     vSyntaxs.addElement(Integer.valueOf(nSyntax));
                     
                     // NO_FILTER keeps getDataFromAgent off the personality path, which itself
                     // relies on these statuses.
                     getDataFromAgent(strIpAddress, vOids, vValues, vSyntaxs, snmpView, ProcessType.NO_FILTER);
                  }
               }
            }
         }
      }
      
      LOG.exit("initializeSnmpData");
   }
   
   /**
    * Returns the status read for that personality, or the enable value when none was stored.
    */
   private static String getStatusOfChannelPersonality(int personalityNumber)
   {
      String result = FIELD_PERSONALITY_VALUE_ENABLE;
      ParamData paramData = ParamData.getByKeys(FIELD_NAME_PERSONALITY_STATUS, personalityNumber);
      if (null != paramData)
      {
         result = (String)paramData.getFieldValue();
      }
      
      return result;
   }
   
   /**
    * Returns the field's default value from ConfigurationFields, or an empty string when the field
    * is unknown.
    */
   private static String getAttributeDefaultValue(Object obj)
   {
      String result = "";
      ConfigurationFields field = ConfigurationFields.getByKeys(obj.toString());
      if (null != field)
      {
         result = field.get_default_value();
      }
      
      return result;
   }
	/**
	 * Prepares the request and a fallback response for one digital or analog personality. getOids
	 * point to the previous instance so that get-next returns instance index, while nextOids and
	 * values hold what a disabled personality should report. Example for index 3: getOids are
	 * base.2, nextOids base.3, channel number fields 3, and other fields their defaults.
	 */
	private static void calculateQueryForSimpleTable(Object [] attributeNames,
                                                    Object [] OrigOids,
                                                    Object [] getOids,
                                                    Object [] nextOids,
                                                    Object [] values,
                                                    int      index)
   {
      // an enabled first personality is queried with the original oids
      if (ChannelTables.FIRST_PERSONALITY_NUMBER == index &&
          getStatusOfChannelPersonality(index).equals(FIELD_PERSONALITY_VALUE_ENABLE))
      {
         // The arrays are left untouched here; on the first pass they still hold the base oids,
         // whose get-next returns instance 1.
         return;
      }
      
      for (int i = 0; i < getOids.length; i++)
      {
         getOids[i] = OrigOids[i]+"."+(index-1);
         nextOids[i] = OrigOids[i]+"."+index;
         values[i] = "";
         if (null != attributeNames[i])
         {
            if(  attributeNames[i].equals(FIELD_NAME_ANALOG_CHANNEL_NUMBER)||
                 attributeNames[i].equals(FIELD_NAME_DIGITAL_CHANNEL_NUMBER))
            {
               values[i] = index;
            }
            else
            {
               values[i] = getAttributeDefaultValue(attributeNames[i]);
            }
         }

      }
   }
   
   /**
    * Returns the get-next status for an enabled personality. For any other status it returns 0
    * without a request, and the arrays filled by calculateQueryForSimpleTable then act as the
    * response.
    */
   private static int processSimpleTable(Object [] attributeNames,
                                    Object [] SrcOids,
                                    Object [] oids,
                                    Object [] waveOids,
                                    Object [] values,
                                    int      index_rowPersonality)
   {
      int indexRet = 0;
      String statusOfRow = FIELD_PERSONALITY_VALUE_ENABLE;
      calculateQueryForSimpleTable(attributeNames, SrcOids, oids, waveOids, values, index_rowPersonality);
      statusOfRow = getStatusOfChannelPersonality(index_rowPersonality);
      if (statusOfRow.equals(FIELD_PERSONALITY_VALUE_ENABLE))
      {
        indexRet = PnmSnmp.snmpGetNext(ConnectionInfoObject.getIpAddress(), 
                           oids, 
                           waveOids, 
                           values, 
                           snmpCommunity, 
                           ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
      					  ConnectionInfoObject.getSnmpv3EngineEntry());
      }    
      
      return indexRet;
   }
   
	/**
	 * Same scheme for multirow tables: getOids name row index_rowNac of the personality, so
	 * get-next returns the following row, while nextOids and values hold the fallback. Example
	 * with 8 rows: personality 2 row 3 gives getOids base.2.3 and nextOids base.2.4; row 8 gives
	 * nextOids base.3.1; personality 64 row 8 gives an empty next oid.
	 */
	private static void calculateQueryForMultirowTable(BasicSnmpView basicSnmpView,
                                                   Object [] attributeNames,
                                                   Object [] OrigOids,
                                                   Object [] getOids,
                                                   Object [] nextOids,
                                                   Object [] values,
                                                   int      index_rowPersonality,
                                                   int      index_rowNac)
   {
      // the idle row index is queried with the original oids
      int NacTabSize = ChannelTables.getSizeOfPersonalityTable(basicSnmpView);
      
      // On the first pass oids still holds the base oids, so get-next returns the table's first
      // row.
      if (ChannelTables.MULTIROW_TAB_ROW_IDLE_INDEX == index_rowNac)
      {
         return;
      }
     
      for (int i = 0; i < getOids.length; i++)
      {
         getOids[i] = OrigOids[i]+"."+index_rowPersonality+"."+index_rowNac;
         // next row of the same personality, or the first row of the next personality
         if ( (index_rowNac+1) <= NacTabSize )
         {
            nextOids[i] = OrigOids[i]+"."+index_rowPersonality+"."+(index_rowNac+1);
         }
         else
         {
             nextOids[i] = "";
            if( index_rowPersonality < ChannelTables.NUMBER_OF_PERSONALITIES)
            {
               nextOids[i] = OrigOids[i] +"."+(index_rowPersonality+1)+"."+ChannelTables.MULTIROW_TAB_ROW_FIRST_INDEX;
            }
         }
         
         values[i] = "";
         if (null != attributeNames[i])
         {
            if(attributeNames[i].equals(FIELD_NAME_NAC_NUMBER)||
               attributeNames[i].equals(FIELD_NAME_PL_NUMBER))
            {
               // NAC and PL number fields report the row index; the other fields report their
               // default values.
               values[i] = index_rowNac;
            }
            else
            {
               values[i] = getAttributeDefaultValue(attributeNames[i]);
            }
         }
      }
   }
   
   /**
    * Sends the get-next only when the given status is the enable value. Otherwise it returns 0,
    * and the prepared arrays stand in for the response.
    */
   private static int processMultirowTable(BasicSnmpView basicSnmpView,
                                    Object [] attributeNames,
                                    Object [] SrcOids,
                                    Object [] oids,
                                    Object [] waveOids,
                                    Object [] values,
                                    int      index_rowPersonality,
                                    int      index_rowNac,
                                    String   statusOfPersonality)
   {
      int indexRet = 0;
      calculateQueryForMultirowTable(basicSnmpView, attributeNames, SrcOids, oids, waveOids, values, index_rowPersonality, index_rowNac);
      if (statusOfPersonality.equals(FIELD_PERSONALITY_VALUE_ENABLE))
      {
        indexRet = PnmSnmp.snmpGetNext(ConnectionInfoObject.getIpAddress(), 
                           oids, 
                           waveOids, 
                           values, 
                           snmpCommunity, 
                           ConnectionInfoObject.getSnmpv3UsmUserEntry(), 
      					  ConnectionInfoObject.getSnmpv3EngineEntry());
      }    
      
      return indexRet;
   }
   /**
    * Identifies the personality channel tables by BasicSnmpView object type name and fixes their
    * shape: 64 personalities, with one row each for the digital and analog tables and 8 or 14 rows
    * each for the MULTINAC and PLDPL tables.
    */
   public enum ChannelTables 
   { 
      DIGITAL_TABLE_BASIC_SNMP_VIEW_NAME("MC_DigitalObjType"),
      ANALOG_TABLE_BASIC_SNMP_VIEW_NAME("MC_AnalogObjType"),
      MULTINAC_TABLE_BASIC_SNMP_VIEW_NAME("MC_MultinacObjType"),
      PLDPL_TABLE_BASIC_SNMP_VIEW_NAME("MC_PLDPLObjType");
      
      private String snmpViewName;
      private static final int MULTINAC_TABLE_SIZE = 8;
      private static final int PLDPL_TABLE_SIZE = 14;
      private static final int FIRST_PERSONALITY_NUMBER = 1;
      private static final int NUMBER_OF_PERSONALITIES = 64;
      /**
       * Row index 0 marks the first pass, before any personality row has been queried; regular
       * rows count from 1.
       */
      private static final int MULTIROW_TAB_ROW_IDLE_INDEX = 0;
      private static final int MULTIROW_TAB_ROW_FIRST_INDEX = 1;
      
      ChannelTables(String snmpViewNameString) 
      { 
         this.snmpViewName = snmpViewNameString; 
      }
      public String getViewName() 
      { 
         return snmpViewName; 
      }
      public String toString() 
      { 
         return getViewName(); 
      }
      
      /**
       * Each check compares the view's object type name with a constant's view name, and a null
       * name never matches.
       */
      public static boolean isDigitalTable(BasicSnmpView viewName)
      {
         String tempView = viewName.get_object_type_name();
         return (null == tempView) ? false : 
                tempView.equals(SnmpEngineUtilities.ChannelTables.DIGITAL_TABLE_BASIC_SNMP_VIEW_NAME.getViewName());
      }
      
      public static boolean isAnalogTable(BasicSnmpView viewName)
      {
         String tempView = viewName.get_object_type_name();
         return (null == tempView) ? false : 
                tempView.equals(SnmpEngineUtilities.ChannelTables.ANALOG_TABLE_BASIC_SNMP_VIEW_NAME.getViewName());
      }
      
      public static boolean isMultiNACTable(BasicSnmpView viewName)
      {
         String tempView = viewName.get_object_type_name();
         return (null == tempView) ? false : 
                tempView.equals(SnmpEngineUtilities.ChannelTables.MULTINAC_TABLE_BASIC_SNMP_VIEW_NAME.getViewName());
      }
      
      public static boolean isPLDPLTable(BasicSnmpView viewName)
      {
         String tempView = viewName.get_object_type_name();
         return (null == tempView) ? false : 
                tempView.equals(SnmpEngineUtilities.ChannelTables.PLDPL_TABLE_BASIC_SNMP_VIEW_NAME.getViewName());
      }
      
      public static boolean isPersonalityMultiRowTable(BasicSnmpView viewName)
      {
         if (isMultiNACTable(viewName) || isPLDPLTable(viewName))
         {
            return true;
         }
         
         return false;
      }
      
      public static boolean isPersonalitySimpleTable(BasicSnmpView viewName)
      {
         if (isDigitalTable(viewName) || isAnalogTable(viewName))
         {
            return true;
         }
         
         return false;
      }
      
      public static boolean isPersonalityTable(BasicSnmpView viewName)
      {
         if (isPersonalitySimpleTable(viewName) || isPersonalityMultiRowTable(viewName))
         {
            return true;
         }
         
         return false;
      }
      
      /**
       * Rows per personality for the multirow tables, or -1 for any other view.
       */
      private static int getSizeOfPersonalityTable(BasicSnmpView viewName)
      {
         int result = -1;
         if (isMultiNACTable(viewName))
         {
            result = MULTINAC_TABLE_SIZE;
         }
         else if (isPLDPLTable(viewName))
         {
            result = PLDPL_TABLE_SIZE;
         }
         
         return result;
      }
   }
   
   /**
    * With NO_FILTER, getDataFromAgent walks every row; with FILTER_ONLY_ENABLED_CHANNELS, it reads
    * personality tables through the per-personality path.
    */
   public enum ProcessType
   {
      NO_FILTER,
      FILTER_ONLY_ENABLED_CHANNELS;
   }
}
