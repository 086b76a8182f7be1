/*
 * Stand-in for a radio-network device that is not rebuilt, part of the device stand-in:
 * the SNMPv3 user table of its agent (usmUserTable and usmUserSpinLock of RFC 3414), kept in step
 * with the users its USM accepts. Users are created by cloning, re-keyed by KeyChange and removed
 * through usmUserStatus, so a changed passphrase is the one the agent then requires.
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.PDU;
import org.snmp4j.security.AuthenticationProtocol;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * usmUserTable (1.3.6.1.6.3.15.1.2.2.1) and usmUserSpinLock (1.3.6.1.6.3.15.1.2.1.0) over the
 * agent's USM. A SET is first checked on a copy of the rows ({@link #check}) and only then made
 * current ({@link #commit}).
 */
final class UsmUserTable {

    /** usmUserSpinLock.0 */
    static final OID SPIN_LOCK = new OID("1.3.6.1.6.3.15.1.2.1.0");
    /** usmUserEntry */
    static final OID ENTRY = new OID("1.3.6.1.6.3.15.1.2.2.1");

    private static final OID NO_AUTH = new OID("1.3.6.1.6.3.10.1.1.1");
    private static final OID NO_PRIV = new OID("1.3.6.1.6.3.10.1.2.1");
    private static final OID ZERO_DOT_ZERO = new OID("0.0");

    private static final int SECURITY_NAME = 3;
    private static final int CLONE_FROM = 4;
    private static final int AUTH_PROTOCOL = 5;
    private static final int AUTH_KEY_CHANGE = 6;
    private static final int OWN_AUTH_KEY_CHANGE = 7;
    private static final int PRIV_PROTOCOL = 8;
    private static final int PRIV_KEY_CHANGE = 9;
    private static final int OWN_PRIV_KEY_CHANGE = 10;
    private static final int PUBLIC = 11;
    private static final int STORAGE_TYPE = 12;
    private static final int STATUS = 13;

    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int NOT_READY = 3;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    private static final int DESTROY = 6;
    private static final int NON_VOLATILE = 3;

    private final USM m_usm;
    private final SecurityProtocols m_protocols;
    private TreeMap<OID, Row> m_rows = new TreeMap<>();
    private int m_spinLock;
    private TreeMap<OID, Row> m_pendingRows;
    private int m_pendingSpinLock;

    /** One conceptual row: a user known to one engine. */
    private static final class Row implements Cloneable {
        private OctetString m_engineId;
        private OctetString m_name;
        private OID m_authProtocol = NO_AUTH;
        private OID m_privProtocol = NO_PRIV;
        private byte[] m_authKey = new byte[0];
        private byte[] m_privKey = new byte[0];
        private OctetString m_public = new OctetString();
        private int m_storageType = NON_VOLATILE;
        private int m_status;
        private boolean m_cloned;

