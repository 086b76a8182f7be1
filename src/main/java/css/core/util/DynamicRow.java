/*
 * Holds one row of an SNMP table. For each column name it keeps the cell value as a string, the
 * SNMPField metadata and the full instance OID, along with the ordered index column names, the
 * ordered non-index column names and an optional status column. A row is filled by one of the two
 * populateWithData methods: either from ready-made maps, or from a DOM table row plus metadata.
 * The DOM path builds a suffix in createRowIndex and appends it to each column's base OID.
 * getOids, getSNMPField, getValues and getSyntax then return parallel lists in non-index column
 * order, which collapse to the status column alone when the status is 6.
 */
package css.core.util;

import css.core.appservices.das.SnmpCustomDoubleIndexHandler;
import css.core.appservices.das.SnmpEngineUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.core.SNMPField;
import pnm.config.core.SnmpMap;
import pnm.util.PnmSnmp;

/*
 * This class represents dynamic tables in agent.
 * 
 */
public final class DynamicRow implements CssConstants
{
    private static final CssLogger LOG = CssLogger.getCssLogger(DynamicRow.class);
    /**
     * Non-index column names, in the order the list getters return them.
     */
    private String m_tabFieldNames[] = null;
    /**
     * Index column names, in the order their values are encoded into the row index suffix.
     */
    private String m_tabIndexes[] = null;
    /**
     * Column name to SNMPField, which supplies the base OID and the syntax code of each column.
     */
    private Hashtable<String, SNMPField> m_mapSnmpFields = new Hashtable<String, SNMPField>();
    /**
     * Column name to cell value as a string, covering index, status and ordinary columns alike.
     */
    private Hashtable<String, String> m_mapValues = new Hashtable<String, String>();
    /**
     * Column name to full instance OID, that is, the column's base OID followed by the row index
     * suffix.
     */
    private Hashtable<String, String> m_mapFieldOids = new Hashtable<String, String>();
    /**
     * Name of the row status column, or null when the table has none; getStatus and every list
     * getter depend on it.
     */
    private String m_sStatusFieldName = null;

    public DynamicRow()
    {
    }
    
    /**
     * Rows are equal when their index and field name arrays match position by position, they hold
     * the same number of OIDs, their status column names match (both null counts as a match), and
     * every index and field column maps to the same OID. Cell values are not compared here;
     * compareValues does that.
     */
    @Override
    public boolean equals(Object v)
    {
    	boolean ret = false;

    	if (v instanceof DynamicRow)
    	{
        	DynamicRow dr = (DynamicRow) v;
            if (this == dr)
			{
                LOG.exit("equals");
				return true;
			}
            
            int i = 0;
            if (m_tabIndexes.length == dr.m_tabIndexes.length &&
                    m_mapFieldOids.size() == dr.m_mapFieldOids.size() &&
                    m_tabFieldNames.length == dr.m_tabFieldNames.length)
            {
                // check for m_sStatusFieldName
                if ((m_sStatusFieldName == null && dr.m_sStatusFieldName != null) ||
                    (m_sStatusFieldName != null && dr.m_sStatusFieldName == null) ||
                    (m_sStatusFieldName != null && dr.m_sStatusFieldName != null &&
                    !m_sStatusFieldName.equals(dr.m_sStatusFieldName)))
                {
                    LOG.exit("equals");
                    return false;
                }

                // we check m_tabIndexes and m_mapFieldOids
                for (i = 0; i < m_tabIndexes.length; i++)
                {
                    if (!m_tabIndexes[i].equals(dr.m_tabIndexes[i]))
                    {
                        LOG.exit("equals");
                        return false;
                    }

                    String sMapFieldOid = m_mapFieldOids.get(m_tabIndexes[i]);
                    String sDrMapFieldOid = dr.m_mapFieldOids.get(dr.m_tabIndexes[i]);

                    // An index OID mismatch is tolerated in one case only: this row has an OID for
                    // the index and the other row has none under that name.
                    if (sMapFieldOid == null || !sMapFieldOid.equals(sDrMapFieldOid))
                    {
                        if (sDrMapFieldOid != null || sMapFieldOid == null)
                        {
                            LOG.exit("equals");
                            return false;
                        }
                        else
                        {
                            // In that case the other row may hold the OID under the SNMP field
                            // name instead. For example, index "idx" whose SNMPField is named
                            // "genIdx" compares this row's OID for "idx" with the other row's OID
                            // for "genIdx". If the SNMPField is missing or its name equals the
                            // column name, the index passes without a comparison.
                            SNMPField snmpF = m_mapSnmpFields.get(m_tabIndexes[i]);
                            if (snmpF != null && false == m_tabIndexes[i].equals(snmpF.get_snmp_field_name()))
                            {
                            	String index_field_name = snmpF.get_snmp_field_name();
                                String sDrMapFieldOidGen = dr.m_mapFieldOids.get(index_field_name);

                                if (!sMapFieldOid.equals(sDrMapFieldOidGen))
                                {
                                    LOG.exit("equals");
                                    return false;
                                }
                            }

                        }                         

                    }
                }

                //we check m_tabFieldNames and m_mapFieldOid
                for (i = 0; i < m_tabFieldNames.length; i++)
                {
                    if (!m_tabFieldNames[i].equals(dr.m_tabFieldNames[i]))
                    {
                        LOG.exit("equals");
                        return false;
                    }
                    else
                    {
                        // Names already matched above, so each row's own name is used to fetch its
                        // OID, and the two OIDs must be equal.
                        String s1 = m_mapFieldOids.get(m_tabFieldNames[i]);
                        String s2 = dr.m_mapFieldOids.get(dr.m_tabFieldNames[i]);

                        if (!s1.equals(s2))
                        {
                            LOG.exit("equals");
                            return false;
                        }
                    }
                }

                ret = true;
            }
    	}

        return ret;
	}

