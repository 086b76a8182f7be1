package css.core.protocol.snmp;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.das.SnmpData;
import css.core.connection.ConnectionInfo;
import css.core.protocol.snmp.session.SnmpTrapSession;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.tables.CoreOidTable;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import pnm.util.PnmSnmp;

/**
 * SnmpInterface executes the SNMP data objects (protocol keys 1000 to 1998)
 * on the connected device, naming its objects by the parameter names of its
 * name/OID tables: {@link CoreOidTable#CORE_OID_TABLE} and the rows {name,
 * OID, Byte type} registered by the services.
 * <p>
 * Protocol keys:
 * <ul>
 * <li>1004: reads scalars (GET); parameters: the names of the scalars; the
 * values come back in their places.</li>
 * <li>1006: reads table columns (GETNEXT walk of the columns together, until
 * the first column ends); parameters: the names of the columns; each value
 * comes back as a Vector of the column's cells.</li>
 * <li>1009: registers name/OID rows; parameter 0: Object[][] of {name, OID,
 * Byte type}.</li>
 * <li>1010: starts the trap session (SNMPv3 for an SNMPv3 connection, else
 * SNMPv1): registers CSS as a trap receiver with the device and writes each
 * trap as a RealTimeDataObject to a pipe; parameter 0: the PipedInputStream
 * the traps are read from.</li>
 * <li>1011: closes the trap session (deregisters CSS as a trap receiver);
 * no parameters.</li>
 * <li>1016: deregisters name/OID rows; parameter 0: Object[][] as for
 * 1009.</li>
 * </ul>
 * Values: INTEGER as Integer, OCTET STRING as text (hex bytes for type 51),
 * OID as ".1.3...", IpAddress (and a 4-octet string of type 64) as dotted
 * text. Errors: the SNMP error status, -100 no answer, -1 request not made or
 * the device not reached through the local interface asked for, -2 SNMPv3
 * report, -6 unknown key, -21 bad parameters, -49 unknown name; for 1010 and
 * 1011 the error of the trap session.
 */
