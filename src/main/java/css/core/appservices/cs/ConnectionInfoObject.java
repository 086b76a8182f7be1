/*
 * Static, class-locked store of connection settings backed by ConnectionInfo. Most getters read
 * the current value from ConnectionInfo, cache it in a static field, log entry and exit, and
 * return it. Most setters store the value locally and then push it to ConnectionInfo. The local
 * interface IP address, reset timeout, SNMP entries and credentials live only in this class. The
 * USM user entry is read and written only if RestrictAccess accepts the caller against
 * classesAllowed.
 */
package css.core.appservices.cs;

import css.core.connection.ConnectionInfo;
import css.core.protocol.Credentials;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.RestrictAccess;

/**
 * This class is a software object for storing data which is read from or is
 * going to be written to the actual connection. Access to the SNMPv3 USM user
 * entry is restricted to several permitted classes.
 */
public final class ConnectionInfoObject implements CssConstants {

	// permitted classes with read/write-access to the SNMPv3 USM user entry
	private static final String[] classesAllowed = { "css.core.appservices.das.NmaDataAcquisition",
			"css.core.appservices.cs.ConnectionService", "css.core.appservices.cs.DisconnectionService",
			"css.core.appservices.das.SnmpEngineUtilities", "css.core.protocol.snmp.SnmpInterface",
			"css.core.util.SnmpRequestsWrapper", "css.core.screens.tools.Snmpv3UsersTable",
			"css.core.screens.tools.Snmpv3UsersConfigurationScreen", };

	private static final CssLogger LOG = CssLogger.getCssLogger(ConnectionInfoObject.class);

	/* type of connection: either serial or ethernet */
	private static String m_connectionType = null;
	private static String m_deviceType = null;
	private static String m_port = null;
	private static String m_baudRate = null;
	private static String m_ipAddress = null;
	private static String localIntfIpAddress = null;
	private static String m_moscadMultiplier = null;
	/**
	 * Read once at class load: the css.resetwaittime system property, or the string "180000" if it
	 * is unset. It is kept as a String and is never parsed or checked here.
	 */
	private static String m_deviceResetTimeout = System.getProperty("css.resetwaittime", "180000");
	private static int m_connectionState = 0;
	private static Object m_snmpv3UsmUserEntry = null;
	private static Object m_snmpv3EngineEntry = null;
	/**
	 * The credential fields are only stored here and never sent to ConnectionInfo. Their four
	 * accessors are not synchronized, so they do not take the class lock that the other methods
	 * use.
	 */
	private static Credentials m_ftpCredentials = null;
	private static Credentials m_serialCredentials = null;

	public static synchronized int getConnectionState() {
		// The cache is overwritten on every read, so the field always holds what ConnectionInfo
		// last reported.
		m_connectionState = ConnectionInfo.getConnectionState();
		return m_connectionState;
	}

	public static synchronized String getConnectionType() {
		LOG.enter("getConnectionType");

		// Code 1 maps to "ethernet" and code 0 to "serial". Any other code leaves the previous
		// cached value in place. That value is null until a type has been set or read, so this
		// method can return null.
		if (ConnectionInfo.getConnectionType() == 1) {
			m_connectionType = "ethernet";
		} else if (ConnectionInfo.getConnectionType() == 0) {
			m_connectionType = "serial";
		}

		LOG.exit("getConnectionType", m_connectionType);
		return m_connectionType;
	}

	public static synchronized String getDeviceType() {
		LOG.enter("getDeviceType");

		m_deviceType = ConnectionInfo.getDeviceType();

		LOG.exit("getDeviceType", m_deviceType);
		return m_deviceType;
	}

	public static synchronized String getPort() {
		LOG.enter("getPort");

		m_port = ConnectionInfo.getSerialPortName();

		LOG.exit("getPort", m_port);
		return m_port;
	}

	public static synchronized String getBaudRate() {
		LOG.enter("getBaudRate");

		m_baudRate = ConnectionInfo.getSerialPortbaudRate();

		LOG.exit("getBaudRate", m_baudRate);
		return m_baudRate;
	}

