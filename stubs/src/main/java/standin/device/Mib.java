/*
 * Stand-in for a radio-network device that is not rebuilt, part of the device stand-in:
 * the values its SNMP agent answers. They come from a plain text MIB file and from the SETs made
 * while it runs (kept in memory, never written back).
 */
package standin.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * The device's managed objects, in OID order.
 * <p>
 * MIB file format, one object a line: {@code OID TYPE VALUE}, separated by blanks; the value is the
 * rest of the line (may be empty or hold blanks). Lines starting with '#' and blank lines are
 * skipped. OIDs are dotted, with or without a leading dot. Types: INTEGER, STRING (text), HEX
 * (octet string as hex bytes, blanks or ':' allowed between them), OID, IPADDRESS, COUNTER32,
 * GAUGE32, TIMETICKS, COUNTER64, ROWSTATUS (an INTEGER following the RowStatus rules).
 * <p>
 * A line whose OID ends in ".*" declares a table column instead of one instance: its type, and
 * its value for rows created by a SET. The columns declared under one table entry OID make up
 * the table. With a ROWSTATUS column, rows are created by createAndGo(4)/createAndWait(5) and
 * removed by destroy(6); without one, a SET of a new instance creates the row. sysUpTime.0 answers
 * the time since the stand-in started. {@code ${name}} in a line stands for the device setting of that name.
 */
final class Mib {

    private static final OID SYS_UP_TIME = SnmpConstants.sysUpTime;
    private static final Pattern SETTING = Pattern.compile("\\$\\{([^}]+)\\}");

    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    private static final int DESTROY = 6;

    private final TreeMap<OID, Variable> m_values = new TreeMap<>();
    /** Declared table columns and the value of each in a new row. */
    private final TreeMap<OID, Variable> m_columns = new TreeMap<>();
    private final Set<OID> m_rowStatusColumns = new HashSet<>();
    private final long m_startMillis = System.currentTimeMillis();

    private Mib() {
    }

