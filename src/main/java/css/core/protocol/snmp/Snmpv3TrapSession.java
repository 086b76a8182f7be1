/*
 * Registers the local host with a remote SNMP agent as a transient trap receiver, then listens for
 * SNMPv3 traps and forwards each one as a RealTimeDataObject of name/value pairs through a pipe.
 * startSession picks a free UDP port and layers an ObjectOutputStream on the caller's
 * PipedInputStream. When a local interface address is known, it also registers with the agent
 * through an SNMP set and opens the receiving session on that port. The SNMP library then calls
 * authenticate and callback on this object; callback turns each binding's OID into a parameter
 * name through the SnmpInterface and writes the result to the pipe. closeSession deregisters,
 * clears getTraps so callbacks stop forwarding, and closes the session and streams; trapPort,
 * trapUser and agentIpAddress are filled during start, so startSession must run before the others.
 */
package css.core.protocol.snmp;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.fas.ArchivingServices;
import css.core.protocol.snmp.session.NoPortAvailableException;
import css.core.protocol.snmp.session.SnmpTrapSession;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.InformationScreen;
import css.core.util.Snmpv3Utils;
import css.core.util.popup.ErrorPopup;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import pnm.util.PnmSnmp;

/**
 * This class provides the Trap session for SNMPV3.
 */
