/*
 * Stand-in for a radio-network device that is not rebuilt, part of the device stand-in:
 * its SNMP agent (over snmp4j) on UDP 161. It answers GET, GETNEXT and SET from its MIB file and
 * what was set since it started, for v1/v2c with the community of its settings and for SNMPv3 USM
 * users; a manager that registers in its manager table gets its traps.
 */
package standin.device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The device's SNMP agent.
 * <p>
 * Settings: {@code snmp.community}; {@code snmp.v3.auth.protocol} (MD5, SHA) and
 * {@code snmp.v3.priv.protocol} (DES, 3DES, AES128, AES192, AES256) of the SNMPv3 users;
 * {@code snmp.v3.enabled} (default true), false for a device that answers SNMPv1/v2c only;
 * {@code snmp.v3.users} (comma list) with {@code snmp.v3.<user>.auth} and {@code snmp.v3.<user>.priv}
 * passphrases; {@code trap.manager.command} and {@code trap.manager.version}, the command (1 register,
 * 2 deregister) and SNMP version (3 = SNMPv3) columns of the manager table, whose row index is the
 * manager's IPv4 address (length-prefixed) and UDP port (only managers on this machine get traps);
 * {@code trap.oid}, the notification sent; {@code trap.objects} (comma list of OID prefixes), the
 * objects whose changes are sent as traps; {@code trap.v3.user}, the user of SNMPv3 traps.
 */
final class SnmpAgent implements DevicePart, CommandResponder {

    private static final Logger LOG = Logger.getLogger(SnmpAgent.class);

    private static final int SNMP_PORT = 161;
    private static final int ENTERPRISE = 161;
    private static final int REGISTER = 1;
    private static final int DEREGISTER = 2;
    private static final int SNMPV3 = 3;
    /** 2020-01-01 in seconds since 1970: engine boots grow with each start. */
    private static final long BOOTS_EPOCH = 1577836800L;

    private final DeviceSettings m_settings;
    private final Mib m_mib;
    private final OctetString m_community;
    private final OID m_trapOid;
    private final List<OID> m_trapObjects = new ArrayList<>();
    private final OID m_managerCommand;
    private final OID m_managerVersion;
    private final OctetString m_trapUser;
    private final Map<OID, Target> m_managers = new LinkedHashMap<>();
    private OctetString m_engineId;
    private UsmUserTable m_users;
    private Snmp m_snmp;

    private SnmpAgent(DeviceSettings settings, Mib mib) {
        m_settings = settings;
        m_mib = mib;
        m_community = new OctetString(settings.get("snmp.community"));
        m_trapOid = Mib.parseOid(settings.get("trap.oid"));
        for (String prefix : settings.get("trap.objects", "").split(",")) {
            if (!prefix.trim().isEmpty()) {
                m_trapObjects.add(Mib.parseOid(prefix.trim()));
            }
        }
        m_managerCommand = Mib.parseOid(settings.get("trap.manager.command"));
        m_managerVersion = Mib.parseOid(settings.get("trap.manager.version"));
        m_trapUser = new OctetString(settings.get("trap.v3.user"));
    }

    /**
     * Starts the agent on the device address.
     *
     * @param settings the device settings
     * @param mib the device's objects
     * @return the running agent
     * @throws IOException when UDP 161 cannot be bound
     */
    static SnmpAgent start(DeviceSettings settings, Mib mib) throws IOException {
        SnmpAgent agent = new SnmpAgent(settings, mib);
        agent.listen();
        return agent;
    }

