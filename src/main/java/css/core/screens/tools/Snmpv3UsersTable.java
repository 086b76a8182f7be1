/*
 * Reads and changes the SNMPv3 users of the connected device through its USM user table, over the
 * connection's own SNMPv3 user. readUsersConfigurationFromDevice fills a row snapshot that the
 * lookups and processRequest depend on, so it must run before a request for rows to be found.
 * processRequest passes the command to execute, which chooses delete, create, in-place update or
 * re-creation, and every device write goes through set, most of them behind the spin lock value
 * read just before. The snapshot is swapped whole under the object's lock, and failures travel as
 * RequestException up to processRequest, which shows them and clears the passphrases.
 */
package css.core.screens.tools;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.InformationScreen;
import css.core.util.Snmpv3Utils;

import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.snmp4j.security.AuthenticationProtocol;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import pnm.util.PnmSnmp;

/**
 * Snmpv3UsersTable reads and changes the SNMPv3 users of the device through
 * its user table (usmUserTable and usmUserSpinLock of RFC 3414), with the
 * SNMPv3 user of the connection (MotoAdmin).
 * <p>
 * A user is created by cloning the row of the connection's user
 * (createAndWait with usmUserCloneFrom), giving it its keys by KeyChange
 * values computed from the connection user's passphrases, lowering its
 * protocols to its security level and activating it. A user whose old
 * passphrases are known keeps its row: its keys are changed by KeyChange
 * values from the old passphrases and its protocols lowered. Otherwise (old
 * passphrases not known, higher security level, other engine ID) the user is
 * created anew and its old row destroyed.
 */
public class Snmpv3UsersTable implements CssConstants {

    private static final CssLogger LOG = CssLogger.getCssLogger(Snmpv3UsersTable.class);

    /** Result of a request that changed nothing on the device. */
    public static final int REQUEST_FAILED = -52;

    /**
     * Command codes, which also index STR_COMMANDS for the error message, so 2 and 3 both read
     * "update" and index 0 is never used.
     */
    private static final int COMMAND_CREATE = 1;
    private static final int COMMAND_UPDATE = 2;
    private static final int COMMAND_UPDATE_WITHOUT_OLD_PASSPHRASE = 3;
    private static final int COMMAND_DELETE = 4;

    /** usmUserSpinLock.0 */
    private static final String USM_USER_SPIN_LOCK = ".1.3.6.1.6.3.15.1.2.1.0";
    /** usmUserEntry */
    private static final String USM_USER_ENTRY = ".1.3.6.1.6.3.15.1.2.2.1";
    /**
     * Column numbers of usmUserEntry from RFC 3414; a cell OID is the entry OID, then the column,
     * then the row index, as column and cell build it.
     */
    private static final int COLUMN_SECURITY_NAME = 3;
    private static final int COLUMN_CLONE_FROM = 4;
    private static final int COLUMN_AUTH_PROTOCOL = 5;
    private static final int COLUMN_AUTH_KEY_CHANGE = 6;
    private static final int COLUMN_PRIV_PROTOCOL = 8;
    private static final int COLUMN_PRIV_KEY_CHANGE = 9;
    private static final int COLUMN_STATUS = 13;

    /**
     * Protocol OIDs that getLevel treats as "none"; lowerProtocols writes them to switch a
     * protocol off.
     */
    private static final String USM_NO_AUTH_PROTOCOL = ".1.3.6.1.6.3.10.1.1.1";
    private static final String USM_NO_PRIV_PROTOCOL = ".1.3.6.1.6.3.10.1.2.1";

    /**
     * RowStatus values of SNMPv2-TC: active, createAndWait and destroy.
     */
    private static final int ROW_STATUS_ACTIVE = 1;
    private static final int ROW_STATUS_CREATE_AND_WAIT = 5;
    private static final int ROW_STATUS_DESTROY = 6;

