package css.core.tables;

/**
 * The OIDs of the device objects that the core of CSS asks for by name
 * (rows {name, OID, SNMP type}). A scalar is named by its instance OID (".0"),
 * a table column by the OID of the column.
 */
public interface CoreOidTable {

	Object[][] CORE_OID_TABLE = {
			// Device identity and state (NMADeviceObject, traps)
			{ "nmaDeviceType",			".1.3.6.1.4.1.161.3.5.1.1.0",	new Byte((byte) 6) },
			{ "nmaDeviceState",			".1.3.6.1.4.1.161.3.5.1.2.0",	new Byte((byte) 2) },
			// Version table columns (VersionInfo, NMADeviceObject)
			{ "nmaVerIndex",			".1.3.6.1.4.1.161.3.5.2.1.1.1",	new Byte((byte) 2) },
			{ "nmaVerName",				".1.3.6.1.4.1.161.3.5.2.1.1.2",	new Byte((byte) 4) },
			{ "nmaVerString",			".1.3.6.1.4.1.161.3.5.2.1.1.3",	new Byte((byte) 4) },
			{ "nmaVerLocationId",		".1.3.6.1.4.1.161.3.5.2.1.1.4",	new Byte((byte) 2) },
			{ "nmaVerType",				".1.3.6.1.4.1.161.3.5.2.1.1.5",	new Byte((byte) 2) },
			{ "nmaVerPath",				".1.3.6.1.4.1.161.3.5.2.1.1.6",	new Byte((byte) 4) },
			{ "nmaVerFilesetId",		".1.3.6.1.4.1.161.3.5.2.1.1.7",	new Byte((byte) 2) },
			{ "nmaVerOpStatus",			".1.3.6.1.4.1.161.3.5.2.1.1.8",	new Byte((byte) 2) },
			{ "nmaVerState",			".1.3.6.1.4.1.161.3.5.2.1.1.9",	new Byte((byte) 2) },
			{ "nmaVerCurIndex",			".1.3.6.1.4.1.161.3.5.2.1.1.10",	new Byte((byte) 2) },
			{ "nmaVerNextIndex",		".1.3.6.1.4.1.161.3.5.2.1.1.11",	new Byte((byte) 2) },
			{ "nmaVerFallBackIndex",	".1.3.6.1.4.1.161.3.5.2.1.1.12",	new Byte((byte) 2) },
			{ "nmaVerSysUpgradeDate",	".1.3.6.1.4.1.161.3.5.2.1.1.13",	new Byte((byte) 2) },
			{ "nmaVerBoxUpgradeDate",	".1.3.6.1.4.1.161.3.5.2.1.1.14",	new Byte((byte) 2) },
			{ "nmaVerActivaionDate",	".1.3.6.1.4.1.161.3.5.2.1.1.15",	new Byte((byte) 2) },
			{ "nmaVerObjId",			".1.3.6.1.4.1.161.3.5.2.1.1.16",	new Byte((byte) 6) },
			// Manager table columns (trap sessions); the device keeps mgrIp as
			// a four-octet string, which the trap sessions write with type 4
			{ "mgrIp",					".1.3.6.1.4.1.161.3.5.3.1.1.1",	new Byte((byte) 64) },
			{ "mgrPort",				".1.3.6.1.4.1.161.3.5.3.1.1.2",	new Byte((byte) 2) },
			{ "mgrCmd",					".1.3.6.1.4.1.161.3.5.3.1.1.3",	new Byte((byte) 2) },
			{ "mgrTime",				".1.3.6.1.4.1.161.3.5.3.1.1.4",	new Byte((byte) 2) },
			{ "mgrTrapFilter",			".1.3.6.1.4.1.161.3.5.3.1.1.5",	new Byte((byte) 2) },
			{ "mgrRegName",				".1.3.6.1.4.1.161.3.5.3.1.1.6",	new Byte((byte) 4) },
			{ "mgrRegVersion",			".1.3.6.1.4.1.161.3.5.3.1.1.7",	new Byte((byte) 2) },
			// File transfer services (FtpOperation): 1 enabled
			{ "nmaSecureShellServiceActualState",		".1.3.6.1.4.1.161.3.5.13.1.1.0",	new Byte((byte) 2) },
			{ "nmaSecureShellSFTPServiceActualState",	".1.3.6.1.4.1.161.3.5.13.1.2.0",	new Byte((byte) 2) },
			{ "nmaClearFTPServiceActualState",			".1.3.6.1.4.1.161.3.5.13.1.3.0",	new Byte((byte) 2) },
			// Transmitter services (CSSUtilities.isApplicationRxOnly): 2 off
			{ "convBRTxService",		".1.3.6.1.4.1.161.3.5.14.1.1.1",	new Byte((byte) 2) },
			{ "lssTxService",			".1.3.6.1.4.1.161.3.5.14.1.1.2",	new Byte((byte) 2) },
	};

}