	/**
	 * Concatenates, for each index column in order, its OID and then its value, and hashes the
	 * resulting string; a missing OID or value appends "null". Only index columns contribute, so
	 * rows that differ only in other columns share a hash code.
	 */
	@Override
	public int hashCode()
	{
    	LOG.enter("hashCode");
	    StringBuffer keyBuf = new StringBuffer();
	    for (int i = 0; i < m_tabIndexes.length; i++)
	    {
	        String sMapFieldOid = m_mapFieldOids.get(m_tabIndexes[i]);
	        String sMapValue = m_mapValues.get(m_tabIndexes[i]);
	        
	        keyBuf.append(sMapFieldOid);
	        keyBuf.append(sMapValue);
	    }
	    
		int hash = keyBuf.toString().hashCode();
    	LOG.exit("hashCode");
		return hash;
	}

    /**
    * Returns oids corresponding to m_tabFieldNames.
    * If a status field is set and the row status is 6, only the status field oid is returned.
    */
    public ArrayList<Object> getOids()
    {
    	// With a status column whose value is 6, the list holds only that column's OID; otherwise
    	// it holds one entry per non-index column, with null where no OID is mapped.
    	LOG.enter("getOids");
        ArrayList<Object> oids = new ArrayList<Object>();

        if (m_sStatusFieldName != null && getStatus() == 6)
        {
            // return only status field name
            oids.add(m_mapFieldOids.get(m_sStatusFieldName));
        }
        else
        {
            for (int i=0; i<m_tabFieldNames.length; i++)
            {
                oids.add(m_mapFieldOids.get(m_tabFieldNames[i]));
            }
        }

    	LOG.exit("getOids");
        return oids;
    }

    /**
     * Same selection as getOids but yields SNMPField objects, so position i of both lists refers
     * to the same column.
     */
    public ArrayList<Object> getSNMPField()
	{
    	LOG.enter("getSNMPOids");
    	ArrayList<Object> oids = new ArrayList<Object>();

        if (m_sStatusFieldName != null && getStatus() == 6)
        {
            // return only status field name
        	oids.add(m_mapSnmpFields.get(m_sStatusFieldName));
        }
        else
        {
            for (int i=0; i<m_tabFieldNames.length; i++)
            {
            	oids.add(m_mapSnmpFields.get(m_tabFieldNames[i]));
            }
        }

    	LOG.exit("getSNMPOids");
		return oids;
	}
    
    /**
    * Returns Ojbect that corresponding to
    * m_tabFieldNames array. Order of elements in array
    * list is the same as in table fields array.
    */
    public ArrayList<Object> getValues()
    {
    	// Values stay the strings stored in the row; position i matches position i of getOids and
    	// getSyntax.
    	LOG.enter("getValues");
        ArrayList<Object> values = new ArrayList<Object>();

        if (m_sStatusFieldName != null && getStatus() == 6)
        {
            // return only status field name
        	values.add(m_mapValues.get(m_sStatusFieldName));
        }
        else
        {
            for (int i=0; i<m_tabFieldNames.length; i++)
            {
                values.add(m_mapValues.get(m_tabFieldNames[i]));
            }
        }

    	LOG.exit("getValues");
        return values;

    }