public class SnmpInterface implements CssConstants, CssErrorCodes, CoreOidTable {

    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpInterface.class);

    /** Reads scalars by name. */
    public static final int GET_SCALARS = 1004;
    /** Reads table columns by name. */
    public static final int WALK_COLUMNS = 1006;
    /** Registers name/OID rows. */
    public static final int REGISTER_OIDS = 1009;
    /** Starts the trap session. */
    public static final int START_TRAP_SESSION = 1010;
    /** Closes the trap session. */
    public static final int CLOSE_TRAP_SESSION = 1011;
    /** Deregisters name/OID rows. */
    public static final int DEREGISTER_OIDS = 1016;

    private static final int ERROR_REQUEST = -1;
    private static final int ERROR_UNKNOWN_KEY = -6;
    private static final int ERROR_PARAMETERS = -21;
    private static final int ERROR_NOT_FOUND = -49;
    /** PnmSnmp result when a walk goes past the device's last object. */
    private static final int SNMP_NO_SUCH_NAME = 2;

    private static final int NAME = 0;
    private static final int OID = 1;
    private static final int TYPE = 2;

    private static final byte TYPE_OCTET_STRING = 4;
    private static final byte TYPE_IP_ADDRESS = 64;
    private static final int SNMP_PORT = 161;

    /** Rows registered by 1009, by name. */
    private final Map<String, Object[]> m_registeredOids = new LinkedHashMap<String, Object[]>();
    private final Object m_trapLock = new Object();
    private SnmpTrapSession m_trapSession = null;

    /**
     * An interface knowing the names of {@link CoreOidTable#CORE_OID_TABLE}.
     */
    public SnmpInterface() {
    }

    /**
     * Executes a data object.
     *
     * @param dataObject the data object
     * @return the data object, with its values and error set
     */
    public DataObject doOperation(DataObject dataObject) {
        return doOperation(dataObject, null);
    }

    /**
     * Executes a data object.
     *
     * @param dataObject the data object
     * @param sessionName the address of the local interface the request must
     *            go out through, null for any
     * @return the data object, with its values and error set
     */
    public DataObject doOperation(DataObject dataObject, String sessionName) {
        LOG.enter("doOperation", new Object[] { Integer.valueOf(dataObject.getProtocolKey()), sessionName });
        int error;
        try {
            switch (dataObject.getProtocolKey()) {
            case GET_SCALARS:
                error = isRoutedThrough(sessionName) ? getScalars(dataObject) : ERROR_REQUEST;
                break;
            case WALK_COLUMNS:
                error = isRoutedThrough(sessionName) ? walkColumns(dataObject) : ERROR_REQUEST;
                break;
            case REGISTER_OIDS:
                error = registerOids(dataObject, true);
                break;
            case DEREGISTER_OIDS:
                error = registerOids(dataObject, false);
                break;
            case START_TRAP_SESSION:
                error = startTrapSession(dataObject);
                break;
            case CLOSE_TRAP_SESSION:
                error = closeTrapSession();
                break;
            default:
                LOG.error("doOperation - unknown protocol key " + dataObject.getProtocolKey());
                error = ERROR_UNKNOWN_KEY;
                break;
            }
        } catch (NotFoundException e) {
            LOG.error("doOperation - " + e.getMessage());
            error = ERROR_NOT_FOUND;
        }
        dataObject.setError(error);
        LOG.exit("doOperation", Integer.valueOf(error));
        return dataObject;
    }

    /**
     * @param names parameter names
     * @return their OIDs (a new array)
     * @throws NotFoundException when a name is not known
     */
    public String[] convertParamToOid(String[] names) throws NotFoundException {
        String[] oids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            oids[i] = (String) findRow(names[i])[OID];
        }
        return oids;
    }

    /**
     * @param names parameter names
     * @return their SNMP types (a new array)
     * @throws NotFoundException when a name is not known
     */
    public byte[] convertParamToType(String[] names) throws NotFoundException {
        byte[] types = new byte[names.length];
        for (int i = 0; i < names.length; i++) {
            types[i] = ((Number) findRow(names[i])[TYPE]).byteValue();
        }
        return types;
    }

    /**
     * @param oid an OID (".1.3..."), of an object or of an instance of it
     * @return the name of the object: the one of this OID, else the one of
     *         the longest OID it is an instance of
     * @throws NotFoundException when no name fits
     */
    public String convertOidToParam(String oid) throws NotFoundException {
        String dotted = oid.startsWith(".") ? oid : "." + oid;
        List<Object[]> rows;
        synchronized (m_registeredOids) {
            rows = new ArrayList<Object[]>(m_registeredOids.values());
        }
        rows.addAll(Arrays.asList(CORE_OID_TABLE));
        String name = null;
        int length = 0;
        for (Object[] row : rows) {
            String rowOid = (String) row[OID];
            if (dotted.equals(rowOid)) {
                return (String) row[NAME];
            }
            if (dotted.startsWith(rowOid + ".") && rowOid.length() > length) {
                name = (String) row[NAME];
                length = rowOid.length();
            }
        }
        if (name == null) {
            throw new NotFoundException("No name for the OID " + oid);
        }
        return name;
    }

    private Object[] findRow(String name) throws NotFoundException {
        synchronized (m_registeredOids) {
            Object[] row = m_registeredOids.get(name);
            if (row != null) {
                return row;
            }
        }
        for (Object[] row : CORE_OID_TABLE) {
            if (row[NAME].equals(name)) {
                return row;
            }
        }
        throw new NotFoundException("No OID for the name " + name);
    }

    private int getScalars(DataObject dataObject) throws NotFoundException {
        String[] names = dataObject.getParameterNamesArray();
        if (names == null || names.length == 0) {
            return ERROR_PARAMETERS;
        }
        String[] oids = convertParamToOid(names);
        byte[] types = convertParamToType(names);
        Object[] values = new Object[oids.length];
        int result = PnmSnmp.snmpGet(ConnectionInfo.getDeviceIpAddress(), oids, values,
                System.getProperty("css.snmp.communitystring"), ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                ConnectionInfoObject.getSnmpv3EngineEntry());
        if (result == 0) {
            Object[] parameterValues = valuesOf(dataObject, names.length);
            for (int i = 0; i < values.length; i++) {
                parameterValues[i] = toValue(values[i], types[i]);
            }
        }
        return result;
    }

    private int walkColumns(DataObject dataObject) throws NotFoundException {
        String[] names = dataObject.getParameterNamesArray();
        if (names == null || names.length == 0) {
            return ERROR_PARAMETERS;
        }
        String[] bases = convertParamToOid(names);
        byte[] types = convertParamToType(names);
        Vector<Object>[] columns = newColumns(names.length);
        Object[] oids = bases.clone();
        int result;
        while (true) {
            Object[] nextOids = new Object[oids.length];
            Object[] values = new Object[oids.length];
            result = PnmSnmp.snmpGetNext(ConnectionInfo.getDeviceIpAddress(), oids, nextOids, values,
                    System.getProperty("css.snmp.communitystring"), ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                    ConnectionInfoObject.getSnmpv3EngineEntry());
            if (result == SNMP_NO_SUCH_NAME) {
                // past the device's last object: the columns are complete
                result = 0;
                break;
            }
            if (result != 0 || !isInColumns(bases, nextOids)) {
                break;
            }
            for (int i = 0; i < values.length; i++) {
                columns[i].add(toValue(values[i], types[i]));
            }
            oids = nextOids;
        }
        if (result == 0) {
            Object[] parameterValues = valuesOf(dataObject, names.length);
            System.arraycopy(columns, 0, parameterValues, 0, columns.length);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Vector<Object>[] newColumns(int count) {
        Vector<Object>[] columns = new Vector[count];
        for (int i = 0; i < count; i++) {
            columns[i] = new Vector<Object>();
        }
        return columns;
    }

    private static boolean isInColumns(String[] bases, Object[] oids) {
        for (int i = 0; i < bases.length; i++) {
            if (!oids[i].toString().startsWith(bases[i] + ".")) {
                return false;
            }
        }
        return true;
    }

    /** @return the values array of the data object, made when missing */
    private static Object[] valuesOf(DataObject dataObject, int count) {
        Object[] values = dataObject.getParameterValuesArray();
        if (values == null || values.length < count) {
            values = new Object[count];
            dataObject.addParameterValueArray(values);
        }
        return values;
    }

    /** @return a value read in the form of the data objects */
    private static Object toValue(Object value, byte type) {
        if (value instanceof String && (type == TYPE_OCTET_STRING || type == TYPE_IP_ADDRESS)
                && !((String) value).contains(".")) {
            byte[] bytes = SnmpData.convertPnmOctetStringToBytes((String) value);
            if (bytes != null && type == TYPE_OCTET_STRING) {
                return new String(bytes, StandardCharsets.ISO_8859_1);
            }
            if (bytes != null && bytes.length == 4) {
                return (bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + "." + (bytes[3] & 0xFF);
            }
        }
        return value;
    }

    /**
     * @param localAddress address of a local interface, null for any
     * @return whether requests to the device go out through it
     */
    private static boolean isRoutedThrough(String localAddress) {
        if (localAddress == null) {
            return true;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName(ConnectionInfo.getDeviceIpAddress()), SNMP_PORT);
            boolean isRouted = socket.getLocalAddress().equals(InetAddress.getByName(localAddress));
            LOG.trace("isRoutedThrough - " + localAddress + ": " + isRouted);
            return isRouted;
        } catch (IOException e) {
            LOG.warn("isRoutedThrough - no route to the device: " + e.getMessage());
            return false;
        }
    }

    private int registerOids(DataObject dataObject, boolean isRegister) {
        Object parameter = dataObject.getParameterValue(0);
        if (!(parameter instanceof Object[][])) {
            LOG.error("registerOids - no OID table given");
            return ERROR_PARAMETERS;
        }
        synchronized (m_registeredOids) {
            for (Object[] row : (Object[][]) parameter) {
                if (row.length < 3 || !(row[NAME] instanceof String) || !(row[OID] instanceof String)
                        || !(row[TYPE] instanceof Number)) {
                    LOG.error("registerOids - bad OID row");
                    return ERROR_PARAMETERS;
                }
                if (isRegister) {
                    m_registeredOids.put((String) row[NAME], row);
                } else {
                    Object[] registered = m_registeredOids.get(row[NAME]);
                    if (registered != null && registered[OID].equals(row[OID])) {
                        m_registeredOids.remove(row[NAME]);
                    }
                }
            }
        }
        return 0;
    }

    private int startTrapSession(DataObject dataObject) {
        synchronized (m_trapLock) {
            if (m_trapSession != null) {
                closeTrapSession();
            }
            SnmpTrapSession session;
            if (ConnectionInfoObject.getSnmpv3UsmUserEntry() != null) {
                session = new Snmpv3TrapSession(this);
            } else {
                session = new Snmpv1TrapSession(this);
            }
            int status = session.startSession(dataObject);
            if (status == 0) {
                m_trapSession = session;
            } else {
                cleanEnvironment(session);
            }
            return status;
        }
    }

    private int closeTrapSession() {
        synchronized (m_trapLock) {
            if (m_trapSession == null) {
                LOG.warn("closeTrapSession - no trap session");
                return 0;
            }
            int status = m_trapSession.closeSession(ConnectionInfo.getDeviceIpAddress(),
                    ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry());
            if (status != 0) {
                cleanEnvironment(m_trapSession);
            }
            m_trapSession = null;
            return status;
        }
    }

    private static void cleanEnvironment(SnmpTrapSession session) {
        try {
            session.cleanEnvironment();
        } catch (IOException e) {
            LOG.error("cleanEnvironment - trap session not cleaned", e);
        }
    }
}