    /**
     * Reads a MIB file.
     *
     * @param file the MIB file
     * @param settings the device settings that {@code ${name}} in a line stands for
     * @return the objects it holds
     * @throws IOException when the file cannot be read or a line is wrong
     */
    static Mib load(File file, Properties settings) throws IOException {
        Mib mib = new Mib();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
             BufferedReader lines = new BufferedReader(reader)) {
            String line;
            int number = 0;
            while ((line = lines.readLine()) != null) {
                number++;
                try {
                    mib.addLine(line, settings);
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + number + ": " + e.getMessage(), e);
                }
            }
        }
        return mib;
    }

    private static String withSettings(String line, Properties settings) {
        Matcher setting = SETTING.matcher(line);
        StringBuffer text = new StringBuffer();
        while (setting.find()) {
            String value = settings.getProperty(setting.group(1));
            if (value == null) {
                throw new IllegalArgumentException("no setting " + setting.group(1));
            }
            setting.appendReplacement(text, Matcher.quoteReplacement(value.trim()));
        }
        return setting.appendTail(text).toString();
    }

    private void addLine(String line, Properties settings) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
            return;
        }
        text = withSettings(text, settings);
        String[] parts = text.split("\\s+", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException("expected: OID TYPE VALUE");
        }
        String type = parts[1].toUpperCase();
        Variable value = parseValue(type, parts.length > 2 ? parts[2].trim() : "");
        if (parts[0].endsWith(".*")) {
            OID column = parseOid(parts[0].substring(0, parts[0].length() - 2));
            m_columns.put(column, value);
            if ("ROWSTATUS".equals(type)) {
                m_rowStatusColumns.add(column);
            }
        } else {
            m_values.put(parseOid(parts[0]), value);
        }
    }

    /**
     * @param text a dotted OID, with or without a leading dot
     * @return the OID
     * @throws IllegalArgumentException when the OID cannot be BER encoded
     */
    static OID parseOid(String text) {
        OID oid = new OID(text.startsWith(".") ? text.substring(1) : text);
        if (!oid.isValid()) {
            throw new IllegalArgumentException("invalid OID " + text);
        }
        return oid;
    }

    private static Variable parseValue(String type, String text) {
        switch (type) {
            case "INTEGER":
            case "ROWSTATUS":
                return new Integer32(text.isEmpty() ? 0 : Integer.parseInt(text));
            case "STRING":
                return new OctetString(text.getBytes(StandardCharsets.UTF_8));
            case "HEX":
                return new OctetString(parseHex(text));
            case "OID":
                return text.isEmpty() ? new OID("0.0") : parseOid(text);
            case "IPADDRESS":
                return new IpAddress(text.isEmpty() ? "0.0.0.0" : text);
            case "COUNTER32":
                return new Counter32(text.isEmpty() ? 0 : Long.parseLong(text));
            case "GAUGE32":
                return new Gauge32(text.isEmpty() ? 0 : Long.parseLong(text));
            case "TIMETICKS":
                return new TimeTicks(text.isEmpty() ? 0 : Long.parseLong(text));
            case "COUNTER64":
                return new Counter64(text.isEmpty() ? 0 : Long.parseLong(text));
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    private static byte[] parseHex(String text) {
        String digits = text.replaceAll("[\\s:]", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + text);
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * @param oid an instance OID
     * @return its value, or null when there is no such instance
     */
    synchronized Variable get(OID oid) {
        Variable value = m_values.get(oid);
        return value == null ? null : live(oid, value);
    }

    /**
     * @param oid any OID
     * @return the first instance after it in OID order with its value, or null at the end
     */
    synchronized VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> next = m_values.higherEntry(oid);
        return next == null ? null : new VariableBinding(next.getKey(), live(next.getKey(), next.getValue()));
    }

    /**
     * @param oid an OID
     * @return whether some instance or declared column lies under the parent of the OID, so that
     *         a missing value is a missing instance rather than an unknown object
     */
    synchronized boolean isKnownObject(OID oid) {
        if (oid.size() < 2) {
            return false;
        }
        OID parent = parent(oid);
        OID after = m_values.ceilingKey(parent);
        return (after != null && after.startsWith(parent)) || columnOf(oid) != null;
    }

    /** @return the time since the start, in hundredths of a second */
    long getUpTime() {
        return (System.currentTimeMillis() - m_startMillis) / 10;
    }

    private Variable live(OID oid, Variable value) {
        return SYS_UP_TIME.equals(oid) ? new TimeTicks(getUpTime()) : value;
    }

    /**
     * Checks a SET and, when every binding is acceptable, applies all of it.
     *
     * @param bindings the bindings to set, in PDU order
     * @param positions the position (1-based) of each binding in the PDU, for the error index
     * @param changed receives the bindings whose value was created or changed
     * @return {error status, error index}; {0, 0} when applied
     */
    synchronized int[] set(List<VariableBinding> bindings, List<Integer> positions, List<VariableBinding> changed) {
        Map<OID, Integer> rowActions = new LinkedHashMap<>();
        Set<OID> newRows = new LinkedHashSet<>();
        for (int i = 0; i < bindings.size(); i++) {
            VariableBinding binding = bindings.get(i);
            int position = positions.get(i);
            OID oid = binding.getOid();
            OID column = columnOf(oid);
            Variable current = m_values.get(oid);
            Variable template = current != null ? current : column != null ? m_columns.get(column) : null;
            if (template == null) {
                return new int[] {PDU.noCreation, position};
            }
            if (template.getSyntax() != binding.getVariable().getSyntax()) {
                return new int[] {PDU.wrongType, position};
            }
            if (column != null && m_rowStatusColumns.contains(column)) {
                int action = binding.getVariable().toInt();
                if (action == ACTIVE || action == NOT_IN_SERVICE) {
                    if (current == null) {
                        return new int[] {PDU.inconsistentValue, position};
                    }
                } else if (action == CREATE_AND_GO || action == CREATE_AND_WAIT) {
                    if (current != null) {
                        return new int[] {PDU.inconsistentValue, position};
                    }
                    newRows.add(oid);
                } else if (action != DESTROY) {
                    return new int[] {PDU.wrongValue, position};
                }
                rowActions.put(oid, action);
            }
        }
        for (int i = 0; i < bindings.size(); i++) {
            OID oid = bindings.get(i).getOid();
            OID column = columnOf(oid);
            if (column == null || m_values.containsKey(oid) || m_rowStatusColumns.contains(column)) {
                continue;
            }
            OID index = indexOf(column, oid);
            OID rowStatus = rowStatusColumnOf(parent(column));
            if (rowStatus == null) {
                newRows.add(oid);
            } else if (!m_values.containsKey(instance(rowStatus, index)) && !newRows.contains(instance(rowStatus, index))) {
                return new int[] {PDU.inconsistentName, positions.get(i)};
            }
        }
        for (OID oid : newRows) {
            OID column = columnOf(oid);
            createRow(parent(column), indexOf(column, oid));
        }
        List<OID> destroyed = new ArrayList<>();
        for (VariableBinding binding : bindings) {
            OID oid = binding.getOid();
            Variable value = binding.getVariable();
            Integer action = rowActions.get(oid);
            if (action != null) {
                if (action == DESTROY) {
                    destroyed.add(oid);
                    continue;
                }
                value = new Integer32(action == CREATE_AND_GO ? ACTIVE : action == CREATE_AND_WAIT ? NOT_IN_SERVICE : action);
            }
            Variable old = m_values.put(oid, value);
            if (!value.equals(old) || newRows.contains(oid)) {
                changed.add(new VariableBinding(oid, value));
            }
        }
        for (OID oid : destroyed) {
            OID column = columnOf(oid);
            destroyRow(parent(column), indexOf(column, oid));
        }
        return new int[] {0, 0};
    }

    /**
     * Removes the instances of one row of a table.
     *
     * @param entry OID of the table entry (the columns' parent)
     * @param index the row's index
     */
    synchronized void destroyRow(OID entry, OID index) {
        for (OID column : columnsOf(entry)) {
            m_values.remove(instance(column, index));
        }
    }

    /**
     * @param column a column OID
     * @param index a row index
     * @return the value of that cell, or null
     */
    synchronized Variable getCell(OID column, OID index) {
        return m_values.get(instance(column, index));
    }

    private void createRow(OID entry, OID index) {
        for (OID column : columnsOf(entry)) {
            OID oid = instance(column, index);
            if (!m_values.containsKey(oid)) {
                m_values.put(oid, m_columns.get(column));
            }
        }
    }

    private List<OID> columnsOf(OID entry) {
        List<OID> columns = new ArrayList<>();
        for (OID column : m_columns.tailMap(entry, false).keySet()) {
            if (!column.startsWith(entry)) {
                break;
            }
            if (column.size() == entry.size() + 1) {
                columns.add(column);
            }
        }
        return columns;
    }

    private OID rowStatusColumnOf(OID entry) {
        for (OID column : columnsOf(entry)) {
            if (m_rowStatusColumns.contains(column)) {
                return column;
            }
        }
        return null;
    }

    private OID columnOf(OID oid) {
        for (int size = oid.size() - 1; size > 0; size--) {
            OID prefix = new OID(oid.getValue(), 0, size);
            if (m_columns.containsKey(prefix)) {
                return prefix;
            }
        }
        return null;
    }

    private static OID parent(OID oid) {
        return new OID(oid.getValue(), 0, oid.size() - 1);
    }

    private static OID indexOf(OID column, OID oid) {
        return new OID(oid.getValue(), column.size(), oid.size() - column.size());
    }

    private static OID instance(OID column, OID index) {
        return new OID(column).append(index);
    }
}
