/*
 * Stand-in for the PNM engine (not the engine itself): its SNMP engine, over
 * snmp4j. SNMPv1 with a community, SNMPv3 with USM users; get, getnext, set,
 * engine discovery and the trap sessions.
 */
package pnm.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;

/**
 * The SNMP engine. A request goes as SNMPv3 when it is given a USM user entry
 * (made by snmpv3UpdateConnectionParameters), else as SNMPv1 with the given
 * community (the one of setCommunity when null), to UDP port 161 of the
 * device.
 * <p>
 * Results: 0 the device answered without error; -100 no answer in time; the
 * error status of the answer (1 tooBig ... 18 inconsistentName), 2 also when
 * a value is noSuchObject, noSuchInstance or endOfMibView; -1 the request could
 * not be made or sent (bad address, OID or value); -2 the device answered with
 * an SNMPv3 report (unknown user or engine, wrong digest, ...).
 * <p>
 * OIDs come back in the notation they were asked in (a leading dot kept).
 * Values come back as: Integer for INTEGER; Long for Counter32, Gauge32,
 * TimeTicks, Counter64; space-separated two-digit hex bytes ("4D 6F") for an
 * OCTET STRING; dotted text for an IpAddress; ".1.3..." for an OID value.
 * <p>
 * The SNMPv3 objects kept by CSS: the engine entry is the device's address
 * and engine ID (from snmpCheckDeviceVersion); the USM user entry is a user
 * name, its passphrases, security level and protocols bound to an engine
 * entry.
 */
public final class PnmSnmp {

    private static final Logger LOG = Logger.getLogger(PnmSnmp.class);

    private static final int SNMP_OK = 0;
    private static final int SNMP_TIMEOUT_ERROR = -100;
    private static final int SNMP_REQUEST_ERROR = -1;
    private static final int SNMP_REPORT_ERROR = -2;

    private static final int SNMP_PORT = 161;
    private static final int MIN_PASSPHRASE_LENGTH = 8;

    /** The project's syntax of an OCTET STRING written as hex bytes. */
    private static final int HEX_OCTET_STRING_SYNTAX = 51;

    /** snmpEngineTime.0 (SNMP-FRAMEWORK-MIB), read to learn the device's engine time. */
    private static final OID SNMP_ENGINE_TIME = new OID("1.3.6.1.6.3.10.2.1.3.0");

    private static String c_community = "D";
    private static int c_timeout = 5000;
    private static int c_v3Timeout = 5000;
    private static int c_discoveryAdditionalTimeout = 2000;
    private static OID c_authProtocol = AuthSHA.ID;
    private static OID c_privProtocol = PrivAES128.ID;

    private static USM c_usm = null;
    private static Snmp c_snmp = null;

    private PnmSnmp() {
    }

    /**
     * The device an SNMPv3 connection talks to: its address and engine ID.
     */
    static final class EngineEntry {
        private final String m_address;
        private final byte[] m_engineId;

        EngineEntry(String address, byte[] engineId) {
            m_address = address;
            m_engineId = engineId.clone();
        }

        @Override
        public String toString() {
            return "SNMP engine " + new OctetString(m_engineId).toHexString() + " at " + m_address;
        }
    }

    /**
     * An SNMPv3 user of an engine: name, passphrases, security level (as
     * given, and as an snmp4j level) and the protocols it was made with.
     */
    static final class UsmUserEntry {
        private final EngineEntry m_engine;
        private final String m_userName;
        private final byte[] m_authPass;
        private final byte[] m_privPass;
        private final String m_securityLevel;
        private final int m_level;
        private final OID m_authProtocol;
        private final OID m_privProtocol;

        UsmUserEntry(EngineEntry engine, String userName, byte[] authPass, byte[] privPass,
                String securityLevel, int level, OID authProtocol, OID privProtocol) {
            m_engine = engine;
            m_userName = userName;
            m_authPass = (authPass == null) ? null : authPass.clone();
            m_privPass = (privPass == null) ? null : privPass.clone();
            m_securityLevel = securityLevel;
            m_level = level;
            m_authProtocol = authProtocol;
            m_privProtocol = privProtocol;
        }

