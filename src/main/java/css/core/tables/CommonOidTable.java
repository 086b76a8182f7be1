/*
 * Declares a constant table, on an interface so implementing classes can use it unqualified, that
 * pairs SNMP variable names with dotted OID strings and a one-byte value type code.
 */
package css.core.tables;

/**
 * This class contains some common OID tables.
 */
public interface CommonOidTable {

	/**
	 * Each row holds three cells in fixed order: name, OID with a leading dot, and a Byte type
	 * code matching the comment above its group. Readers must cast each cell because the array is
	 * typed Object. Rows follow no key order.
	 */
	Object[][] COMMON_OID_TABLE = {
			// SNMP INTEGER 
			{ "nmaVLanNumberActual",	".1.3.6.1.4.1.161.3.5.10.3.0",	new Byte((byte) 2) },
			{ "nmaVLanNumberRequested",	".1.3.6.1.4.1.161.3.5.10.2.0",	new Byte((byte) 2) },
			{ "nmaVLanCount",			".1.3.6.1.4.1.161.3.5.10.1.0",	new Byte((byte) 2) },
			{ "vlanNumberActual",		".1.3.6.1.4.1.161.3.5.6.4.0",	new Byte((byte) 2) },
			{ "vlanNumberRequested",	".1.3.6.1.4.1.161.3.5.6.3.0",	new Byte((byte) 2) },
			{ "vlanCount",				".1.3.6.1.4.1.161.3.5.6.2.0",	new Byte((byte) 2) },
			{ "nmaAgentState",			".1.3.6.1.4.1.161.3.5.6.7.1.4",	new Byte((byte) 2) },
			{ "SysUpTime",				".1.3.6.1.2.1.1.3.0",       	new Byte((byte) 2) },
			// SNMP OID
			{ "snmpTrapOID",			".1.3.6.1.6.3.1.1.4.1.0",     	new Byte((byte) 6) },
			// SNMP ADDRESS
			{ "snmpTrapAddress",		".1.3.6.1.6.3.18.1.3.0",	    new Byte((byte) 64) },
			// SNMP STRING
			{ "snmpTrapCommunity",		".1.3.6.1.6.3.18.1.4.0",    	new Byte((byte) 4) },
			// SNMP OID
			{ "snmpTrapEnterprise",		".1.3.6.1.6.3.1.1.4.3.0",   	new Byte((byte) 6) },
	};

}