    /**
     * ASN.1 tags passed to PnmSnmp.snmpSet as the type of each value.
     */
    private static final byte SYNTAX_INTEGER = 2;
    private static final byte SYNTAX_OCTET_STRING = 4;
    private static final byte SYNTAX_OID = 6;

    /** PnmSnmp result at the end of the device's objects. */
    private static final int SNMP_NO_SUCH_NAME = 2;
    /**
     * Result given when a row index read from the device cannot be parsed.
     */
    private static final int SNMP_REQUEST_ERROR = -1;

    private static final String[] STR_COMMANDS = { "", "create", "update", "update", "delete" };

    private final Component m_owner;
    /**
     * Source of the random part of each KeyChange value.
     */
    private final SecureRandom m_random = new SecureRandom();
    /**
     * Snapshot of the last successful read; it is replaced whole, never edited, and read only
     * under this object's lock.
     */
    private List<Row> m_rows = new ArrayList<Row>();

    /** One row of the device's user table: a user of one engine. */
    private static final class Row {
        private byte[] m_engineId;
        private String m_userName;
        private String m_authProtocol;
        private String m_privProtocol;
        /**
         * RowStatus of the row as read.
         */
        private int m_status;

        /**
         * Maps the protocols to a level from 0 to 2: no authentication gives 0 whatever the
         * privacy protocol, authentication without privacy gives 1, both give 2; the number
         * indexes SECURITY_LEVELS.
         */
        private int getLevel() {
            if (USM_NO_AUTH_PROTOCOL.equals(m_authProtocol)) {
                return 0;
            }
            return USM_NO_PRIV_PROTOCOL.equals(m_privProtocol) ? 1 : 2;
        }

        /**
         * The index starts with a dot, so cell can append it directly to a column OID.
         */
        private String getIndex() {
            return index(m_engineId, m_userName);
        }
    }

    /** Thrown when a request cannot go on; carries its result. */
    private static final class RequestException extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * SNMP error of the failed request, or 0 when a check here stopped the request before any
         * SNMP call.
         */
        private final int m_error;