        /** @return the snmp4j user, with only the keys its level uses */
        UsmUser toUsmUser() {
            boolean auth = m_level >= SecurityLevel.AUTH_NOPRIV;
            boolean priv = m_level == SecurityLevel.AUTH_PRIV;
            return new UsmUser(new OctetString(m_userName),
                    auth ? m_authProtocol : null, auth ? new OctetString(m_authPass) : null,
                    priv ? m_privProtocol : null, priv ? new OctetString(m_privPass) : null);
        }

        @Override
        public String toString() {
            return "SNMPv3 user " + m_userName + " (" + SecurityLevel.get(m_level) + ") of " + m_engine;
        }
    }

    // ------------------------------------------------------------------ settings

    /** @param community the community of SNMPv1 requests given none */
    public static synchronized void setCommunity(String community) {
        c_community = community;
    }

    /** @param timeout how long an SNMPv1 request waits for the answer, in ms */
    public static synchronized void setTimeOut(int timeout) {
        c_timeout = timeout;
    }

    /** @param timeout how long an SNMPv3 request waits for the answer, in ms */
    public static synchronized void snmpv3SetTimeout(int timeout) {
        c_v3Timeout = timeout;
    }

    /** @param timeout ms added to twice the round trip time when discovering an engine */
    public static synchronized void snmpv3SetEngineIdDiscoveryAdditionalTimeout(int timeout) {
        c_discoveryAdditionalTimeout = timeout;
    }

    /**
     * Sets the authentication protocol of the users made from now on.
     *
     * @param protocol MD5, SHA (SHA1), SHA256, SHA384 or SHA512, with or without
     *            "HMAC", dashes or case
     */
    public static synchronized void snmpv3SetAuthProtocol(String protocol) {
        String name = normalize(protocol);
        OID id = null;
        if ("MD5".equals(name)) {
            id = AuthMD5.ID;
        } else if ("SHA".equals(name) || "SHA1".equals(name)) {
            id = AuthSHA.ID;
        } else if ("SHA256".equals(name)) {
            id = AuthHMAC192SHA256.ID;
        } else if ("SHA384".equals(name)) {
            id = AuthHMAC256SHA384.ID;
        } else if ("SHA512".equals(name)) {
            id = AuthHMAC384SHA512.ID;
        }
        if (id == null) {
            LOG.error("Unknown SNMPv3 authentication protocol '" + protocol + "', kept " + c_authProtocol);
        } else {
            c_authProtocol = id;
        }
    }

    /**
     * Sets the privacy protocol of the users made from now on.
     *
     * @param protocol DES, 3DES, AES (AES128), AES192 or AES256
     */
    public static synchronized void snmpv3SetPrivProtocol(String protocol) {
        String name = normalize(protocol);
        OID id = null;
        if ("DES".equals(name)) {
            id = PrivDES.ID;
        } else if ("3DES".equals(name) || "DESEDE".equals(name) || "TRIPLEDES".equals(name)) {
            id = Priv3DES.ID;
        } else if ("AES".equals(name) || "AES128".equals(name)) {
            id = PrivAES128.ID;
        } else if ("AES192".equals(name)) {
            id = PrivAES192.ID;
        } else if ("AES256".equals(name)) {
            id = PrivAES256.ID;
        }
        if (id == null) {
            LOG.error("Unknown SNMPv3 privacy protocol '" + protocol + "', kept " + c_privProtocol);
        } else {
            c_privProtocol = id;
        }
    }

    /**
     * Logs every request and answer (and the trap sessions' PDUs) at debug level.
     */
    public static void snmpv3EnableDebug() {
        LOG.setLevel(Level.DEBUG);
        Logger.getLogger("com.adventnet.snmp").setLevel(Level.DEBUG);
    }

    private static String normalize(String protocol) {
        if (protocol == null) {
            return "";
        }
        String name = protocol.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        return name.startsWith("HMAC") ? name.substring(4) : name;
    }

    // ------------------------------------------------------------------ requests

    /**
     * Reads values.
     *
     * @param ip device address
     * @param oids the OIDs (dotted text)
     * @param values gets the values (see the class comment)
     * @param community SNMPv1 community, null for the default one
     * @param usm SNMPv3 user entry, null for SNMPv1
     * @param engine SNMPv3 engine entry, null for the user's own
     * @return 0 or an error (see the class comment)
     */
    public static int snmpGet(String ip, Object[] oids, Object[] values, String community,
            Object usm, Object engine) {
        List<VariableBinding> bindings = toBindings(oids);
        if (bindings == null || values == null || values.length < oids.length) {
            return SNMP_REQUEST_ERROR;
        }
        PDU[] response = new PDU[1];
        int status = exchange(ip, PDU.GET, bindings, community, usm, engine, response);
        if (status != SNMP_OK) {
            return status;
        }
        List<? extends VariableBinding> answer = response[0].getVariableBindings();
        for (int i = 0; i < oids.length; i++) {
            if (answer.get(i).isException()) {
                return SnmpConstants.SNMP_ERROR_NO_SUCH_NAME;
            }
        }
        for (int i = 0; i < oids.length; i++) {
            values[i] = toPnmValue(answer.get(i).getVariable());
        }
        return SNMP_OK;
    }