	public String getFieldValue(String fieldName)
	{
    	// Any column can be looked up, index, status or ordinary; a null name or an unknown column
    	// gives null.
    	LOG.enter("getFieldValue");
		String value = null;
		if (fieldName != null)
		{
			value = m_mapValues.get(fieldName);
		}
    	LOG.exit("getFieldValue");
		return value;
	}

    /**
    * Returns Ojbect that corresponding to
    * m_tabFieldNames array. Order of elements in array
    * list is the same as in table fields array.
    */
    public ArrayList<Object> getSyntax()
    {
    	// Each syntax code is narrowed to a byte and boxed, in getOids order; every listed column
    	// needs an SNMPField mapped, since its syntax is read directly.
    	LOG.enter("getSyntax");
    	SNMPField field = null;
        ArrayList<Object> values = new ArrayList<Object>();
        if (m_sStatusFieldName != null && getStatus() == 6)
        {
            // return only status field name
        	field = m_mapSnmpFields.get(m_sStatusFieldName);
        	values.add(new Byte((byte)field.get_syntax()));
        }
        else
        {
            for (int i=0; i<m_tabFieldNames.length; i++)
            {
                field = m_mapSnmpFields.get(m_tabFieldNames[i]);
                values.add(new Byte((byte)field.get_syntax()));
            }
        }

    	LOG.exit("getSyntax");
        return values;
    }

    /**
    * Compare values in two DynamicRow objects.
    * Returns true if values are equal otherwise
    * false.
    */
    public boolean compareValues(DynamicRow row)
    {
    	// Compares only non-index column values, position by position, with string equality, so
    	// column names themselves are not checked. Returns true for the same object and false for
    	// a null row or a different column count. The first mismatch is logged with both values
    	// and ends the comparison, and each column of this row needs a value.
    	LOG.enter("compareValues");
    	String sValueWrite = null;
    	String sValueRead = null;
        boolean bRet = false;

        if (this == row)
		{
            LOG.exit("compareValues");
			return true;
		}
        
        if (row != null)
        {
            if (m_tabFieldNames.length == row.m_tabFieldNames.length)
            {
                for (int i = 0; i < m_tabFieldNames.length; i++)
                {
                    sValueWrite = m_mapValues.get(m_tabFieldNames[i]);
                    sValueRead = row.m_mapValues.get(row.m_tabFieldNames[i]);

                    if (!sValueWrite.equals(sValueRead))
                    {
                        LOG.error("compareValues - field name: " + m_tabFieldNames[i] + ", write value: "
                                + sValueWrite + ", read value:" + sValueRead);
                        return false;
                     }
                }
                bRet = true;
            }
            else
            {
                bRet = false;
            }

        }

    	LOG.exit("compareValues");
        return bRet;
    }

    /**
    * Return table row status value
    */
    public int getStatus()
    {
    	// Gives -1 when there is no status column, its value is missing, or the value does not
    	// parse as an integer; for example a stored "6" gives 6, while "abc" logs an error and
    	// gives -1.
    	LOG.enter("getStatus");
        int status = -1;

        if (m_sStatusFieldName != null)
        {
        	Object statusValue = m_mapValues.get(m_sStatusFieldName);
            if (statusValue instanceof String)
            {
                try
                {
                	status = Integer.parseInt((String)statusValue);
                }
                catch (NumberFormatException e)
                {
                	LOG.error("Parsing string to integer failed");
                }
            }
        }

    	LOG.exit("getStatus");
        return status;
    }

    /**
    * Set table row status value
    */
    public void setStatus(int status)
    {
    	// Stores the status as its decimal string, so 4 becomes "4" and getStatus can parse it
    	// back; without a status column the call changes nothing.
    	LOG.enter("setStatus");
        if (m_sStatusFieldName != null)
        {
            m_mapValues.put(m_sStatusFieldName, (new Integer(status)).toString());
        }
    	LOG.exit("setStatus");
    }