        @Override
        protected Row clone() {
            try {
                return (Row) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * @param usm the agent's USM, whose users this table adds and removes
     * @param protocols the security protocols it knows
     */
    UsmUserTable(USM usm, SecurityProtocols protocols) {
        m_usm = usm;
        m_protocols = protocols;
    }

    /**
     * @param name a protocol name of the settings (MD5, SHA; DES, 3DES, AES, AES128, AES192, AES256)
     * @return its OID
     */
    static OID protocolId(String name) {
        switch (name.toUpperCase()) {
            case "MD5":
                return AuthMD5.ID;
            case "SHA":
                return AuthSHA.ID;
            case "DES":
                return PrivDES.ID;
            case "3DES":
                return Priv3DES.ID;
            case "AES":
            case "AES128":
                return PrivAES128.ID;
            case "AES192":
                return PrivAES192.ID;
            case "AES256":
                return PrivAES256.ID;
            default:
                throw new IllegalArgumentException("Unknown SNMPv3 protocol " + name);
        }
    }

    /** Removes every user. */
    synchronized void clear() {
        m_rows = new TreeMap<>();
        m_pendingRows = null;
        updateUsm();
    }

    /**
     * Adds an active user of the local engine, with keys made from its passphrases.
     *
     * @param name user name
     * @param authProtocol authentication protocol
     * @param authPassphrase authentication passphrase
     * @param privProtocol privacy protocol
     * @param privPassphrase privacy passphrase
     */
    synchronized void addUser(String name, OID authProtocol, String authPassphrase, OID privProtocol, String privPassphrase) {
        byte[] engineId = m_usm.getLocalEngineID().getValue();
        Row row = new Row();
        row.m_engineId = new OctetString(engineId);
        row.m_name = new OctetString(name);
        row.m_authProtocol = authProtocol;
        row.m_privProtocol = privProtocol;
        row.m_authKey = m_protocols.passwordToKey(authProtocol, new OctetString(authPassphrase), engineId);
        row.m_privKey = m_protocols.passwordToKey(privProtocol, authProtocol, new OctetString(privPassphrase), engineId);
        row.m_status = ACTIVE;
        row.m_cloned = true;
        m_rows.put(index(row.m_engineId, row.m_name), row);
        updateUsm();
    }

    /**
     * @param engineId engine ID
     * @param name user name
     * @return the security level the user is set up for (noAuthNoPriv 1, authNoPriv 2, authPriv 3),
     *         0 when the user is not active
     */
    synchronized int getSecurityLevel(OctetString engineId, OctetString name) {
        Row row = m_rows.get(index(engineId, name));
        if (row == null || row.m_status != ACTIVE) {
            return 0;
        }
        return levelOf(row);
    }

    private static int levelOf(Row row) {
        if (NO_AUTH.equals(row.m_authProtocol)) {
            return SecurityLevel.NOAUTH_NOPRIV;
        }
        return NO_PRIV.equals(row.m_privProtocol) ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV;
    }

    /**
     * @param oid an OID
     * @return whether it lies in this table
     */
    static boolean owns(OID oid) {
        return oid.startsWith(ENTRY) || oid.startsWith(SPIN_LOCK);
    }

    /**
     * @param oid an instance OID of this table
     * @return its value, or null
     */
    synchronized Variable get(OID oid) {
        return values().get(oid);
    }

    /**
     * @param oid any OID
     * @return the first instance of this table after it, or null
     */
    synchronized VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> next = values().higherEntry(oid);
        return next == null ? null : new VariableBinding(next.getKey(), next.getValue());
    }

    private TreeMap<OID, Variable> values() {
        TreeMap<OID, Variable> values = new TreeMap<>();
        values.put(SPIN_LOCK, new Integer32(m_spinLock));
        for (Map.Entry<OID, Row> entry : m_rows.entrySet()) {
            Row row = entry.getValue();
            OID index = entry.getKey();
            values.put(cell(SECURITY_NAME, index), row.m_name);
            values.put(cell(CLONE_FROM, index), ZERO_DOT_ZERO);
            values.put(cell(AUTH_PROTOCOL, index), row.m_authProtocol);
            values.put(cell(AUTH_KEY_CHANGE, index), new OctetString());
            values.put(cell(OWN_AUTH_KEY_CHANGE, index), new OctetString());
            values.put(cell(PRIV_PROTOCOL, index), row.m_privProtocol);
            values.put(cell(PRIV_KEY_CHANGE, index), new OctetString());
            values.put(cell(OWN_PRIV_KEY_CHANGE, index), new OctetString());
            values.put(cell(PUBLIC, index), row.m_public);
            values.put(cell(STORAGE_TYPE, index), new Integer32(row.m_storageType));
            values.put(cell(STATUS, index), new Integer32(row.m_status));
        }
        return values;
    }

    /**
     * Checks the bindings of a SET that fall in this table on a copy of the rows.
     *
     * @param bindings the bindings of this table, in PDU order
     * @param positions their positions (1-based) in the PDU
     * @return {error status, error index}; {0, 0} when {@link #commit} may apply them
     */
    synchronized int[] check(List<VariableBinding> bindings, List<Integer> positions) {
        TreeMap<OID, Row> rows = new TreeMap<>();
        for (Map.Entry<OID, Row> entry : m_rows.entrySet()) {
            rows.put(entry.getKey(), entry.getValue().clone());
        }
        int spinLock = m_spinLock;
        List<OID> destroyed = new ArrayList<>();
        // First the row status: rows created in this PDU take the other columns.
        for (int i = 0; i < bindings.size(); i++) {
            VariableBinding binding = bindings.get(i);
            OID oid = binding.getOid();
            OID index = rowIndex(oid);
            if (index == null || oid.get(ENTRY.size()) != STATUS) {
                continue;
            }
            if (!(binding.getVariable() instanceof Integer32)) {
                return new int[] {PDU.wrongType, positions.get(i)};
            }
            OctetString[] keys = parseIndex(index);
            if (keys == null) {
                return new int[] {PDU.noCreation, positions.get(i)};
            }
            Row row = rows.get(index);
            int action = binding.getVariable().toInt();
            if (action == CREATE_AND_GO || action == CREATE_AND_WAIT) {
                if (row != null) {
                    return new int[] {PDU.inconsistentValue, positions.get(i)};
                }
                row = new Row();
                row.m_engineId = keys[0];
                row.m_name = keys[1];
                row.m_status = action;
                rows.put(index, row);
            } else if (action == ACTIVE || action == NOT_IN_SERVICE) {
                if (row == null) {
                    return new int[] {PDU.inconsistentValue, positions.get(i)};
                }
                row.m_status = action;
            } else if (action == DESTROY) {
                destroyed.add(index);
            } else {
                return new int[] {PDU.wrongValue, positions.get(i)};
            }
        }
        for (int i = 0; i < bindings.size(); i++) {
            int error = apply(rows, bindings.get(i));
            if (error == PDU.noError && SPIN_LOCK.equals(bindings.get(i).getOid())) {
                Variable value = bindings.get(i).getVariable();
                if (!(value instanceof Integer32)) {
                    error = PDU.wrongType;
                } else if (value.toInt() != spinLock) {
                    error = PDU.inconsistentValue;
                } else {
                    spinLock = spinLock == Integer.MAX_VALUE ? 0 : spinLock + 1;
                }
            }
            if (error != PDU.noError) {
                return new int[] {error, positions.get(i)};
            }
        }
        for (OID index : destroyed) {
            rows.remove(index);
        }
        for (Map.Entry<OID, Row> entry : rows.entrySet()) {
            Row row = entry.getValue();
            if (row.m_status == CREATE_AND_GO) {
                row.m_status = ACTIVE;
            } else if (row.m_status == CREATE_AND_WAIT) {
                row.m_status = row.m_cloned || NO_AUTH.equals(row.m_authProtocol) ? NOT_IN_SERVICE : NOT_READY;
            }
            if (row.m_status == ACTIVE && !row.m_cloned && !NO_AUTH.equals(row.m_authProtocol)) {
                return new int[] {PDU.inconsistentValue, positionOfRow(bindings, positions, entry.getKey())};
            }
        }
        m_pendingRows = rows;
        m_pendingSpinLock = spinLock;
        return new int[] {PDU.noError, 0};
    }

    private static int positionOfRow(List<VariableBinding> bindings, List<Integer> positions, OID index) {
        for (int i = 0; i < bindings.size(); i++) {
            if (index.equals(rowIndex(bindings.get(i).getOid()))) {
                return positions.get(i);
            }
        }
        return positions.get(0);
    }

    private int apply(TreeMap<OID, Row> rows, VariableBinding binding) {
        OID oid = binding.getOid();
        if (SPIN_LOCK.equals(oid)) {
            return PDU.noError;
        }
        OID index = rowIndex(oid);
        if (index == null) {
            return PDU.noCreation;
        }
        int column = oid.get(ENTRY.size());
        if (column == STATUS) {
            return PDU.noError;
        }
        if (column < SECURITY_NAME || column > STATUS) {
            return PDU.noCreation;
        }
        Row row = rows.get(index);
        if (row == null) {
            return PDU.inconsistentName;
        }
        Variable value = binding.getVariable();
        switch (column) {
            case CLONE_FROM:
                return cloneFrom(rows, row, value);
            case AUTH_PROTOCOL:
                return setProtocol(row, value, true);
            case PRIV_PROTOCOL:
                return setProtocol(row, value, false);
            case AUTH_KEY_CHANGE:
            case OWN_AUTH_KEY_CHANGE:
                return changeKey(row, value, true);
            case PRIV_KEY_CHANGE:
            case OWN_PRIV_KEY_CHANGE:
                return changeKey(row, value, false);
            case PUBLIC:
                if (!(value instanceof OctetString)) {
                    return PDU.wrongType;
                }
                row.m_public = (OctetString) value;
                return PDU.noError;
            case STORAGE_TYPE:
                if (!(value instanceof Integer32)) {
                    return PDU.wrongType;
                }
                row.m_storageType = value.toInt();
                return PDU.noError;
            default:
                return PDU.notWritable;
        }
    }

    private int cloneFrom(TreeMap<OID, Row> rows, Row row, Variable value) {
        if (!(value instanceof OID)) {
            return PDU.wrongType;
        }
        if (row.m_cloned) {
            return PDU.noError;
        }
        OID index = rowIndex((OID) value);
        Row from = (index == null) ? null : rows.get(index);
        if (from == null || from.m_status != ACTIVE) {
            return PDU.inconsistentName;
        }
        row.m_authProtocol = from.m_authProtocol;
        row.m_privProtocol = from.m_privProtocol;
        row.m_authKey = from.m_authKey.clone();
        row.m_privKey = from.m_privKey.clone();
        row.m_cloned = true;
        return PDU.noError;
    }

    private static int setProtocol(Row row, Variable value, boolean authentication) {
        if (!(value instanceof OID)) {
            return PDU.wrongType;
        }
        OID current = authentication ? row.m_authProtocol : row.m_privProtocol;
        if (current.equals(value)) {
            return PDU.noError;
        }
        // RFC 3414: a protocol can only be turned off.
        if (authentication && NO_AUTH.equals(value)) {
            if (!NO_PRIV.equals(row.m_privProtocol)) {
                return PDU.inconsistentValue;
            }
            row.m_authProtocol = NO_AUTH;
            row.m_authKey = new byte[0];
            return PDU.noError;
        }
        if (!authentication && NO_PRIV.equals(value)) {
            row.m_privProtocol = NO_PRIV;
            row.m_privKey = new byte[0];
            return PDU.noError;
        }
        return PDU.wrongValue;
    }

    /** Applies a KeyChange value (RFC 3414 section 5) to the row's authentication or privacy key. */
    private int changeKey(Row row, Variable value, boolean authentication) {
        if (!(value instanceof OctetString)) {
            return PDU.wrongType;
        }
        AuthenticationProtocol hash = m_protocols.getAuthenticationProtocol(row.m_authProtocol);
        byte[] oldKey = authentication ? row.m_authKey : row.m_privKey;
        byte[] keyChange = ((OctetString) value).getValue();
        if (hash == null || oldKey.length == 0) {
            return PDU.inconsistentValue;
        }
        if (keyChange.length != 2 * oldKey.length) {
            return PDU.wrongLength;
        }
        int length = oldKey.length;
        byte[] random = Arrays.copyOfRange(keyChange, 0, length);
        byte[] delta = Arrays.copyOfRange(keyChange, length, keyChange.length);
        byte[] newKey = new byte[length];
        byte[] temp = oldKey;
        int digest = hash.getDigestLength();
        for (int done = 0; done < length; done += digest) {
            byte[] input = new byte[temp.length + random.length];
            System.arraycopy(temp, 0, input, 0, temp.length);
            System.arraycopy(random, 0, input, temp.length, random.length);
            temp = hash.hash(input);
            for (int i = 0; i < digest && done + i < length; i++) {
                newKey[done + i] = (byte) (temp[i] ^ delta[done + i]);
            }
        }
        if (authentication) {
            row.m_authKey = newKey;
        } else {
            row.m_privKey = newKey;
        }
        return PDU.noError;
    }

    /**
     * Makes the rows checked by the last successful {@link #check} current, and the USM accept
     * exactly the active users among them.
     */
    synchronized void commit() {
        if (m_pendingRows != null) {
            m_rows = m_pendingRows;
            m_spinLock = m_pendingSpinLock;
            m_pendingRows = null;
            updateUsm();
        }
    }

    private void updateUsm() {
        m_usm.removeAllUsers();
        for (Row row : m_rows.values()) {
            if (row.m_status == ACTIVE) {
                boolean auth = !NO_AUTH.equals(row.m_authProtocol);
                boolean priv = auth && !NO_PRIV.equals(row.m_privProtocol);
                m_usm.addLocalizedUser(row.m_engineId.getValue(), row.m_name,
                        auth ? row.m_authProtocol : null, auth ? row.m_authKey : null,
                        priv ? row.m_privProtocol : null, priv ? row.m_privKey : null);
            }
        }
    }

    private static OID cell(int column, OID index) {
        return new OID(ENTRY).append(column).append(index);
    }

    /** @return the row index of a cell's OID (after the column), or null when the OID is no cell of the table */
    private static OID rowIndex(OID oid) {
        if (!oid.startsWith(ENTRY) || oid.size() <= ENTRY.size() + 1) {
            return null;
        }
        return new OID(oid.getValue(), ENTRY.size() + 1, oid.size() - ENTRY.size() - 1);
    }

    private static OID index(OctetString engineId, OctetString name) {
        return new OID().append(engineId.toSubIndex(false)).append(name.toSubIndex(false));
    }

    /** @return {engine ID, user name} of a row index, or null when it is malformed */
    private static OctetString[] parseIndex(OID index) {
        int[] arcs = index.getValue();
        int position = 0;
        OctetString[] keys = new OctetString[2];
        for (int k = 0; k < 2; k++) {
            if (position >= arcs.length) {
                return null;
            }
            int length = arcs[position++];
            if (length < 0 || position + length > arcs.length || length > 32) {
                return null;
            }
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                if (arcs[position + i] < 0 || arcs[position + i] > 255) {
                    return null;
                }
                bytes[i] = (byte) arcs[position + i];
            }
            position += length;
            keys[k] = new OctetString(bytes);
        }
        return position == arcs.length ? keys : null;
    }
}