    /**
     * Reads the next values in OID order.
     *
     * @param ip device address
     * @param oids the OIDs to read past (dotted text)
     * @param nextOids gets the OIDs read, in the notation of the asked ones
     * @param values gets their values (see the class comment)
     * @param community SNMPv1 community, null for the default one
     * @param usm SNMPv3 user entry, null for SNMPv1
     * @param engine SNMPv3 engine entry, null for the user's own
     * @return 0 or an error (see the class comment); 2 at the end of the MIB
     */
    public static int snmpGetNext(String ip, Object[] oids, Object[] nextOids, Object[] values,
            String community, Object usm, Object engine) {
        List<VariableBinding> bindings = toBindings(oids);
        if (bindings == null || nextOids == null || values == null
                || nextOids.length < oids.length || values.length < oids.length) {
            return SNMP_REQUEST_ERROR;
        }
        PDU[] response = new PDU[1];
        int status = exchange(ip, PDU.GETNEXT, bindings, community, usm, engine, response);
        if (status != SNMP_OK) {
            return status;
        }
        List<? extends VariableBinding> answer = response[0].getVariableBindings();
        for (int i = 0; i < oids.length; i++) {
            if (answer.get(i).isException()) {
                return SnmpConstants.SNMP_ERROR_NO_SUCH_NAME;
            }
        }
        for (int i = 0; i < oids.length; i++) {
            String prefix = oids[i].toString().trim().startsWith(".") ? "." : "";
            nextOids[i] = prefix + answer.get(i).getOid().toDottedString();
            values[i] = toPnmValue(answer.get(i).getVariable());
        }
        return SNMP_OK;
    }

    /**
     * Writes values.
     *
     * @param ip device address
     * @param oids the OIDs (String)
     * @param syntaxes their syntaxes (Byte or Integer, see toVariable)
     * @param values their values (see toVariable)
     * @param community SNMPv1 community, null for the default one
     * @param usm SNMPv3 user entry, null for SNMPv1
     * @param engine SNMPv3 engine entry, null for the user's own
     * @return 0 or an error (see the class comment)
     */
    public static int snmpSet(String ip, Vector<?> oids, Vector<?> syntaxes, Vector<?> values,
            String community, Object usm, Object engine) {
        if (oids == null || syntaxes == null || values == null
                || oids.size() != syntaxes.size() || oids.size() != values.size()) {
            LOG.error("snmpSet - lists missing or of different sizes");
            return SNMP_REQUEST_ERROR;
        }
        int[] types = new int[syntaxes.size()];
        for (int i = 0; i < types.length; i++) {
            if (!(syntaxes.get(i) instanceof Number)) {
                LOG.error("snmpSet - syntax is not a number: " + syntaxes.get(i));
                return SNMP_REQUEST_ERROR;
            }
            types[i] = ((Number) syntaxes.get(i)).intValue();
        }
        return set(ip, oids.toArray(), types, values.toArray(), community, usm, engine);
    }

    /**
     * Writes values.
     *
     * @param ip device address
     * @param oids the OIDs
     * @param syntaxes their syntaxes (see toVariable)
     * @param values their values (see toVariable)
     * @param community SNMPv1 community, null for the default one
     * @param usm SNMPv3 user entry, null for SNMPv1
     * @param engine SNMPv3 engine entry, null for the user's own
     * @return 0 or an error (see the class comment)
     */
    public static int snmpSet(String ip, String[] oids, byte[] syntaxes, Object[] values,
            String community, Object usm, Object engine) {
        if (oids == null || syntaxes == null || values == null
                || oids.length != syntaxes.length || oids.length != values.length) {
            LOG.error("snmpSet - arrays missing or of different sizes");
            return SNMP_REQUEST_ERROR;
        }
        int[] types = new int[syntaxes.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = syntaxes[i];
        }
        return set(ip, oids, types, values, community, usm, engine);
    }