    /**
    * Initiate DynamicRow parameters from inbound
    * data for SNMP table
    */
    public int populateWithData(Hashtable<String, String> mapOids,
    							Hashtable<String, String> mapValues,
    							Hashtable<String, SNMPField> mapFields,
    							String tabFieldNames[],
    							String[] tabIndexes,
    							String sStatusFieldName)
    {
    	// Adopts the caller's maps and arrays by reference, without copying, so later changes by
    	// the caller show in the row. Returns 0 on success and -99 if the OIDs, values, SNMP
    	// fields or field names are null or empty; missing indexes are only logged. On failure no
    	// member is changed.
    	LOG.enter("WithData");
    	int ret = 0;

    	// Metadata - Validate input arguments
    	do
    	{
    		if (mapOids == null || mapOids.size() < 1)
    		{
    			LOG.error("Oids information is missing");
    			ret = -99;
    			break;
    		}

    		if (mapValues == null || mapValues.size() < 1)
    		{
    			LOG.error("Values information is missing");
    			ret = -99;
    			break;
    		}

    		if (mapFields == null || mapFields.size() < 1)
    		{
    			LOG.error("Snmp fields information is missing");
    			ret = -99;
    			break;
    		}

    		if (tabIndexes == null || tabIndexes.length < 1)
    		{
    			LOG.error("Indexes information is missing");
    		}

    		if (tabFieldNames == null || tabFieldNames.length < 1)
    		{
    			LOG.error("Field names information is missing");
    			ret = -99;
    			break;
    		}
    	} while (false);

    	if (ret == -99)
    	{
    		return ret;
    	}

    	// Metadata - copy data into dynamic row fields
    	m_sStatusFieldName = sStatusFieldName;
    	m_tabFieldNames = tabFieldNames;
    	m_mapSnmpFields = mapFields;
    	m_mapFieldOids = mapOids;
    	m_tabIndexes = tabIndexes;
    	m_mapValues = mapValues;

    	LOG.exit("WithData");
    	return ret;
    }

    
    /**
    * Initiate DynamicRow parameters from inbound data
    * - populate member variables from function arguments
    * - create row index and assign it to m_tabIndexes variable
    * - create oid for all row fields and populate hash map m_mapFieldOids
    *   oid consist of fields snmp oid name and row index as a suffix
    */
    public int populateWithData(Hashtable<String, Object> tabMetadata,
            Element domTableRow,
            String sIndexFieldNames,
            String sStatusFieldName)
    {
    	// Builds the row from a DOM element and a metadata table whose keys come from
    	// SnmpEngineUtilities.getSnmpMapKey(column name) and whose entries are SnmpMap objects.
    	// Index names arrive pipe-separated, so "slot|port" gives two indexes. Returns 0 on
    	// success and -99 on any failure; some failures return at once and leave the columns
    	// already added in the maps.
    	ConfigurationFields confField = null;
    	SnmpMap snmpMap = null;
    	SNMPField snmpField = null;
    	int indexFlds = 0;
    	int k = 0;
    	String sRowIndex = null;
    	String sColumnName = null;
    	String sCellValue = null;
    	ArrayList<String> alNotIndexFields = new ArrayList<String>();
    	StringTokenizer st = null;
    	LOG.enter("populateWithData");
    	
    	do
    	{
    		if ((tabMetadata == null) || (tabMetadata.size() < 1))
    		{
    			LOG.error("Error metadata information is missing");
    			indexFlds = -99;
    			break;
    		}

    		if ((domTableRow == null) || (sIndexFieldNames == null))
    		{
    			LOG.error("Error table row is null or index field name or status field name is missing");
    			indexFlds = -99;
    			break;
    		}

    		// Only the presence of the status column's SnmpMap is checked here; its value is read
    		// from the row like any other column.
    		if (sStatusFieldName != null)
    		{
    			if (tabMetadata.get(SnmpEngineUtilities.getSnmpMapKey(sStatusFieldName)) == null)
    			{
    				LOG.error("Can not find status field map");
    				indexFlds = -99;
    				break;
    			}
    		}

    		m_sStatusFieldName = sStatusFieldName;

    		// Initiate table index fields
    		st = new StringTokenizer(sIndexFieldNames, "|");
    		// An empty string, or one made only of separators, yields zero tokens and fails the
    		// length check below.
    		int nTokens = st.countTokens();
    		m_tabIndexes = new String[nTokens];

    		for (int i = 0; i < nTokens; i++)
    		{
    			m_tabIndexes[i] = st.nextToken();
            }

    		if ((m_tabIndexes == null) || (m_tabIndexes.length < 1))
    		{
    			LOG.error("Error unable to retrieve row indexes");
    			indexFlds = -99;
    			break;
    		}

    		// Every TableFields element anywhere under the row is one cell, carrying its column
    		// name and stored value as attributes.
    		NodeList nlRow = domTableRow.getElementsByTagName("TableFields");
    		if (nlRow != null && nlRow.getLength() >= 1)
    		{
    			for (int i = 0; i < nlRow.getLength(); i++)
    			{
                   Element rowField =  (Element)nlRow.item(i);
    			   boolean bIndexField = false;

                   sColumnName = rowField.getAttribute("columnInternalName");
    			   sCellValue = rowField.getAttribute("tableCellInternalValue");

    			   confField = ConfigurationFields.getByKeys(sColumnName);
    			   if (confField != null)
    			   {
    			       snmpMap = (SnmpMap)tabMetadata.get(SnmpEngineUtilities.getSnmpMapKey(sColumnName));
    			   }
    			   else
    			   {
    			       LOG.error("ConfigurationField can not be null");
    			       return -99;
    		   			}

    			   // A cell is kept when get_display is non-zero or its column has an SnmpMap. A
    			   // column with a non-zero get_display but no SnmpMap fails the whole row, while
    			   // a column with neither is skipped silently.
    			   if (confField.get_display() != 0 || snmpMap != null)
    			   {
    			       if (snmpMap != null)
    			       {
    			           snmpField = SNMPField.getByKeys(snmpMap.get_snmp_field_oid());
     		     	   }
    				   else
    				   {
    			           LOG.error("SnmpMap can not be null");
    			           return -99;
    			       }
    			       if (snmpField == null)
    			       {
    			           LOG.error("SnmpField can not be null");
    			           return -99;
    			       }

    			       for (k = 0; k < m_tabIndexes.length; k++)
    			       {
    			           // Check if active field is index of a table
    			           if (sColumnName.equals(m_tabIndexes[k]))
    			           {
    			               bIndexField = true;
    			               break;
    			           }
     		     	   }

    			       // If active field unit isn't index field add its name to string
    			       // buffer
    			       if (bIndexField == false)
    			       {
    			           alNotIndexFields.add(sColumnName);
    			       }


    			       // Add field into the dynamic row
    			       m_mapSnmpFields.put(sColumnName, snmpField);
    			       // Index columns are stored here too, because createRowIndex reads their
    			       // values and SNMPFields from these maps. A column that appears twice keeps
    			       // its last value but is listed twice among the non-index columns.
    			       m_mapValues.put(sColumnName, sCellValue);
    			   }

    			}
    		}
    		else
    		{
    			LOG.error("Error unable to retrieve row information");
    			indexFlds = -99;
    			break;
    		}

    		// Create row index
    		sRowIndex = createRowIndex(m_tabIndexes);
    		// A null suffix means an index value or SNMPField was missing, a number did not parse,
    		// or a syntax was unsupported.
    		if (sRowIndex == null)
    		{
    			LOG.error("Unable to create row index");
    			indexFlds = -99;
    			break;
    		}

    		// Non-index columns keep the order in which they appeared in the DOM.
    		m_tabFieldNames = new String[alNotIndexFields.size()];
    		for (int i = 0; i < alNotIndexFields.size(); i++)
    		{
    			m_tabFieldNames[i] = alNotIndexFields.get(i);
     		}

    		// Initiate not index field oids
    		for (int i = 0; i < m_tabFieldNames.length; i++)
    		{
     			snmpField = m_mapSnmpFields.get(m_tabFieldNames[i]);
    			if (snmpField == null)
    			{
     				LOG.error("Snmp field can not be null");
    				return -99;
     			}
    				// The full OID is the base OID string directly followed by the suffix, with
    				// nothing inserted between them.
    				m_mapFieldOids.put(m_tabFieldNames[i], snmpField.get_snmp_field_oid() + sRowIndex);
     			}
     		
     		// Initiate table index oids
    		for (int i = 0; i < m_tabIndexes.length; i++)
    		{
     			snmpField = m_mapSnmpFields.get(m_tabIndexes[i]);
    			if (snmpField == null)
    			{
     				LOG.error("Snmp field can not be null");
    				return -99;
    		}

    			// Index columns get instance OIDs the same way; equals and hashCode read these
    			// entries.
    			m_mapFieldOids.put(m_tabIndexes[i], snmpField.get_snmp_field_oid() + sRowIndex);
    		}

    	}
        while (false);

    	if (indexFlds == 0)
    	{
    		LOG.exit("populateWithData");
    	}

    	return indexFlds;
    }