	public static synchronized String getIpAddress() {
		LOG.enter("getIpAddress");

		m_ipAddress = ConnectionInfo.getDeviceIpAddress();

		LOG.exit("getIpAddress", m_ipAddress);
		return m_ipAddress;
	}

	/**
	 * Unlike the other getters, this returns only what setLocalInterfaceIpAddress stored. It stays
	 * null until that method is called.
	 */
	public static synchronized String getLocalInterafaceIpAddress() {
		return localIntfIpAddress;
	}

	public static synchronized String getMoscadMultiplier() {
		LOG.enter("getMoscadMultiplier");

		m_moscadMultiplier = ConnectionInfo.getMoscadMultiplier();

		LOG.exit("getMoscadMultiplier", m_moscadMultiplier);
		return m_moscadMultiplier;
	}

	public static synchronized void setConnectionType(String connectionType) {
		LOG.enter("setConnectionType", new Object[] { connectionType });
		m_connectionType = connectionType;
		// A null argument is stored and then throws NullPointerException here. The match ignores
		// case. Any other string is cached but not sent to ConnectionInfo. For example, after
		// setConnectionType("wifi"), the next getConnectionType call replaces "wifi" with whatever
		// ConnectionInfo reports.
		if (m_connectionType.equalsIgnoreCase("ethernet"))
			ConnectionInfo.setConnectionType(1);
		else if (m_connectionType.equalsIgnoreCase("serial"))
			ConnectionInfo.setConnectionType(0);
		LOG.exit("setConnectionType");
	}

	public static synchronized void setDeviceType(String deviceType) {
		LOG.enter("setDeviceType", new Object[] { deviceType });
		m_deviceType = deviceType;
		// The value goes to ConnectionInfo, so the next getDeviceType returns it from there rather
		// than from this field.
		ConnectionInfo.setDeviceType(m_deviceType);
		LOG.exit("setDeviceType");
	}

	public static synchronized void setPort(String port) {
		LOG.enter("setPort", new Object[] { port });
		m_port = port;
		ConnectionInfo.setPort(m_port);
		LOG.exit("setPort");
	}

	public static synchronized void setBaudRate(String baudRate) {
		LOG.enter("setBaudRate", new Object[] { baudRate });
		m_baudRate = baudRate;
		ConnectionInfo.setBaudRate(m_baudRate);
		LOG.exit("setBaudRate");
	}

	public static synchronized void setIpAddress(String ipAddress) {
		LOG.enter("setIpAddress", new Object[] { ipAddress });
		m_ipAddress = ipAddress;
		// The setter is ConnectionInfo.setDeviceIpAddr and the getter is
		// ConnectionInfo.getDeviceIpAddress. The round trip depends on those two agreeing.
		ConnectionInfo.setDeviceIpAddr(m_ipAddress);
		LOG.exit("setIpAddress");
	}

	public static synchronized void setLocalInterfaceIpAddress(String ipAddress) {
		localIntfIpAddress = ipAddress;
	}

	public static synchronized void setMoscadMultiplier(String multiplier) {
		LOG.enter("setMoscadMultiplier", new Object[] { multiplier });
		m_moscadMultiplier = multiplier;
		ConnectionInfo.setMoscadMultiplier(m_moscadMultiplier);
		LOG.exit("setMoscadMultiplier");
	}

	public static synchronized void setConnectionState(int connectionState) {
		// The local field is updated first, but getConnectionState replaces it with
		// ConnectionInfo's value on every read.
		m_connectionState = connectionState;
		ConnectionInfo.setConnectionState(m_connectionState);
	}

	public static synchronized void setSnmpv3UsmUserEntry(Object snmpUsmUserEntry) {
		LOG.enter("setSnmpv3UsmUserEntry", new Object[] { snmpUsmUserEntry });

		// A caller that is not permitted is ignored silently: the stored entry stays as it was and
		// nothing is thrown.
		if (RestrictAccess.isAccessAllowed(classesAllowed)) {
			m_snmpv3UsmUserEntry = snmpUsmUserEntry;
		}
		LOG.exit("setSnmpv3UsmUserEntry");
	}

