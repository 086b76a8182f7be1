package css.core.tables;

/**
 * The OIDs of the device objects that the Tools screens ask for by name (rows
 * {name, OID, SNMP type}): the NTP servers, the device's date and time, its
 * identification and its local accounts. A scalar is named by its instance
 * OID (".0"), a table column by the OID of the column.
 */
public interface ToolsOidTable {

	Object[][] TOOLS_OID_TABLE = {
			// NTP server table (Manager/NTP Definition): index, server address (0.0.0.0 = none)
			{ "ntpServerIndex",			".1.3.6.1.4.1.161.3.5.4.1.1.1",	new Byte((byte) 2) },
			{ "ntpServerAddress",		".1.3.6.1.4.1.161.3.5.4.1.1.2",	new Byte((byte) 64) },
			// The time source the device falls back on when no NTP server of the table answers
			{ "ntpAlternativeServer",	".1.3.6.1.4.1.161.3.5.4.2.0",	new Byte((byte) 64) },
			// Date and time of the device, seconds since 1970-01-01 UTC (Set Device Date And Time)
			{ "nmaDateAndTime",			".1.3.6.1.4.1.161.3.5.4.3.0",	new Byte((byte) 2) },
			// MIB-II identification (Device Information ID)
			{ "sysDescr",				".1.3.6.1.2.1.1.1.0",			new Byte((byte) 4) },
			{ "sysContact",				".1.3.6.1.2.1.1.4.0",			new Byte((byte) 4) },
			{ "sysName",				".1.3.6.1.2.1.1.5.0",			new Byte((byte) 4) },
			{ "sysLocation",			".1.3.6.1.2.1.1.6.0",			new Byte((byte) 4) },
			// Local account table (Reset Password): index, user name, password (write only)
			{ "nmaAccountIndex",		".1.3.6.1.4.1.161.3.5.13.3.1.1.1",	new Byte((byte) 2) },
			{ "nmaAccountName",			".1.3.6.1.4.1.161.3.5.13.3.1.1.2",	new Byte((byte) 4) },
			{ "nmaAccountPassword",		".1.3.6.1.4.1.161.3.5.13.3.1.1.3",	new Byte((byte) 4) },
	};

}