    /*
     * Create row index (OBJECT-TYPE DisplayString size INTEGER)
     * from table indexes array
     */
    private String createRowIndex(String table_indexes[])
    {
    	// Encodes the values of the index columns, in order, into one integer sequence and
    	// converts it to an OID suffix with PnmSnmp.convertIntArrayToOid. Returns null when there
    	// are no indexes, when a value or SNMPField is missing, when a number is bad, or when the
    	// syntax is not one of the three handled.
    	LOG.enter("createRowIndex");
		int[][] index_fields_temp = null;
		int[] index_fields        = null;
		int[] int_table_indexes   = null;
		int  counter             = 0;
		int  total_size          = 0;
		int fld_value_int        = 0;
		String fld_value_str      = null;
		String table_indexes_oid  = null;
		int    field_syntax       = 0;
		SNMPField snmpField       = null;

		
		if (table_indexes == null || table_indexes.length < 1)
		{
			LOG.error("Unable to retrieve table indexes");
			return (String)null;
		}

		// Each index first gets its own sub-array, while total_size adds up their lengths to size
		// the flat array.
		index_fields_temp = new int[table_indexes.length][];

		for (int i = 0; i < table_indexes.length; i++)
		{
			fld_value_str = (String)m_mapValues.get(table_indexes[i]);
			
            if (fld_value_str == null)
            {
                LOG.error("Unable to retrieve field value");
				return (String)null;
			}

			snmpField = (SNMPField)m_mapSnmpFields.get(table_indexes[i]);
			if (snmpField == null)
			{
				LOG.error("Unable to retrieve snmp field reference");
				return (String)null;
			}
			field_syntax = snmpField.get_syntax();
			
            switch (field_syntax)
			{ 
			case 2 : // INTEGER
				try
				{
					fld_value_int = Integer.parseInt(fld_value_str);
				}
				catch (NumberFormatException e)
				{
					LOG.error("Unable to convert string to integer");
					return (String)null;
				}
				index_fields_temp[i] = new int[1];
				index_fields_temp[i][0] = fld_value_int;
				total_size += 1;
				break;
			case 4 : // OCTET STRING
			case 6 : // OBJECT IDENTIFIER
				int_table_indexes = Snmpv3Utils.convertStringToIntegers(fld_value_str);
				if (int_table_indexes == null)
				{
					LOG.error("Unable to convert string to integers table");
					return (String)null;
				}
				//index for display string is kept in additional unit
				index_fields_temp[i] = new int[int_table_indexes.length + 1];
				// For example, a value converted to three integers a, b, c is stored as [3, a, b,
				// c] and takes four slots.
				index_fields_temp[i][0] = int_table_indexes.length;
				System.arraycopy(int_table_indexes, 0, index_fields_temp[i], 1, int_table_indexes.length);
				total_size += index_fields_temp[i].length;
				break;
			default :
				LOG.error("Invalid field syntax");
				return (String)null;
			}
		}
		
        // Copy indexes into one dimensional table
		index_fields = new int[total_size];
		// Worked example: an INTEGER index "5" and a string index converted to {x, y} give
		// sub-arrays [5] and [2, x, y], total_size 4, and flat array [5, 2, x, y].
		for (int i = 0; i < index_fields_temp.length; i++)
		{
			System.arraycopy(index_fields_temp[i], 0, index_fields, counter, index_fields_temp[i].length);
			counter += index_fields_temp[i].length;
		}

		// For index sets that SnmpCustomDoubleIndexHandler accepts, the flat array is first
		// converted by it, using the first index column name, before becoming the OID.
		if (SnmpCustomDoubleIndexHandler.isConvertableToCustomDoubleIdx(table_indexes))
		{
			table_indexes_oid = PnmSnmp.convertIntArrayToOid(SnmpCustomDoubleIndexHandler.customDoubleIdxToSnmpDoubleIdx(index_fields, table_indexes[0]));
		}
		else
		{
			table_indexes_oid = PnmSnmp.convertIntArrayToOid(index_fields);
		}

    	LOG.exit("createRowIndex");
		return table_indexes_oid;
	}

	public void setRowApplyFlag(final String flag_name)
    {
        // Only an existing column with a value is set to "1"; a null name or an absent column is
        // logged instead, so this never adds a column.
        if (flag_name != null && null != m_mapValues.get(flag_name))
        {
            m_mapValues.put(flag_name, "1");
        }
        else
        {
            LOG.error("DynamicRow.setFieldValue - cannot set field value, ithe field is not in row.");
        }
    }
}
