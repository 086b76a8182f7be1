package css.core.appservices.das;

import css.core.util.CssLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * SnmpData holds one value to write to the device: the SNMP view it belongs
 * to, the owner of the data ("A" agent, "M" manager), the OID of its field,
 * the instance of the field, its value and syntax. The values are kept, in
 * the order they were made (row by row for tables), until
 * {@link #clearInstances()}.
 */
public class SnmpData {

    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpData.class);

    /** Owner that stands for the data of all owners. */
    private static final String AGENT_AND_MANAGER = "Agent and Manager";

    private static final List<SnmpData> c_instances = new ArrayList<SnmpData>();

    private final String m_viewName;
    private final String m_dataOwner;
    private final String m_baseOid;
    private final String m_instanceId;
    private final String m_fieldName;
    private final String m_fieldValue;
    private final int m_syntax;
    private final boolean m_isTable;

    /**
     * Makes a value to write and keeps it.
     *
     * @param viewName name of the SNMP view of the field
     * @param dataOwner owner of the data ("A" or "M")
     * @param baseOid OID of the field
     * @param instanceId instance of the field appended to its OID ("0", "3",
     *            "1.2"), null when the OID is used as it is
     * @param fieldName name of the field
     * @param fieldValue value to write
     * @param syntax SNMP syntax of the value
     * @param isTable whether the field is a cell of a table
     */
    public SnmpData(String viewName, String dataOwner, String baseOid, String instanceId, String fieldName,
            String fieldValue, int syntax, boolean isTable) {
        m_viewName = viewName;
        m_dataOwner = dataOwner;
        m_baseOid = baseOid;
        m_instanceId = instanceId;
        m_fieldName = fieldName;
        m_fieldValue = fieldValue;
        m_syntax = syntax;
        m_isTable = isTable;
        synchronized (c_instances) {
            c_instances.add(this);
        }
        LOG.trace("SnmpData - " + m_fieldName + " = " + m_fieldValue + " at " + getOidInstance());
    }

    /**
     * Drops all values kept.
     */
    public static void clearInstances() {
        synchronized (c_instances) {
            c_instances.clear();
        }
    }

    /**
     * @param viewName name of an SNMP view
     * @param owner owner of the data, "Agent and Manager" for all
     * @return the OIDs with their instances of the values of the view and
     *         owner, in their order; null when there is none
     */
    public static Vector<Object> getOidInstanceList(String viewName, String owner) {
        Vector<Object> list = new Vector<Object>();
        for (SnmpData data : select(viewName, owner)) {
            list.add(data.getOidInstance());
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * @param viewName name of an SNMP view
     * @param owner owner of the data, "Agent and Manager" for all
     * @return the values of the view and owner, in the order of
     *         {@link #getOidInstanceList}; null when there is none
     */
    public static Vector<Object> getValueList(String viewName, String owner) {
        Vector<Object> list = new Vector<Object>();
        for (SnmpData data : select(viewName, owner)) {
            list.add(data.m_fieldValue);
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * @param viewName name of an SNMP view
     * @param owner owner of the data, "Agent and Manager" for all
     * @return the syntaxes (Byte) of the values of the view and owner, in the
     *         order of {@link #getOidInstanceList}; null when there is none
     */
    public static Vector<Object> getSyntaxList(String viewName, String owner) {
        Vector<Object> list = new Vector<Object>();
        for (SnmpData data : select(viewName, owner)) {
            list.add(Byte.valueOf((byte) data.m_syntax));
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * @param viewName name of an SNMP view
     * @return whether the values kept for the view are cells of a table
     */
    public static boolean isTable(String viewName) {
        synchronized (c_instances) {
            for (SnmpData data : c_instances) {
                if (data.m_viewName.equals(viewName)) {
                    return data.m_isTable;
                }
            }
        }
        return false;
    }

    /**
     * Converts an OCTET STRING value in the engine's notation, space-separated
     * hex bytes ("4D 6F 74"), into its bytes.
     *
     * @param octetString the hex bytes
     * @return the bytes, null when a token is not a hex byte
     */
    public static byte[] convertPnmOctetStringToBytes(String octetString) {
        String trimmed = octetString.trim();
        if (trimmed.isEmpty()) {
            return new byte[0];
        }
        String[] tokens = trimmed.split("\\s+");
        byte[] bytes = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            int octet;
            try {
                octet = Integer.parseInt(tokens[i], 16);
            } catch (NumberFormatException e) {
                octet = -1;
            }
            if (octet < 0 || octet > 255) {
                LOG.error("convertPnmOctetStringToBytes - not a hex byte: " + tokens[i]);
                return null;
            }
            bytes[i] = (byte) octet;
        }
        return bytes;
    }

    private String getOidInstance() {
        return (m_instanceId == null) ? m_baseOid : m_baseOid + "." + m_instanceId;
    }

    private static List<SnmpData> select(String viewName, String owner) {
        List<SnmpData> selected = new ArrayList<SnmpData>();
        synchronized (c_instances) {
            for (SnmpData data : c_instances) {
                if (data.m_viewName.equals(viewName)
                        && (AGENT_AND_MANAGER.equalsIgnoreCase(owner) || owner.equalsIgnoreCase(data.m_dataOwner))) {
                    selected.add(data);
                }
            }
        }
        return selected;
    }
}