	public static synchronized Object getSnmpv3UsmUserEntry() {
		LOG.enter("getSnmpv3UsmUserEntry");

		// A caller that is not permitted gets null, which looks the same as an entry that was
		// never set. On this path the exit log line is skipped.
		if (!RestrictAccess.isAccessAllowed(classesAllowed)) {
			return null;
		}

		LOG.exit("getSnmpv3UsmUserEntry", m_snmpv3UsmUserEntry);
		return m_snmpv3UsmUserEntry;
	}

	/**
	 * Sets the SNMP Engine entry.
	 * 
	 * @param snmpv3EngineEntry SNMP Engine entry
	 */
	public static synchronized void setSnmpv3EngineEntry(Object snmpv3EngineEntry) {
		LOG.enter("setSnmpv3EngineEntry", new Object[] { snmpv3EngineEntry });
		// Unlike the USM user entry, the engine entry has no access check on either the set or the
		// get.
		m_snmpv3EngineEntry = snmpv3EngineEntry;

		LOG.exit("setSnmpv3EngineEntry");
	}

	public static Credentials getSerialCredentials() {
		LOG.enter("getSerialCredentials");
		LOG.exit("getSerialCredentials", m_serialCredentials);
		return m_serialCredentials;
	}

	public static void setSerialCredentials(Credentials credentials) {
		LOG.enter("setSerialCredentials", new Object[] { credentials });
		m_serialCredentials = credentials;
		LOG.exit("setSerialCredentials");
	}

	public static Credentials getFtpCredentials() {
		LOG.enter("getFtpCredentials");
		LOG.exit("getFtpCredentials", m_ftpCredentials);
		return m_ftpCredentials;
	}

	public static void setFtpCredentials(Credentials credentials) {
		LOG.enter("setFtpCredentials", new Object[] { credentials });
		m_ftpCredentials = credentials;
		LOG.exit("setFtpCredentials");
	}

	/**
	 * Returns the SNMP Engine entry.
	 * 
	 * @return SNMP Engine entry
	 */
	public static synchronized Object getSnmpv3EngineEntry() {
		LOG.enter("getSnmpv3EngineEntry");
		LOG.exit("getSnmpv3EngineEntry", m_snmpv3EngineEntry);
		return m_snmpv3EngineEntry;
	}

	public static synchronized String getResetTimeout() {
		LOG.enter("getResetTimeout");
		LOG.exit("getResetTimeout", m_deviceResetTimeout);
		return m_deviceResetTimeout;
	}

	public static synchronized void setResetTimeout(String deviceResetTimeout) {
		LOG.enter("setResetTimeout", new Object[] { deviceResetTimeout });
		// The value is stored as given, with no numeric check. Whoever reads it through
		// getResetTimeout must parse it.
		m_deviceResetTimeout = deviceResetTimeout;
		LOG.exit("setResetTimeout");
	}

	/**
	 * Returns the connection string used in the CSS title bar.
	 * 
	 * @return connection string
	 */
	public static synchronized String getConnectionString() {

		LOG.enter("getConnectionString");

		String connectType = "";

		// Only state 1 produces text. Any other state returns the empty string. With state 1, type
		// "serial" and port name P, the result is "[P]". With "ethernet" and address A, it is
		// "[A]". Every call to the helpers fetches fresh values from ConnectionInfo. The nested
		// calls work because the class lock is reentrant. getConnectionType must not return null
		// here, which needs ConnectionInfo to report type 0 or 1, or a type cached earlier.
		if (getConnectionState() == 1) {
			if (getConnectionType().equalsIgnoreCase("serial")) {
				connectType = "[" + getPort() + "]";
			} else if (getConnectionType().equalsIgnoreCase("ethernet")) {
				connectType = "[" + getIpAddress() + "]";
			}
		}

		LOG.exit("getConnectionString", connectType);
		return connectType;
	}
}