    private static int set(String ip, Object[] oids, int[] syntaxes, Object[] values,
            String community, Object usm, Object engine) {
        List<VariableBinding> bindings = toBindings(oids);
        if (bindings == null) {
            return SNMP_REQUEST_ERROR;
        }
        for (int i = 0; i < bindings.size(); i++) {
            try {
                bindings.get(i).setVariable(toVariable(syntaxes[i], values[i]));
            } catch (RuntimeException e) {
                LOG.error("snmpSet - value '" + values[i] + "' does not fit syntax " + syntaxes[i]
                        + " of " + oids[i] + ": " + e.getMessage());
                return SNMP_REQUEST_ERROR;
            }
        }
        return exchange(ip, PDU.SET, bindings, community, usm, engine, new PDU[1]);
    }

    /**
     * Makes the value to set.
     *
     * @param syntax 2 INTEGER, 4 OCTET STRING, 6 OID, 64 IpAddress, 65 Counter32,
     *            66 Gauge32, 67 TimeTicks, 70 Counter64, 50 an IP address held
     *            in a four-character string, 51 an OCTET STRING
     * @param value a String (decimal number, dotted OID or IP address; for an
     *            OCTET STRING one byte a character, for 51 space-separated hex
     *            bytes), a Number, a byte[] (octets or the four bytes of an IP
     *            address) or another object (an SnmpString) whose text has one
     *            byte a character
     * @return the value
     */
    private static Variable toVariable(int syntax, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("no value");
        }
        if (value instanceof byte[] && (syntax == 4 || syntax == 50 || syntax == HEX_OCTET_STRING_SYNTAX)) {
            return new OctetString((byte[]) value);
        }
        if (value instanceof byte[] && syntax == 64) {
            return new IpAddress((byte[]) value);
        }
        if (syntax == HEX_OCTET_STRING_SYNTAX && value instanceof String) {
            return new OctetString(parseHex((String) value));
        }
        // Else the value's text, a Number's as its int for INTEGER and as its long for the other numbers.
        String text = value.toString();
        if (value instanceof Number && syntax == 2) {
            text = Integer.toString(((Number) value).intValue());
        } else if (value instanceof Number && (syntax == 65 || syntax == 66 || syntax == 67 || syntax == 70)) {
            text = Long.toString(((Number) value).longValue());
        }
        int type = (syntax == HEX_OCTET_STRING_SYNTAX) ? 4 : syntax;
        if (type != (byte) type) {
            throw new IllegalArgumentException("unknown syntax");
        }
        try {
            return SnmpVar.createVariable(text, (byte) type).toVariable();
        } catch (SnmpException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static byte[] parseHex(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return new byte[0];
        }
        String[] tokens = trimmed.split("\\s+");
        byte[] bytes = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            int octet = Integer.parseInt(tokens[i], 16);
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("not a hex byte: " + tokens[i]);
            }
            bytes[i] = (byte) octet;
        }
        return bytes;
    }

    /**
     * @param variable a value read
     * @return its form for the callers (see the class comment)
     */
    private static Object toPnmValue(Variable variable) {
        if (variable instanceof Integer32) {
            return Integer.valueOf(((Integer32) variable).getValue());
        }
        if (variable instanceof UnsignedInteger32) {
            return Long.valueOf(((UnsignedInteger32) variable).getValue());
        }
        if (variable instanceof Counter64) {
            return Long.valueOf(((Counter64) variable).getValue());
        }
        if (variable instanceof IpAddress) {
            return ((IpAddress) variable).getInetAddress().getHostAddress();
        }
        if (variable instanceof OID) {
            return "." + ((OID) variable).toDottedString();
        }
        if (variable instanceof OctetString) {
            byte[] bytes = ((OctetString) variable).getValue();
            StringBuilder hex = new StringBuilder(bytes.length * 3);
            for (int i = 0; i < bytes.length; i++) {
                if (i > 0) {
                    hex.append(' ');
                }
                hex.append(String.format("%02X", Integer.valueOf(bytes[i] & 0xFF)));
            }
            return hex.toString();
        }
        if (variable instanceof Null) {
            return "";
        }
        return variable.toString();
    }

    /**
     * @param oids dotted OIDs
     * @return one binding (with a Null value) each, null when one is missing or invalid
     */
    private static List<VariableBinding> toBindings(Object[] oids) {
        if (oids == null || oids.length == 0) {
            LOG.error("No OIDs to request");
            return null;
        }
        List<VariableBinding> bindings = new ArrayList<VariableBinding>(oids.length);
        for (Object oid : oids) {
            try {
                OID parsed = new OID(oid.toString().trim());
                if (parsed.size() == 0) {
                    throw new IllegalArgumentException("empty");
                }
                bindings.add(new VariableBinding(parsed));
            } catch (RuntimeException e) {
                LOG.error("Invalid OID '" + oid + "'");
                return null;
            }
        }
        return bindings;
    }

    /**
     * Sends one request and waits for its answer.
     *
     * @param response gets the answer when the result is 0
     * @return 0 or an error (see the class comment)
     */
    private static int exchange(String ip, int type, List<VariableBinding> bindings, String community,
            Object usm, Object engine, PDU[] response) {
        Target target;
        PDU request;
        try {
            target = createTarget(ip, community, usm, engine);
        } catch (UnknownHostException e) {
            LOG.error("Unknown device address " + ip);
            return SNMP_REQUEST_ERROR;
        }
        if (target == null) {
            return SNMP_REQUEST_ERROR;
        }
        request = (target.getVersion() == SnmpConstants.version3) ? new ScopedPDU() : new PDUv1();
        request.setType(type);
        request.addAll(bindings);
        LOG.debug("Request to " + target.getAddress() + ": " + request);
        ResponseEvent event;
        try {
            event = session().send(request, target);
        } catch (IOException e) {
            LOG.error("Request to " + ip + " not sent: " + e.getMessage());
            return SNMP_REQUEST_ERROR;
        }
        PDU answer = (event == null) ? null : event.getResponse();
        if (answer == null) {
            if (event != null && event.getError() != null) {
                LOG.error("Request to " + ip + " failed: " + event.getError().getMessage());
                return SNMP_REQUEST_ERROR;
            }
            LOG.warn("No answer from " + ip + " in time");
            return SNMP_TIMEOUT_ERROR;
        }
        LOG.debug("Answer from " + ip + ": " + answer);
        if (answer.getType() == PDU.REPORT) {
            LOG.error("SNMPv3 report from " + ip + ": " + answer.getVariableBindings());
            return SNMP_REPORT_ERROR;
        }
        if (answer.getErrorStatus() != 0) {
            LOG.warn("Error from " + ip + ": " + answer.getErrorStatusText() + " at " + answer.getErrorIndex());
            return answer.getErrorStatus();
        }
        if (answer.size() != bindings.size()) {
            LOG.error("Answer from " + ip + " has " + answer.size() + " values for " + bindings.size());
            return SNMP_REQUEST_ERROR;
        }
        response[0] = answer;
        return SNMP_OK;
    }

    private static Target createTarget(String ip, String community, Object usm, Object engine)
            throws UnknownHostException {
        if (ip == null || ip.trim().isEmpty()) {
            LOG.error("No device address");
            return null;
        }
        UdpAddress address = new UdpAddress(InetAddress.getByName(ip.trim()), SNMP_PORT);
        if (usm == null) {
            CommunityTarget target = new CommunityTarget(address,
                    new OctetString((community != null) ? community : currentCommunity()));
            target.setVersion(SnmpConstants.version1);
            target.setTimeout(currentTimeout(false));
            target.setRetries(0);
            return target;
        }
        if (!(usm instanceof UsmUserEntry)) {
            LOG.error("Not an SNMPv3 user entry: " + usm);
            return null;
        }
        UsmUserEntry user = (UsmUserEntry) usm;
        EngineEntry device = (engine instanceof EngineEntry) ? (EngineEntry) engine : user.m_engine;
        UserTarget target = new UserTarget(address, new OctetString(user.m_userName), device.m_engineId,
                user.m_level);
        target.setTimeout(currentTimeout(true));
        target.setRetries(0);
        return target;
    }

    private static synchronized String currentCommunity() {
        return c_community;
    }

    private static synchronized int currentTimeout(boolean snmpv3) {
        return snmpv3 ? c_v3Timeout : c_timeout;
    }

    /**
     * @return the session requests go through (made and listening at first use)
     * @throws IOException when no UDP socket can be opened
     */
    private static synchronized Snmp session() throws IOException {
        if (c_snmp == null) {
            MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
            dispatcher.addMessageProcessingModel(new MPv1());
            dispatcher.addMessageProcessingModel(new MPv2c());
            dispatcher.addMessageProcessingModel(new MPv3(usm()));
            Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
            snmp.listen();
            c_snmp = snmp;
        }
        return c_snmp;
    }

    /** @return the table of SNMPv3 users, shared by requests and trap sessions */
    private static synchronized USM usm() {
        if (c_usm == null) {
            SecurityProtocols.getInstance().addDefaultProtocols();
            c_usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(c_usm);
        }
        return c_usm;
    }

    // ------------------------------------------------------------------ SNMPv3

    /**
     * Tells whether the device speaks SNMPv3, by discovering its engine ID.
     *
     * @param ip device address
     * @param rtt round trip time to the device in ms
     * @return the engine entry, null when the device did not answer (SNMPv1)
     */
    public static Object snmpCheckDeviceVersion(String ip, int rtt) {
        if (ip == null) {
            return null;
        }
        long timeout;
        synchronized (PnmSnmp.class) {
            timeout = 2L * Math.max(rtt, 0) + c_discoveryAdditionalTimeout;
        }
        try {
            UdpAddress address = new UdpAddress(InetAddress.getByName(ip.trim()), SNMP_PORT);
            byte[] engineId = session().discoverAuthoritativeEngineID(address, timeout);
            if (engineId == null || engineId.length == 0) {
                LOG.info("No SNMPv3 engine found at " + ip);
                return null;
            }
            EngineEntry engine = new EngineEntry(ip.trim(), engineId);
            LOG.info("Found " + engine);
            return engine;
        } catch (IOException e) {
            LOG.error("SNMPv3 engine discovery at " + ip + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Makes the user entry of a connection and adds the user to the user table.
     *
     * @param engine the engine entry of the device
     * @param userName user name
     * @param authPass authentication passphrase (at least 8 bytes when used)
     * @param privPass privacy passphrase (at least 8 bytes when used)
     * @param securityLevel "0" / "NoAuthNoPriv", "1" / "AuthNoPriv", "3" / "AuthPriv"
     * @return the user entry, null when an argument does not fit
     */
    public static Object snmpv3UpdateConnectionParameters(Object engine, String userName, byte[] authPass,
            byte[] privPass, String securityLevel) {
        if (!(engine instanceof EngineEntry) || userName == null || userName.isEmpty()) {
            LOG.error("snmpv3UpdateConnectionParameters - no engine or user");
            return null;
        }
        int level = toSecurityLevel(securityLevel);
        if (level == 0) {
            LOG.error("snmpv3UpdateConnectionParameters - unknown security level " + securityLevel);
            return null;
        }
        if (level >= SecurityLevel.AUTH_NOPRIV && (authPass == null || authPass.length < MIN_PASSPHRASE_LENGTH)) {
            LOG.error("snmpv3UpdateConnectionParameters - authentication passphrase too short");
            return null;
        }
        if (level == SecurityLevel.AUTH_PRIV && (privPass == null || privPass.length < MIN_PASSPHRASE_LENGTH)) {
            LOG.error("snmpv3UpdateConnectionParameters - privacy passphrase too short");
            return null;
        }
        UsmUserEntry user;
        synchronized (PnmSnmp.class) {
            user = new UsmUserEntry((EngineEntry) engine, userName, authPass, privPass, securityLevel, level,
                    c_authProtocol, c_privProtocol);
        }
        return addUSMUserEntry(user) ? user : null;
    }

    private static int toSecurityLevel(String securityLevel) {
        if ("0".equals(securityLevel) || "NoAuthNoPriv".equalsIgnoreCase(securityLevel)) {
            return SecurityLevel.NOAUTH_NOPRIV;
        }
        if ("1".equals(securityLevel) || "AuthNoPriv".equalsIgnoreCase(securityLevel)) {
            return SecurityLevel.AUTH_NOPRIV;
        }
        if ("3".equals(securityLevel) || "AuthPriv".equalsIgnoreCase(securityLevel)) {
            return SecurityLevel.AUTH_PRIV;
        }
        return 0;
    }

    /**
     * Puts a user (again) in the user table, with its keys for its engine.
     *
     * @param usm the user entry
     * @return false when it is not a user entry or its keys cannot be made
     */
    public static boolean addUSMUserEntry(Object usm) {
        if (!(usm instanceof UsmUserEntry)) {
            return false;
        }
        UsmUserEntry user = (UsmUserEntry) usm;
        try {
            usm().addUser(new OctetString(user.m_userName), new OctetString(user.m_engine.m_engineId),
                    user.toUsmUser());
        } catch (RuntimeException e) {
            LOG.error("Cannot add " + user + ": " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Readies requests to an SNMPv3 device.
     *
     * @param ip device address
     * @return false when the address is unknown or no UDP socket can be opened
     */
    public static boolean snmpv3SetSessionProtocolOptions(String ip) {
        if (ip == null) {
            return false;
        }
        try {
            InetAddress.getByName(ip.trim());
            session();
            return true;
        } catch (IOException e) {
            LOG.error("snmpv3SetSessionProtocolOptions - " + ip + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Learns the engine boots and time of the user's device with an
     * authenticated read of snmpEngineTime.0.
     *
     * @param usm the user entry
     */
    public static void snmpv3SyncTime(Object usm) {
        if (!(usm instanceof UsmUserEntry)) {
            return;
        }
        UsmUserEntry user = (UsmUserEntry) usm;
        List<VariableBinding> bindings = new ArrayList<VariableBinding>();
        bindings.add(new VariableBinding(SNMP_ENGINE_TIME));
        int status = exchange(user.m_engine.m_address, PDU.GET, bindings, null, user, user.m_engine, new PDU[1]);
        LOG.info("Time synchronization with " + user.m_engine + ": " + status);
    }

    /**
     * @param usm a user entry
     * @return its user name, null for none
     */
    public static String snmpv3GetUserNameFromUsmUserEntry(Object usm) {
        return (usm instanceof UsmUserEntry) ? ((UsmUserEntry) usm).m_userName : null;
    }

    /**
     * @param usm a user entry
     * @return a copy of its authentication passphrase, null for none
     */
    public static byte[] snmpv3GetAuthPassFromUsmUserEntry(Object usm) {
        if (!(usm instanceof UsmUserEntry) || ((UsmUserEntry) usm).m_authPass == null) {
            return null;
        }
        return ((UsmUserEntry) usm).m_authPass.clone();
    }

    /**
     * @param usm a user entry
     * @return a copy of its privacy passphrase, null for none
     */
    public static byte[] snmpv3GetPrivPassFromUsmUserEntry(Object usm) {
        if (!(usm instanceof UsmUserEntry) || ((UsmUserEntry) usm).m_privPass == null) {
            return null;
        }
        return ((UsmUserEntry) usm).m_privPass.clone();
    }

    /**
     * @param usm a user entry
     * @return its security level as it was given, null for none
     */
    public static String snmpv3GetSecurityLevelFromUsmUserEntry(Object usm) {
        return (usm instanceof UsmUserEntry) ? ((UsmUserEntry) usm).m_securityLevel : null;
    }

    /**
     * @param usm a user entry
     * @return its engine entry, null for none
     */
    public static Object snmpv3GetEngineIdFromUsmUserEntry(Object usm) {
        return (usm instanceof UsmUserEntry) ? ((UsmUserEntry) usm).m_engine : null;
    }

    // ------------------------------------------------------------------ sessions and helpers

    /**
     * Makes a session that listens for PDUs.
     *
     * @param snmpv3 true to take SNMPv3 messages of the known users too,
     *            false for SNMPv1/v2c messages only
     * @return the session, not yet open
     */
    public static SnmpSession createSession(boolean snmpv3) {
        return new SnmpSession(snmpv3 ? usm() : null);
    }

    /**
     * Makes a session that listens for SNMPv3 traps of the known users.
     *
     * @return the session, not yet open; null when no SNMPv3 user is known
     */
    public static SnmpSession getSnmpv3TrapSession() {
        USM usm = usm();
        if (usm.getUserTable().getUserEntries().isEmpty()) {
            LOG.error("getSnmpv3TrapSession - no SNMPv3 user known");
            return null;
        }
        return new SnmpSession(usm);
    }

    /**
     * @param numbers sub-identifiers
     * @return ".n1.n2...", "" for none, null for null
     */
    public static String convertIntArrayToOid(int[] numbers) {
        if (numbers == null) {
            return null;
        }
        StringBuilder oid = new StringBuilder();
        for (int number : numbers) {
            oid.append('.').append(number & 0xFFFFFFFFL);
        }
        return oid.toString();
    }
}