        private RequestException(String message, int error) {
            super(message);
            m_error = error;
        }
    }

    /**
     * @param owner window the error messages are shown over
     */
    public Snmpv3UsersTable(Component owner) {
        m_owner = owner;
    }

    /**
     * Reads the users of the device.
     *
     * @return 0, or the error of the SNMP request that failed
     */
    public int readUsersConfigurationFromDevice() {
        LOG.enter("readUsersConfigurationFromDevice");
        // Walks the three columns side by side with getNext, so each step returns one row's
        // authentication protocol, privacy protocol and status.
        String[] bases = { column(COLUMN_AUTH_PROTOCOL), column(COLUMN_PRIV_PROTOCOL), column(COLUMN_STATUS) };
        // Starts from the bare column OIDs, whose first successors are the cells of the first row.
        Object[] oids = bases.clone();
        List<Row> rows = new ArrayList<Row>();
        int result = 0;
        while (true) {
            Object[] nextOids = new Object[oids.length];
            Object[] values = new Object[oids.length];
            result = PnmSnmp.snmpGetNext(ConnectionInfoObject.getIpAddress(), oids, nextOids, values,
                    System.getProperty("css.snmp.communitystring"), ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                    ConnectionInfoObject.getSnmpv3EngineEntry());
            // Reaching the end of the device's objects ends the walk normally.
            if (result == SNMP_NO_SUCH_NAME) {
                result = 0;
                break;
            }
            // Once any returned OID leaves its column the table is done; result is still 0 then,
            // so that also counts as success.
            if (result != 0 || !isInColumns(bases, nextOids)) {
                break;
            }
            // The status cell's OID minus its column prefix and the dot is the row index, e.g.
            // "2.128.1.2.97.98" for engine ID {0x80, 0x01} and user "ab".
            Row row = parseIndex(((String) nextOids[2]).substring(bases[2].length() + 1));
            if (row == null) {
                LOG.error("readUsersConfigurationFromDevice - bad row index " + nextOids[2]);
                result = SNMP_REQUEST_ERROR;
                break;
            }
            row.m_authProtocol = values[0].toString();
            row.m_privProtocol = values[1].toString();
            row.m_status = ((Number) values[2]).intValue();
            rows.add(row);
            // The OIDs just returned become the next request, moving the walk one row on.
            oids = nextOids;
        }
        // Only a walk that ended without error replaces the snapshot, so a failed read keeps the
        // previous rows.
        if (result == 0) {
            synchronized (this) {
                m_rows = rows;
            }
        }
        LOG.exit("readUsersConfigurationFromDevice", Integer.valueOf(result));
        return result;
    }

    /**
     * @param userName a user name
     * @return the entries of the user read from the device, one an engine ID;
     *         null when it has none
     */
    public synchronized Snmpv3Utils.UsmGetData[] get(String userName) {
        // One entry for each engine ID the user has a row on; the engine ID is cloned, so changes
        // to an entry do not reach the snapshot.
        List<Snmpv3Utils.UsmGetData> entries = new ArrayList<Snmpv3Utils.UsmGetData>();
        for (Row row : m_rows) {
            if (row.m_userName.equals(userName)) {
                Snmpv3Utils.UsmGetData entry = new Snmpv3Utils.UsmGetData();
                entry.byteEngineId = row.m_engineId.clone();
                entry.strSecurityLevel = SECURITY_LEVELS[row.getLevel()];
                entry.nUserStatus = row.m_status;
                entries.add(entry);
            }
        }
        return entries.isEmpty() ? null : entries.toArray(new Snmpv3Utils.UsmGetData[entries.size()]);
    }

    /**
     * @return whether the user MotoZSS is active on the device
     */
    public synchronized boolean isMotoZSSActive() {
        for (Row row : m_rows) {
            // True once any row with that user name is active; rows of the same name on other
            // engine IDs in other states do not matter.
            if (row.m_userName.equals("MotoZSS") && row.m_status == ROW_STATUS_ACTIVE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes a user of the device; shows an error when it fails. The
     * passphrases of the data are cleared.
     *
     * @param command 1 create, 2 update, 3 update without the old
     *            passphrases, 4 delete
     * @param userName the user
     * @param setData engine IDs, passphrases and security levels, old and new
     * @return 0; {@link #REQUEST_FAILED} when nothing was changed; else the
     *         error of the SNMP request that failed after a change
     */
    public int processRequest(int command, String userName, Snmpv3Utils.UsmSetData setData) {
        LOG.enter("processRequest", new Object[] { Integer.valueOf(command), userName });
        int result = 0;
        // One-element array, so execute can report, even when it throws, whether the device was
        // already changed.
        boolean[] isChanged = { false };
        try {
            execute(command, userName, setData, isChanged);
        } catch (RequestException e) {
            LOG.error("processRequest - " + e.getMessage() + " (" + e.m_error + ")");
            // The message names the new engine ID for a create and the old one for every other
            // command.
            String message = "Cannot " + STR_COMMANDS[command] + " "
                    + Snmpv3Utils.getUsernameEngineIdString(userName,
                            command == COMMAND_CREATE ? setData.byteNewEngineId : setData.byteOldEngineId)
                    + ".\n" + e.getMessage();
            new InformationScreen(m_owner).showErrorMessage(Snmpv3Utils.prepareErrorMessage(message, e.m_error,
                    ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry(), true));
            // After a change on the device the error goes back to the caller; with nothing changed
            // REQUEST_FAILED is returned.
            result = isChanged[0] ? e.m_error : REQUEST_FAILED;
        } finally {
            // Runs on success and on failure, so the passphrases of the data do not outlive the
            // request.
            Snmpv3Utils.clearArray(setData.byteOldAuthPassword);
            Snmpv3Utils.clearArray(setData.byteNewAuthPassword);
            Snmpv3Utils.clearArray(setData.byteOldPrivPassword);
            Snmpv3Utils.clearArray(setData.byteNewPrivPassword);
        }
        LOG.exit("processRequest", Integer.valueOf(result));
        return result;
    }

    private void execute(int command, String userName, Snmpv3Utils.UsmSetData setData, boolean[] isChanged)
            throws RequestException {
        Object usm = ConnectionInfoObject.getSnmpv3UsmUserEntry();
        // Every step needs the connection's user entry, both for its passphrases and for the SNMP
        // requests.
        if (usm == null) {
            throw new RequestException("There is no SNMPv3 connection.", 0);
        }
        String connectedUser = PnmSnmp.snmpv3GetUserNameFromUsmUserEntry(usm);
        boolean isConnectedUser = userName.equals(connectedUser);
        // The user's row on the old engine ID, or with a null old engine ID its first row in the
        // snapshot.
        Row current = findRow(userName, setData.byteOldEngineId);
        // An empty new engine ID keeps the user on its old one.
        byte[] newEngineId = isEmpty(setData.byteNewEngineId) ? setData.byteOldEngineId : setData.byteNewEngineId;
        // An unknown level string keeps the current row's level, or with no row takes the highest
        // level.
        int newLevel = levelOf(setData.strNewSecurityLevel, current);

        if (command == COMMAND_DELETE) {
            if (current == null) {
                throw new RequestException("The user is not on the device.", 0);
            }
            // Delete only destroys the row; the check above refuses a user absent from the
            // snapshot.
            setRowStatus(current.getIndex(), ROW_STATUS_DESTROY, "The user was not deleted.");
            return;
        }
        if (command == COMMAND_CREATE) {
            create(userName, newEngineId, newLevel, setData.byteNewAuthPassword, setData.byteNewPrivPassword,
                    isChanged);
            return;
        }
        if (command != COMMAND_UPDATE && command != COMMAND_UPDATE_WITHOUT_OLD_PASSPHRASE) {
            throw new RequestException("Unknown command " + command + ".", 0);
        }
        // old passphrases: the connection's for its own user, else those typed
        byte[] oldAuth = null;
        byte[] oldPriv = null;
        // Command 3 ignores typed old passphrases; for the connection's own user the connection's
        // passphrases then fill any empty old passphrase.
        if (command == COMMAND_UPDATE) {
            oldAuth = setData.byteOldAuthPassword;
            oldPriv = setData.byteOldPrivPassword;
        }
        if (isConnectedUser) {
            oldAuth = isEmpty(oldAuth) ? PnmSnmp.snmpv3GetAuthPassFromUsmUserEntry(usm) : oldAuth;
            oldPriv = isEmpty(oldPriv) ? PnmSnmp.snmpv3GetPrivPassFromUsmUserEntry(usm) : oldPriv;
        }
        // An empty new passphrase keeps the old one, which re-creation and the connection's new
        // parameters then use.
        byte[] newAuth = isEmpty(setData.byteNewAuthPassword) ? oldAuth : setData.byteNewAuthPassword;
        byte[] newPriv = isEmpty(setData.byteNewPrivPassword) ? oldPriv : setData.byteNewPrivPassword;
        boolean isSameRow = current != null && Arrays.equals(newEngineId, current.m_engineId);
        // A key can stay in place only if the new level does not need it, it is not changing, or
        // the old passphrase for its KeyChange is known; e.g. level 1, a new authentication
        // passphrase and an empty old one for another user gives false, and the user is
        // re-created.
        boolean isAuthKnown = newLevel < 1 || isEmpty(setData.byteNewAuthPassword) || !isEmpty(oldAuth);
        boolean isPrivKnown = newLevel < 2 || isEmpty(setData.byteNewPrivPassword) || !isEmpty(oldPriv);
        // In-place update only keeps or lowers the level; a higher level or an unknown old
        // passphrase leads to re-creation.
        if (isSameRow && newLevel <= current.getLevel() && isAuthKnown && isPrivKnown) {
            update(current, newLevel, oldAuth, setData.byteNewAuthPassword, oldPriv, setData.byteNewPrivPassword);
        } else if (isSameRow) {
            if (isConnectedUser) {
                throw new RequestException("The user of the connection cannot be created anew.", 0);
            }
            // Same engine ID means the same row index, so the old row must be destroyed before
            // createAndWait can make it anew; the check runs first so data that cannot make the
            // new user leaves the old row in place.
            checkCreate(newEngineId, newLevel, newAuth, newPriv);
            setRowStatus(current.getIndex(), ROW_STATUS_DESTROY, "The old user was not deleted.");
            // From the destroy on, the device has changed even if the create then fails.
            isChanged[0] = true;
            create(userName, newEngineId, newLevel, newAuth, newPriv, isChanged);
        } else {
            // Another engine ID gives another index, so the new row is made first and the old one
            // destroyed after, and a failed create leaves the old user as it was.
            create(userName, newEngineId, newLevel, newAuth, newPriv, isChanged);
            if (current != null) {
                setRowStatus(current.getIndex(), ROW_STATUS_DESTROY, "The user of the old engine ID was not deleted.");
            }
        }
        if (isConnectedUser) {
            // the connection goes on with the new passphrases
            Object entry = PnmSnmp.snmpv3UpdateConnectionParameters(ConnectionInfoObject.getSnmpv3EngineEntry(),
                    userName, newAuth, newPriv, SECURITY_LEVELS[newLevel]);
            // A null entry leaves the connection's current entry in place.
            if (entry != null) {
                ConnectionInfoObject.setSnmpv3UsmUserEntry(entry);
            }
        }
    }

    /** Creates a user by cloning the connection's user, then sets its keys, level and status. */
    private void create(String userName, byte[] engineId, int level, byte[] auth, byte[] priv, boolean[] isChanged)
            throws RequestException {
        Object usm = ConnectionInfoObject.getSnmpv3UsmUserEntry();
        // The source is the connection user's first row, and its level caps the level of the new
        // user.
        Row source = checkCreate(engineId, level, auth, priv);
        // Row creation is one set with the spin lock: per RFC 3414 it succeeds only if the lock
        // still has the value just read, and usmUserCloneFrom points at the source row's
        // securityName cell, so the device copies the source's protocols and keys into the new
        // row.
        String index = index(engineId, userName);
        set(new String[] { USM_USER_SPIN_LOCK, cell(COLUMN_STATUS, index), cell(COLUMN_CLONE_FROM, index) },
                new byte[] { SYNTAX_INTEGER, SYNTAX_INTEGER, SYNTAX_OID },
                new Object[] { readSpinLock(), Integer.valueOf(ROW_STATUS_CREATE_AND_WAIT),
                    cell(COLUMN_SECURITY_NAME, source.getIndex()) },
                "The user was not made.");
        // From here a failure leaves a row in createAndWait on the device, so the result reports a
        // change.
        isChanged[0] = true;
        List<String> oids = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<Byte> syntaxes = new ArrayList<Byte>();
        // The clone carries the source's protocols, so anything above the new level is switched
        // off.
        lowerProtocols(index, source.getLevel(), level, oids, syntaxes, values);
        if (level >= 1) {
            // The cloned key is the connection user's key localised to the source's engine ID, so
            // the old key comes from the connection's passphrase and that engine ID, while the new
            // key is localised to the new engine ID.
            byte[] oldKey = authKey(source.m_authProtocol, PnmSnmp.snmpv3GetAuthPassFromUsmUserEntry(usm),
                    source.m_engineId);
            addKeyChange(cell(COLUMN_AUTH_KEY_CHANGE, index), source.m_authProtocol, oldKey,
                    authKey(source.m_authProtocol, auth, engineId), oids, syntaxes, values);
        }
        if (level >= 2) {
            byte[] oldKey = privKey(source, PnmSnmp.snmpv3GetPrivPassFromUsmUserEntry(usm), source.m_engineId);
            // The privacy KeyChange also uses the authentication protocol's hash, as RFC 3414
            // defines it.
            addKeyChange(cell(COLUMN_PRIV_KEY_CHANGE, index), source.m_authProtocol, oldKey,
                    privKey(source, priv, engineId), oids, syntaxes, values);
        }
        // Protocol and key settings go in one spin-locked set; with none, the row only needs
        // activating.
        if (!oids.isEmpty()) {
            setWithSpinLock(oids, syntaxes, values, "The keys of the user were not set.");
        }
        // Activation comes last, once the row has its own keys and protocols.
        setRowStatus(index, ROW_STATUS_ACTIVE, "The user was not activated.");
    }

    /** Changes the keys and lowers the protocols of a user in its row. */
    private void update(Row row, int level, byte[] oldAuth, byte[] newAuth, byte[] oldPriv, byte[] newPriv)
            throws RequestException {
        String index = row.getIndex();
        List<String> oids = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<Byte> syntaxes = new ArrayList<Byte>();
        // Protocols can only be lowered here, since execute picks update only for a level not
        // above the row's.
        lowerProtocols(index, row.getLevel(), level, oids, syntaxes, values);
        // A key changes only when a new passphrase is given, with old and new keys both localised
        // to the row's engine ID.
        if (level >= 1 && !isEmpty(newAuth)) {
            addKeyChange(cell(COLUMN_AUTH_KEY_CHANGE, index), row.m_authProtocol,
                    authKey(row.m_authProtocol, oldAuth, row.m_engineId),
                    authKey(row.m_authProtocol, newAuth, row.m_engineId), oids, syntaxes, values);
        }
        if (level >= 2 && !isEmpty(newPriv)) {
            addKeyChange(cell(COLUMN_PRIV_KEY_CHANGE, index), row.m_authProtocol,
                    privKey(row, oldPriv, row.m_engineId), privKey(row, newPriv, row.m_engineId),
                    oids, syntaxes, values);
        }
        // With nothing to lower and no new passphrase, no request is sent.
        if (!oids.isEmpty()) {
            setWithSpinLock(oids, syntaxes, values, "The user was not changed.");
        }
    }

    /** Adds the settings that turn off the protocols above the new level (privacy first). */
    private static void lowerProtocols(String index, int currentLevel, int level, List<String> oids,
            List<Byte> syntaxes, List<Object> values) {
        // Privacy is switched off before authentication in the same request, since RFC 3414 allows
        // no authentication only with no privacy; e.g. going from level 2 to 0 adds both cells,
        // privacy first.
        if (currentLevel >= 2 && level < 2) {
            oids.add(cell(COLUMN_PRIV_PROTOCOL, index));
            syntaxes.add(Byte.valueOf(SYNTAX_OID));
            values.add(USM_NO_PRIV_PROTOCOL);
        }
        if (currentLevel >= 1 && level < 1) {
            oids.add(cell(COLUMN_AUTH_PROTOCOL, index));
            syntaxes.add(Byte.valueOf(SYNTAX_OID));
            values.add(USM_NO_AUTH_PROTOCOL);
        }
    }

    /** Adds a KeyChange value (RFC 3414): a random part and the delta from the old to the new key. */
    private void addKeyChange(String oid, String authProtocol, byte[] oldKey, byte[] newKey, List<String> oids,
            List<Byte> syntaxes, List<Object> values) throws RequestException {
        // authKey and privKey, evaluated as arguments before this runs, have already registered
        // the default protocols, so the hash can be found.
        AuthenticationProtocol hash = SecurityProtocols.getInstance().getAuthenticationProtocol(new OID(authProtocol));
        // changeDelta needs two keys of one length; a missing protocol or key stops the request
        // before anything is sent.
        if (hash == null || oldKey == null || newKey == null || oldKey.length != newKey.length) {
            throw new RequestException("The keys of the user cannot be computed.", 0);
        }
        // The random part is as long as the key, so the value sent is twice the key length.
        byte[] random = new byte[oldKey.length];
        m_random.nextBytes(random);
        // the random part followed by the delta
        byte[] keyChange = hash.changeDelta(oldKey, newKey, random);
        oids.add(oid);
        syntaxes.add(Byte.valueOf(SYNTAX_OCTET_STRING));
        values.add(keyChange);
    }

    private static byte[] authKey(String authProtocol, byte[] passphrase, byte[] engineId) throws RequestException {
        if (isEmpty(passphrase)) {
            throw new RequestException("The authentication passphrase is not known.", 0);
        }
        // Localises the passphrase to the engine ID with the row's authentication protocol.
        return protocols().passwordToKey(new OID(authProtocol), new OctetString(passphrase), engineId);
    }

    private static byte[] privKey(Row row, byte[] passphrase, byte[] engineId) throws RequestException {
        if (isEmpty(passphrase)) {
            throw new RequestException("The encryption passphrase is not known.", 0);
        }
        // The privacy key is derived through the authentication protocol's hash and localised to
        // the engine ID.
        return protocols().passwordToKey(new OID(row.m_privProtocol), new OID(row.m_authProtocol),
                new OctetString(passphrase), engineId);
    }

    private static SecurityProtocols protocols() {
        SecurityProtocols protocols = SecurityProtocols.getInstance();
        // The library's default protocols are added when that authentication protocol is not yet
        // registered.
        if (protocols.getAuthenticationProtocol(new OID(".1.3.6.1.6.3.10.1.1.3")) == null) {
            protocols.addDefaultProtocols();
        }
        return protocols;
    }

    /** @return the row to clone a new user from, once the data to create it is checked */
    private Row checkCreate(byte[] engineId, int level, byte[] auth, byte[] priv) throws RequestException {
        // The clone source is the connection user's first row, whatever its engine ID.
        Row source = findRow(PnmSnmp.snmpv3GetUserNameFromUsmUserEntry(ConnectionInfoObject.getSnmpv3UsmUserEntry()),
                null);
        if (source == null || isEmpty(engineId)) {
            throw new RequestException("The user to clone or the engine ID is not known.", 0);
        }
        // The clone can only keep or lower protocols, so a level above the source's is refused.
        if (level > source.getLevel()) {
            throw new RequestException("The security level is higher than the one of the connection.", 0);
        }
        if (level >= 1 && isEmpty(auth)) {
            throw new RequestException("The new authentication passphrase is missing.", 0);
        }
        if (level >= 2 && isEmpty(priv)) {
            throw new RequestException("The new encryption passphrase is missing.", 0);
        }
        return source;
    }

    private void setRowStatus(String index, int status, String failure) throws RequestException {
        set(new String[] { cell(COLUMN_STATUS, index) }, new byte[] { SYNTAX_INTEGER },
                new Object[] { Integer.valueOf(status) }, failure);
    }

    private void setWithSpinLock(List<String> oids, List<Byte> syntaxes, List<Object> values, String failure)
            throws RequestException {
        // Slot 0 holds the spin lock with the value just read, so the whole set fails if the table
        // was changed in between; the given settings follow in their order.
        String[] allOids = new String[oids.size() + 1];
        byte[] allSyntaxes = new byte[allOids.length];
        Object[] allValues = new Object[allOids.length];
        allOids[0] = USM_USER_SPIN_LOCK;
        allSyntaxes[0] = SYNTAX_INTEGER;
        allValues[0] = readSpinLock();
        for (int i = 0; i < oids.size(); i++) {
            allOids[i + 1] = oids.get(i);
            allSyntaxes[i + 1] = syntaxes.get(i).byteValue();
            allValues[i + 1] = values.get(i);
        }
        set(allOids, allSyntaxes, allValues, failure);
    }

    private static void set(String[] oids, byte[] syntaxes, Object[] values, String failure) throws RequestException {
        // Any nonzero result becomes a RequestException with the failure text and that result as
        // its error.
        int result = PnmSnmp.snmpSet(ConnectionInfoObject.getIpAddress(), oids, syntaxes, values,
                System.getProperty("css.snmp.communitystring"), ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                ConnectionInfoObject.getSnmpv3EngineEntry());
        if (result != 0) {
            throw new RequestException(failure, result);
        }
    }

    private static Integer readSpinLock() throws RequestException {
        Object[] values = new Object[1];
        int result = PnmSnmp.snmpGet(ConnectionInfoObject.getIpAddress(), new Object[] { USM_USER_SPIN_LOCK }, values,
                System.getProperty("css.snmp.communitystring"), ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                ConnectionInfoObject.getSnmpv3EngineEntry());
        // A failed get or a value of another type stops the request; its error is the get result,
        // which is 0 when only the type was wrong.
        if (result != 0 || !(values[0] instanceof Integer)) {
            throw new RequestException("The user table of the device cannot be read.", result);
        }
        return (Integer) values[0];
    }

    /** @return the row of a user with the engine ID, or its first row for a null engine ID */
    private synchronized Row findRow(String userName, byte[] engineId) {
        for (Row row : m_rows) {
            // A null engine ID matches any, so the first row of the user in read order wins.
            if (row.m_userName.equals(userName) && (engineId == null || Arrays.equals(row.m_engineId, engineId))) {
                return row;
            }
        }
        return null;
    }

    private static int levelOf(String securityLevel, Row current) {
        for (int i = 0; i < SECURITY_LEVELS.length; i++) {
            if (SECURITY_LEVELS[i].equals(securityLevel)) {
                return i;
            }
        }
        // E.g. a null level string with no current row gives SECURITY_LEVELS.length - 1.
        return (current != null) ? current.getLevel() : SECURITY_LEVELS.length - 1;
    }

    private static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    private static boolean isInColumns(String[] bases, Object[] oids) {
        for (int i = 0; i < bases.length; i++) {
            // The dot after the base keeps a column from matching longer column numbers; without
            // it, column 1 would match the cells of column 13.
            if (oids[i] == null || !oids[i].toString().startsWith(bases[i] + ".")) {
                return false;
            }
        }
        return true;
    }

    private static String column(int column) {
        return USM_USER_ENTRY + "." + column;
    }

    /**
     * The index begins with a dot, so cell(13, ".2.128.1.2.97.98") gives the entry OID, ".13" and
     * then the index.
     */
    private static String cell(int column, String index) {
        return column(column) + index;
    }

    /** @return ".len.e1...en.len.u1...un" of an engine ID and user name */
    private static String index(byte[] engineId, String userName) {
        // Engine ID {0x80, 0x01} and user "ab" give ".2.128.1.2.97.98"; each byte is written
        // unsigned.
        StringBuilder index = new StringBuilder();
        index.append('.').append(engineId.length);
        for (byte b : engineId) {
            index.append('.').append(b & 0xFF);
        }
        // Characters outside ASCII are encoded as '?' by the US_ASCII charset.
        byte[] name = userName.getBytes(StandardCharsets.US_ASCII);
        index.append('.').append(name.length);
        for (byte b : name) {
            index.append('.').append(b & 0xFF);
        }
        return index.toString();
    }

    /** @return a row with the engine ID and user name of an index "len.e1...en.len.u1...un", null if malformed */
    private static Row parseIndex(String index) {
        // The index given here has no leading dot, unlike the one index builds.
        String[] parts = index.split("\\.");
        byte[][] keys = new byte[2][];
        int position = 0;
        try {
            for (int k = 0; k < 2; k++) {
                int length = Integer.parseInt(parts[position++]);
                keys[k] = new byte[length];
                for (int i = 0; i < length; i++) {
                    // Each value is cast to a byte, so 128 comes back as 0x80.
                    keys[k][i] = (byte) Integer.parseInt(parts[position++]);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        // Parts left over after the user name mean a malformed index.
        if (position != parts.length) {
            return null;
        }
        Row row = new Row();
        row.m_engineId = keys[0];
        row.m_userName = new String(keys[1], StandardCharsets.US_ASCII);
        return row;
    }
}