public final class Snmpv3TrapSession implements CssConstants,
        CssErrorCodes, SnmpTrapSession {
    private static final CssLogger LOG =
            CssLogger.getCssLogger(Snmpv3TrapSession.class);

    /**
     * Written into the mgrCmd column; DEREGISTER_TRAPS is sent instead when closing.
     */
    private static final int REGISTER_TRAPS = 1;

    private static final int DEREGISTER_TRAPS = 2;

    /**
     * Sent as the mgrTime column of the registration row.
     */
    private static final int REGISTRATION_DURATION_TIME = 100;

    /**
     * Sent as the mgrRegVersion column of the registration row.
     */
    private static final int REGISTRATION_VERSION = 3;

    private static final int MANAGER_IP_ADDRESS_INDEX = 0;

    private static final int MANAGER_COMMAND_INDEX = 2;

    private static final int MANAGER_NAME_INDEX = 5;

    /**
     * Port scanning starts here or at SNMP_PORT_START_NUMBER_7_11, depending on the metadata major
     * version, and never goes past SNMP_PORT_MAX_NUMBER.
     */
    private static final int SNMP_PORT_START_NUMBER_LEGACY = 162;

    private static final int SNMP_PORT_START_NUMBER_7_11 = 49480;

    private static final int SNMP_PORT_MAX_NUMBER = 49489;

    private static final String CSS_IS_REGISTERING_AS_A_TRAP_RECEIVER =
                    "CSS is registering as a trap receiver.";

    private static final String CSS_IS_DEREGISTERING_AS_A_TRAP_RECEIVER =
                    "CSS is deregistering as a trap receiver.";

    /**
     * Layered on pipedOutStream; callback writes to it, and cleanEnvironment flushes it, closes it
     * and sets it to null.
     */
    private ObjectOutputStream objOutStream = null;

    private PipedOutputStream pipedOutStream = null;

    /**
     * Volatile so that a clear in closeSession is seen by callback when the library runs it on
     * another thread.
     */
    private volatile boolean getTraps = true;

    private SnmpInterface snmpInterface = null;

    /** IP address of the agent that sends the traps. */
    private String agentIpAddress = null;

    /**
     * When null, startSession skips registration and session opening; otherwise it becomes part of
     * the registration row index and the mgrIp value.
     */
    private String localIpAddress = null;

    /**
     * Chosen by findAvailablePort and used three ways: as the mgrPort value, in the row index
     * suffix and as the local listening port.
     */
    private int trapPort;

    /**
     * Each SNMPv3 PDU must carry this user name to pass authenticate; it stays null until
     * startAcceptingTraps runs.
     */
    private String trapUser = null;

    /**
     * Obtained and opened by startAcceptingTraps; closed by cleanEnvironment.
     */
    private SnmpSession snmpv3Session = null;

    /**
     * Constructor for Snmpv3TrapSession.
     * 
     * This set the snmp interface
     * 
     * @param snmpInterface
     *            the snmpInterface
     */
    public Snmpv3TrapSession(SnmpInterface snmpInterface) {
        this.snmpInterface = snmpInterface;
        this.localIpAddress =
                ConnectionInfoObject.getLocalInterafaceIpAddress();

        if (null == localIpAddress) {
            LOG.warn("Could not get the IP address of proper local interface"
                    + " to register as a transient manager");
        }

        // The address is resolved once to numeric form because authenticate compares it as a
        // string with each PDU's remote host.
        this.agentIpAddress =
                getAddressByName(ConnectionInfoObject.getIpAddress());
    }

    /**
     * Resolves a name/ip to its IP address; returns the input unchanged if it
     * can't be resolved.
     * 
     * @param address
     *            name/ip to convert
     * 
     * @return the ip address if name/ip can be resolved.
     */
    private String getAddressByName(String address) {
        try {
            // Accepts either a literal address or a host name; both failure paths log and return
            // the input unchanged.
            InetAddress ipaddress = InetAddress.getByName(address);
            return ipaddress.getHostAddress();
        } catch (UnknownHostException e) {
            LOG.error("Could not get proper IP address of host: "
                            + address, e);

            return address;
        } catch (SecurityException e) {
            LOG.error("Could not get proper IP address of host: "
                            + address, e);

            return address;
        }
    }

    /**
     * Registers as a trap receiver on agent.
     * 
     * @param connectIpAddress
     *            the IP address of the agent.
     * 
     * @param userEntry
     *            the user entry of the agent.
     * 
     * @param engineId
     *            the engine entry of the agent.
     * 
     * @return true if successfully
     */
    private boolean registerAsTrapsReceiver(String connectIpAddress,
                    Object userEntry, Object engineId) {
        // Passing true makes receiveTraps send REGISTER_TRAPS.
        return receiveTraps(true, connectIpAddress, userEntry, engineId);
    }

    /**
     * Unregisters as a trap receiver.
     * 
     * @param connectIpAddress
     *            the IP address of the agent.
     * 
     * @param userEntry
     *            the user entry of the agent.
     * 
     * @param engineId
     *            the engine entry of the agent.
     * 
     * @return true if successfully
     */
    private boolean unregisterAsTrapsReceiver(String connectIpAddress,
                    Object userEntry, Object engineId) {
        // Passing false makes receiveTraps send DEREGISTER_TRAPS, using the same row index as
        // registration.
        return receiveTraps(false, connectIpAddress, userEntry, engineId);
    }

    /**
     * This method registers/deregisters this host at the agent as a receiver
     * of traps.
     * 
     * @param regUnregCmd
     *            command for registration or unregistration
     * 
     * @param connectIpAddress
     *            the IP address of agent
     * 
     * @param userEntry
     *            the user entry of agent
     * 
     * @param engineId
     *            the engine entry of agent
     * 
     * @return true if successfully
     */
    private boolean receiveTraps(boolean regUnregCmd, String connectIpAddress,
                    Object userEntry, Object engineId) {
        LOG.enter("registerDeregisterTraps",
                        new Object[]
                                { Boolean.valueOf(regUnregCmd),
                                        connectIpAddress, userEntry, engineId });

        String port = (new Integer(trapPort)).toString();
        String cmd = null;
        Object obj = null;

        // labels, values, oids and types are aligned by position, so reordering one array requires
        // reordering the others.
        String labels[] =
                { "mgrIp", "mgrPort",
                        "mgrCmd", "mgrTime",
                        "mgrTrapFilter", "mgrRegName",
                        "mgrRegVersion" };

        // Slots 0, 2 and 5 are filled below; the trap filter is a fixed value passed through
        // unchanged.
        Object values[] =
                { null, (new Integer(trapPort)).toString(), null,
                        (new Integer(REGISTRATION_DURATION_TIME)).toString(),
                        (new Integer(2130688)).toString(),
                        null, (new Integer(REGISTRATION_VERSION)).toString() };

        String oids[] = new String[labels.length];
        byte types[] = new byte[labels.length];

        // command
        if (regUnregCmd) {
            cmd = (new Integer(REGISTER_TRAPS)).toString();
        } else {
            cmd = (new Integer(DEREGISTER_TRAPS)).toString();
        }

        // Slot 2 is mgrCmd.
        values[2] = cmd;

        // cssHostName
        try {
            // Slot 5 is mgrRegName; if the local name can't be found, nothing is sent and false is
            // returned.
            values[5] = InetAddress.getLocalHost().getHostName();

            if (null == values[5]) {
                LOG.warn("Error host name can not be null");
                LOG.exit("registerDeregisterTraps", Boolean.FALSE);
                return false;
            }
        } catch (UnknownHostException e) {
            LOG
                    .error("registerDeregisterTraps - cannot get localhost name.");
            LOG.exit("registerDeregisterTraps", Boolean.FALSE);
            return false;
        }

        // ip address
        values[0] =
                Snmpv3Utils.convertToOctetString(localIpAddress, 1);

        if (null == values[0]) {
            LOG.warn("Error conversion to octet string failed");
            LOG.exit("registerDeregisterTraps", Boolean.FALSE);
            return false;
        }

        try {
            // The interface replaces the placeholder arrays with one OID and one type per label; a
            // label it doesn't know aborts registration.
            oids = snmpInterface.convertParamToOid(labels);
            types = snmpInterface.convertParamToType(labels);
        } catch (NotFoundException e) {
            LOG.warn("Error oid or syntax not found", e);
            LOG.exit("registerDeregisterTraps", Boolean.FALSE);
            return false;
        }

        // The looked-up type for mgrIp is overwritten with a fixed code, so the converted value in
        // slot 0 goes out with that type whatever the interface maps.
        types[0] = 4;

        String indexOid =
                new StringBuffer(".4").append(".").append(
                        localIpAddress).append(".").append(port).toString();

        for (int i = 0; i < oids.length; i++) {
            oids[i] = oids[i] + indexOid;
        }

        // All columns go in a single set, using the community string from the
        // css.snmp.communitystring property together with the v3 user and engine entries; any
        // non-zero return counts as failure.
        if (0 != PnmSnmp.snmpSet(connectIpAddress, oids,
                        types, values,
                        System.getProperty("css.snmp.communitystring"),
                        userEntry, engineId)) {
            LOG.warn("Error registration/deregistration failed");
            LOG.exit("registerDeregisterTraps", Boolean.FALSE);
            return false;
        }

        LOG.exit("registerDeregisterTraps", Boolean.TRUE);
        return true;
    }

    /** 
     * @param object is the Output stream.
     * 
     * {@inheritDoc}
     */
    @Override
    public int startSession(DataObject object) {

        // Stays 0 unless an error code is assigned below.
        int status = 0;

        /* register this local host to the agent for traps */
        try {
            // Without a local address, the port and streams are still set up but no registration
            // or session happens, and 0 is returned.
            if (null != localIpAddress) {
                // The popup shows the registering message while the work runs; the finally block
                // closes it even when port search or pipe creation throws.
                Snmpv3Utils.InformationScreenThread informationScreenThread =
                        new Snmpv3Utils.InformationScreenThread(
                                2,
                                new InformationScreen(),
                                CSS_IS_REGISTERING_AS_A_TRAP_RECEIVER);
                try {
                    informationScreenThread.start();

                    // The port must be known before openTrapSession, because both the registration
                    // row and the listening socket use it.
                    trapPort = findAvailablePort();
                    createOutputStreams(object);

                    // open the trap session
                    status = openTrapSession();
                } finally {
                    informationScreenThread.closeInformationPopup();
                }
            } else {
                trapPort = findAvailablePort();
                createOutputStreams(object);
            }
        } catch (NoPortAvailableException npae) {
            LOG.error("Unable to reserve snmp port in given range", npae);
            status = -54;
        } catch (IOException e) {
            LOG.error("startSession - Pipe creation error", e);
            status = -42;
        }

        return status;
    }

    /**
     * This method will register the TRAPS session with the agent, and open the
     * Socket session.
     * 
     * @return 0 on success, an error code otherwise.
     */
    private int openTrapSession() {
        // Registers with the agent address resolved in the constructor; on failure no session is
        // opened and -43 is returned.
        if (!registerAsTrapsReceiver(agentIpAddress, ConnectionInfoObject
                .getSnmpv3UsmUserEntry(), ConnectionInfoObject
                .getSnmpv3EngineEntry())) {
            return -43;
        }

        // start receiving traps for SNMP
        return startAcceptingTraps("MotoCSS");
    }

    /**
     * Parameter 0 of the DataObject must be a PipedInputStream; the ObjectOutputStream constructor
     * writes its stream header into the pipe at once, so the reader can build its object stream.
     */
    private void createOutputStreams(DataObject object) throws IOException {
        PipedInputStream pipedInStream = (PipedInputStream) object
                .getParameterValue(0);
        pipedOutStream = new PipedOutputStream(pipedInStream);
        objOutStream = new ObjectOutputStream(pipedOutStream);
    }

    /**
     * Probes each port by binding a DatagramSocket and closing it again; for example, if 49480 and
     * 49481 are in use and 49482 binds, 49482 is returned.
     */
    private int findAvailablePort() 
            throws NoPortAvailableException {

        int currPort = getFirstServicePort();
        boolean bindingSuccessful = false;

        while (bindingSuccessful == false) {
            try {
                DatagramSocket socket = new DatagramSocket(currPort);
                socket.close();
                bindingSuccessful = true;
            } catch (SocketException e) {
                // A failure at SNMP_PORT_MAX_NUMBER itself ends the search with
                // NoPortAvailableException.
                if (SNMP_PORT_MAX_NUMBER > currPort) {
                    currPort++;
                } else {
                    throw new NoPortAvailableException(
                            "Unable to reserve snmp port in given range");
                }
            }
        }

        return currPort;
    }

    private int getFirstServicePort() {

        // A metadata major version of 20 or higher selects the 49480 range; anything lower starts
        // at 162.
        if (20 <= ArchivingServices
                .getMetadataMajorVersion()) {
            return SNMP_PORT_START_NUMBER_7_11;

        } else {
            return SNMP_PORT_START_NUMBER_LEGACY;
        }
    }

    /**
     * This method will opens the SNMP session and sets this App to be a
     * receiver for traps.
     * 
     * @param userName
     *            the user name expected in received traps.
     * @return 0 on success, an error code otherwise.
     */
    private int startAcceptingTraps(String userName) {
        LOG.enter("startAcceptingTraps", new Object[] { userName });

        int status = 0;
        Snmp3Message msg = null;
        // Set before the session opens, so authenticate has a user name to compare against.
        this.trapUser = userName;

        // open the session from snmp api
        snmpv3Session = PnmSnmp.getSnmpv3TrapSession();

        // If no session object is available, -43 is returned and nothing is configured.
        if (null == snmpv3Session) {
            status = -43;
        }

        if (status == 0) {
            // Registers this object as the client so that the library calls authenticate and
            // callback for received PDUs.
            snmpv3Session.addSnmpClient(this);

            UDPProtocolOptions options = new UDPProtocolOptions();
            options.setLocalAddresses(null);
            options.setLocalPort(trapPort);
            // The receive buffer size comes from the css.snmp.buffersize property, with a default
            // of 100000.
            options.setReceiveBufferSize(Integer.parseInt(System
                    .getProperty("css.snmp.buffersize", Integer
                            .toString(100000))));

            snmpv3Session.setProtocolOptions(options);

            snmpv3Session.setTrapAuthEnable(true);

            try {
                snmpv3Session.open();
            } catch (SnmpException e) {
                LOG.error("startAcceptingTraps - OPENING SESSION ERROR", e);
                status = -43;
            }
        }
        LOG.exit("startAcceptingTraps", Integer.toString(status));
        return status;
    }

    /**
     * Deregisters as a trap receiver and cleans the environment.
     */
    @Override
    public int closeSession(String connectIpAddress,
            Object userEntry, Object engineId) {
        // Deregistration's result is ignored and any exception is only logged, so the method
        // returns 0 in every case.
        final String methodName = "closeSession"; 
        LOG.enter(methodName);
        final int successFlag = 0;
        Snmpv3Utils.InformationScreenThread informationScreenThread = null;
        // The deregistering popup appears only under the conditions checked in shouldDisplayPopup.
        boolean displayPopup = shouldDisplayPopup(connectIpAddress);

        try {
            if (displayPopup) {
                informationScreenThread = 
                    new Snmpv3Utils.InformationScreenThread(
                            2, 
                            new InformationScreen(), 
                            CSS_IS_DEREGISTERING_AS_A_TRAP_RECEIVER);
                informationScreenThread.start();
            }

            unregisterAsTrapsReceiver(connectIpAddress, userEntry, engineId);
            // The flag is cleared before cleanEnvironment closes the stream, so later callbacks
            // stop writing to it.
            getTraps = false;
            cleanEnvironment();
        } catch (Exception e) {
            LOG.error("Error closing SNMPv3 traps session", e);
        } finally {
            if (displayPopup) {
                informationScreenThread.closeInformationPopup();
            }
        }

        LOG.exit(methodName);
        return successFlag;
    }

    /**
     * True only when the connection state is 1, the connection type is "ethernet", and the given
     * agent address resolves to the same host address as the connected IP; a null result for the
     * agent gives false.
     */
    private boolean shouldDisplayPopup(String agentIpAddress) {
        String hostIpAddressAsString = CSSUtilities.getHostAddress(
               ConnectionInfoObject.getIpAddress());
        String agentIpAddressAsString = 
            CSSUtilities.getHostAddress(agentIpAddress);

        return ConnectionInfoObject.getConnectionState() 
            == 1 
            && agentIpAddressAsString != null 
            && agentIpAddressAsString.equals(hostIpAddressAsString)
            && ConnectionInfoObject.getConnectionType().equals(
                       "ethernet");
    }

    @Override
    public void cleanEnvironment() throws IOException {
        // The session is closed before the streams, so no new callbacks arrive while the pipe is
        // shut.
        if (null != snmpv3Session) {
            snmpv3Session.close();
        }

        // The stream is flushed so that buffered objects reach the reader, and both fields are set
        // to null so that a repeated call skips closing them.
        if (null != objOutStream) {
            objOutStream.flush();
            objOutStream.close();
            objOutStream = null;
        }

        if (null != pipedOutStream) {
            pipedOutStream.close();
            pipedOutStream = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean authenticate(SnmpPDU pdu, String from) {
        LOG.enter("authenticate", new Object[] { pdu, from });

        String userName = null;
        String ipAddress = null;
        boolean result = false;

        // Only version 3 PDUs are checked further; every other version is rejected.
        if (3 == pdu.getVersion()) {
            userName = new String(pdu.getUserName());

            // Each trap must carry the user name stored in trapUser by startAcceptingTraps.
            if (!trapUser.equals(userName)) {
                LOG.warn("Error occured while authenticating Pdu"
                                + " wrong user name");
                LOG.exit("authenticate", Boolean.FALSE);
                return false;
            }

            UDPProtocolOptions options =
                    (UDPProtocolOptions) pdu.getProtocolOptions();

            if (null == options) {
                LOG.warn("Error occured while retrieveing IP addres"
                                + " from the Pdu");
                LOG.exit("authenticate", Boolean.FALSE);
                return false;
            }

            ipAddress = options.getRemoteHost();

            // The source must match agentIpAddress as an exact string, so traps from any other
            // host are rejected.
            if (!agentIpAddress.equals(ipAddress)) {
                LOG.warn(
                        "Error occured while authenticating Pdu"
                                        + " wrong source IP address");
                LOG.exit("authenticate", Boolean.FALSE);
                return false;
            }

            Snmp3Message msg = (Snmp3Message) pdu.getMsg();
            // After the user and source checks pass, the result depends only on whether the
            // library marked the message's authentication as failed.
            result = !msg.isAuthenticationFailed();

            LOG.exit("authenticate", Boolean.valueOf(result));
            return result;
        }

        LOG.exit("authenticate", Boolean.FALSE);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void debugPrint(String cmd) {
    }

    /**
     * {@inheritDoc}
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid) {
        LOG.enter("callback", new Object[] { session, pdu,
                Integer.toString(reqid) });

        String key = null;
        String value = null;

        // A null PDU, or a PDU that arrives after closeSession cleared getTraps, is dropped
        // silently, and true is still returned.
        if (null != pdu && getTraps) {
            int pduCommand = pdu.getCommand();
            // Only this command code is converted and forwarded; any other code is logged and
            // dropped.
            if (-89 == pduCommand) {
                RealTimeDataObject outputObject = new RealTimeDataObject();
                Vector vec = pdu.getVariableBindings();

                if (null == vec) {
                    LOG.error("callback - Error occured while"
                                    + " retreiveing VariableBindings from Pdu");
                    LOG.exit("callback", Boolean.TRUE);
                    return true;
                }

                // A null binding, or one missing its OID or variable, is skipped while the rest of
                // the PDU is still processed.
                for (int i = 0; i < vec.size(); i++) {
                    SnmpVarBind bnd = (SnmpVarBind) vec.elementAt(i);
                    if (null == bnd) {
                        LOG.warn("Error occured while retreiving "
                                + "SnmpVarBind from Pdu");
                        continue;
                    }

                    SnmpOID oid = bnd.getObjectID();
                    SnmpVar variable = bnd.getVariable();

                    if (null == oid || null == variable) {
                        LOG.warn("Error occured while retrieving "
                                        + "SnmpOID or SnmpVar from Pdu");
                        continue;
                    }

                    value = null;
                    // Variables of type code 6 are rendered with toString, and all others through
                    // toValue().toString().
                    if (variable.getType() == 6) {
                        value = variable.toString();
                    } else {
                        value = variable.toValue().toString();
                    }

                    if (null == value) {
                        LOG.warn("Error occured while retrieving"
                                + " value form SnmpVar");
                        continue;
                    }

                    key = null;
                    try {
                        // If the OID has no parameter name, key stays null and the value is still
                        // inserted under that null key.
                        key = snmpInterface.convertOidToParam(oid.toString());
                    } catch (NotFoundException exp) {
                        LOG.error("callback - Exception occured while " +
                        		"converting oid to name", exp);
                    }

                    // Every value is stored with the type "String" whatever its SNMP type.
                    outputObject.insertValue(key, "String",
                            value);
                }

                // Checked again so that a close occurring while the bindings were being converted
                // skips the write.
                if (getTraps) {
                    try {
                        // A write failure doesn't stop the session; it shows error -44 to the user
                        // and waits for the next trap.
                        objOutStream.writeObject(outputObject);
                    } catch (IOException e) {
                        LOG.error("callback - Exception occured while writing "
                                        + "the RealTimeDataObject to the "
                                        + "output stream", e);

                        ErrorPopup popup = new ErrorPopup();
                        popup.display(-44);
                    }
                }

            } else {
                LOG.warn("callback - Non Trap 2 pdu received");
            }
        }
        // Returns true on every path, including dropped and rejected PDUs.
        LOG.exit("callback", Boolean.TRUE);
        return true;
    }

}