    private void listen() throws IOException {
        InetAddress address = InetAddress.getByName(m_settings.getAddress());
        // RFC 3411 engine ID: enterprise number, format 1 (IPv4 address), the address.
        byte[] ip = address.getAddress();
        m_engineId = new OctetString(new byte[] {(byte) 0x80, 0, 0, (byte) ENTERPRISE, 1, ip[0], ip[1], ip[2], ip[3]});
        SecurityProtocols protocols = SecurityProtocols.getInstance().addDefaultProtocols();
        int boots = (int) (System.currentTimeMillis() / 1000 - BOOTS_EPOCH);
        USM usm = new USM(protocols, m_engineId, boots);
        m_users = new UsmUserTable(usm, protocols);
        resetUsers();
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        if (Boolean.parseBoolean(m_settings.get("snmp.v3.enabled", "true"))) {
            dispatcher.addMessageProcessingModel(new MPv3(usm));
        }
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(address, SNMP_PORT));
        m_snmp = new Snmp(dispatcher, transport);
        m_snmp.addCommandResponder(this);
        m_snmp.listen();
        LOG.info("SNMP agent listening on " + address.getHostAddress() + "/" + SNMP_PORT + ", engine ID " + m_engineId.toHexString());
    }

    /**
     * Sets the SNMPv3 users back to those of the settings, with their passphrases (the serial
     * console's reset of the SNMPv3 configuration).
     */
    void resetUsers() {
        OID authProtocol = UsmUserTable.protocolId(m_settings.get("snmp.v3.auth.protocol"));
        OID privProtocol = UsmUserTable.protocolId(m_settings.get("snmp.v3.priv.protocol"));
        m_users.clear();
        for (String user : m_settings.get("snmp.v3.users").split(",")) {
            String name = user.trim();
            m_users.addUser(name, authProtocol, m_settings.get("snmp.v3." + name + ".auth"),
                    privProtocol, m_settings.get("snmp.v3." + name + ".priv"));
        }
    }

    @Override
    public void stop() {
        if (m_snmp != null) {
            try {
                m_snmp.close();
            } catch (IOException e) {
                LOG.warn("Closing the SNMP agent failed", e);
            }
            m_snmp = null;
        }
    }

    /**
     * Answers one request.
     *
     * @param event the request received
     */
    @Override
    public void processPdu(CommandResponderEvent event) {
        PDU request = event.getPDU();
        if (request == null
                || (request.getType() != PDU.GET && request.getType() != PDU.GETNEXT && request.getType() != PDU.SET)) {
            return;
        }
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        int status;
        if (event.getMessageProcessingModel() == MessageProcessingModel.MPv3) {
            int level = m_users.getSecurityLevel(m_engineId, new OctetString(event.getSecurityName()));
            status = event.getSecurityLevel() < level ? PDU.authorizationError : PDU.noError;
        } else if (m_community.equals(new OctetString(event.getSecurityName()))) {
            status = PDU.noError;
        } else {
            LOG.info("Request with another community dropped");
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        int[] error = {status, 0};
        if (status == PDU.noError) {
            List<VariableBinding> bindings = new ArrayList<>();
            for (VariableBinding binding : request.getVariableBindings()) {
                bindings.add(new VariableBinding(binding.getOid(), binding.getVariable()));
            }
            if (request.getType() == PDU.GET) {
                error = get(bindings, v1);
            } else if (request.getType() == PDU.GETNEXT) {
                error = getNext(bindings, v1);
            } else {
                error = set(bindings);
            }
            if (error[0] == PDU.noError) {
                response.setVariableBindings(bindings);
            }
        }
        response.setErrorStatus(v1 ? toV1(error[0]) : error[0]);
        response.setErrorIndex(error[1]);
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            LOG.warn("Response not sent", e);
        }
        event.setProcessed(true);
    }

    private static int toV1(int status) {
        switch (status) {
            case PDU.noError:
            case PDU.tooBig:
            case PDU.noSuchName:
            case PDU.badValue:
            case PDU.readOnly:
            case PDU.genErr:
                return status;
            case PDU.noAccess:
            case PDU.notWritable:
            case PDU.noCreation:
            case PDU.inconsistentName:
            case PDU.authorizationError:
                return PDU.noSuchName;
            case PDU.wrongType:
            case PDU.wrongLength:
            case PDU.wrongEncoding:
            case PDU.wrongValue:
            case PDU.inconsistentValue:
                return PDU.badValue;
            default:
                return PDU.genErr;
        }
    }

    private int[] get(List<VariableBinding> bindings, boolean v1) {
        for (int i = 0; i < bindings.size(); i++) {
            VariableBinding binding = bindings.get(i);
            OID oid = binding.getOid();
            Variable value = UsmUserTable.owns(oid) ? m_users.get(oid) : m_mib.get(oid);
            if (value == null) {
                if (v1) {
                    return new int[] {PDU.noSuchName, i + 1};
                }
                value = m_mib.isKnownObject(oid) ? Null.noSuchInstance : Null.noSuchObject;
            }
            binding.setVariable(value);
        }
        return new int[] {PDU.noError, 0};
    }

    private int[] getNext(List<VariableBinding> bindings, boolean v1) {
        for (int i = 0; i < bindings.size(); i++) {
            VariableBinding binding = bindings.get(i);
            VariableBinding fromMib = m_mib.next(binding.getOid());
            VariableBinding fromUsers = m_users.next(binding.getOid());
            VariableBinding next = fromMib == null ? fromUsers
                    : fromUsers == null || fromMib.getOid().compareTo(fromUsers.getOid()) < 0 ? fromMib : fromUsers;
            if (next == null) {
                if (v1) {
                    return new int[] {PDU.noSuchName, i + 1};
                }
                binding.setVariable(Null.endOfMibView);
            } else {
                bindings.set(i, next);
            }
        }
        return new int[] {PDU.noError, 0};
    }

    private int[] set(List<VariableBinding> bindings) {
        List<VariableBinding> mibBindings = new ArrayList<>();
        List<Integer> mibPositions = new ArrayList<>();
        List<VariableBinding> userBindings = new ArrayList<>();
        List<Integer> userPositions = new ArrayList<>();
        for (int i = 0; i < bindings.size(); i++) {
            boolean users = UsmUserTable.owns(bindings.get(i).getOid());
            (users ? userBindings : mibBindings).add(bindings.get(i));
            (users ? userPositions : mibPositions).add(i + 1);
        }
        int[] error = {PDU.noError, 0};
        if (!userBindings.isEmpty()) {
            error = m_users.check(userBindings, userPositions);
        }
        List<VariableBinding> changed = new ArrayList<>();
        if (error[0] == PDU.noError && !mibBindings.isEmpty()) {
            error = m_mib.set(mibBindings, mibPositions, changed);
        }
        if (error[0] != PDU.noError) {
            return error;
        }
        if (!userBindings.isEmpty()) {
            m_users.commit();
        }
        updateManagers(mibBindings);
        List<VariableBinding> reported = new ArrayList<>();
        for (VariableBinding binding : changed) {
            for (OID prefix : m_trapObjects) {
                if (binding.getOid().startsWith(prefix)) {
                    reported.add(binding);
                    break;
                }
            }
        }
        if (!reported.isEmpty()) {
            sendTraps(reported);
        }
        return error;
    }

    /** Registers or deregisters the managers whose command column was set. */
    private synchronized void updateManagers(List<VariableBinding> bindings) {
        for (VariableBinding binding : bindings) {
            OID oid = binding.getOid();
            if (!oid.startsWith(m_managerCommand) || oid.size() <= m_managerCommand.size()) {
                continue;
            }
            OID index = new OID(oid.getValue(), m_managerCommand.size(), oid.size() - m_managerCommand.size());
            int command = binding.getVariable().toInt();
            if (command == REGISTER) {
                Address address = managerAddress(index);
                if (address == null) {
                    LOG.warn("Manager index " + index + " is not <4>.<IPv4 address of this machine>.<port>: no traps");
                    continue;
                }
                Variable version = m_mib.getCell(m_managerVersion, index);
                m_managers.put(index, target(address, version != null && version.toInt() == SNMPV3));
                LOG.info("Manager registered: " + address);
            } else if (command == DEREGISTER) {
                m_managers.remove(index);
                m_mib.destroyRow(new OID(m_managerCommand.getValue(), 0, m_managerCommand.size() - 1), index);
                LOG.info("Manager deregistered: " + index);
            }
        }
    }

    private static Address managerAddress(OID index) {
        int[] arcs = index.getValue();
        if (arcs.length != 6 || arcs[0] != 4) {
            return null;
        }
        byte[] ip = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (arcs[i + 1] < 0 || arcs[i + 1] > 255) {
                return null;
            }
            ip[i] = (byte) arcs[i + 1];
        }
        try {
            // The stand-in never sends to an address off this machine: a loopback address or
            // one of its interfaces' (CSS registers the address of its active local interface).
            InetAddress manager = InetAddress.getByAddress(ip);
            boolean local = manager.isLoopbackAddress() || NetworkInterface.getByInetAddress(manager) != null;
            return local ? new UdpAddress(manager, arcs[5]) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private Target target(Address address, boolean v3) {
        if (v3) {
            UserTarget target = new UserTarget();
            target.setAddress(address);
            target.setVersion(SnmpConstants.version3);
            target.setSecurityName(m_trapUser);
            return target;
        }
        CommunityTarget target = new CommunityTarget(address, m_community);
        target.setVersion(SnmpConstants.version1);
        return target;
    }

    /** Sends one notification with the changed objects to every registered manager. */
    private synchronized void sendTraps(List<VariableBinding> reported) {
        for (Target target : m_managers.values()) {
            PDU trap;
            if (target instanceof UserTarget) {
                int level = m_users.getSecurityLevel(m_engineId, m_trapUser);
                if (level == 0) {
                    LOG.warn("No SNMPv3 trap: user " + m_trapUser + " is not active");
                    continue;
                }
                target.setSecurityLevel(level);
                ScopedPDU scoped = new ScopedPDU();
                scoped.setContextEngineID(m_engineId);
                trap = scoped;
                trap.setType(PDU.TRAP);
                trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(m_mib.getUpTime())));
                trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, m_trapOid));
            } else {
                PDUv1 v1 = new PDUv1();
                v1.setType(PDU.V1TRAP);
                // RFC 3584: enterprise.0.specific
                v1.setEnterprise(new OID(m_trapOid.getValue(), 0, m_trapOid.size() - 2));
                v1.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
                v1.setSpecificTrap(m_trapOid.last());
                v1.setAgentAddress(new IpAddress(m_settings.getAddress()));
                v1.setTimestamp(m_mib.getUpTime());
                trap = v1;
            }
            for (VariableBinding binding : reported) {
                trap.add(binding);
            }
            try {
                m_snmp.send(trap, target);
            } catch (IOException e) {
                LOG.warn("Trap to " + target.getAddress() + " not sent", e);
            }
        }
    }
}
