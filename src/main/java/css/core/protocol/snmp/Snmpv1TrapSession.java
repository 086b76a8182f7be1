package css.core.protocol.snmp;

import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.fas.ArchivingServices;
import css.core.connection.ConnectionInfo;
import css.core.protocol.snmp.session.NoPortAvailableException;
import css.core.protocol.snmp.session.SnmpTrapSession;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.IpAddressValidater;
import css.core.util.popup.ErrorPopup;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import pnm.util.Audit;
import pnm.util.PnmSnmp;

class Snmpv1TrapSession implements CssConstants, CssErrorCodes, SnmpTrapSession {

    private static final CssLogger LOG = CssLogger.getCssLogger(Snmpv1TrapSession.class);
    private ObjectOutputStream objOutStream = null;
    private boolean m_getTraps = true;
    private SnmpInterface snmpInterface;
    private int trapPort;
    private SnmpSession session;
    private PipedOutputStream pipedOutStream = null;
    private String localIpAddress = null;

    // The traps surveys the following
    private static final int TRAP_STATETRANSISIONINGFAULT = 0x100;
    private static final int TRAP_TRANSIENTFAULT = 0x200;
    private static final int TRAP_REDUNDANTSTATE = 0x8000;
    private static final int TRAP_OBJECTDELETION = 0x200000;
    public static final int TRAPS_FILTER = TRAP_STATETRANSISIONINGFAULT
            | TRAP_TRANSIENTFAULT | TRAP_REDUNDANTSTATE | TRAP_OBJECTDELETION;

    private static final int SNMP_PORT_START_NUMBER_LEGACY = 162;
    private static final int SNMP_PORT_START_NUMBER_7_11 = 49480;
    private static final int SNMP_PORT_MAX_NUMBER = 49489;

    public Snmpv1TrapSession(SnmpInterface snmpInterface) {
        this.snmpInterface = snmpInterface;
    }

    /**
     * This method starts a traps session. Reserves a free port starting at
     * 162 or 49480 (depending on the metadata version) up to 49489.
     * Registers this App to receive PDUS from the connected passing adapter.
     * Each time SNMP passes the received PDU to the SNMP V1 callback, this
     * passes the PDU to the OutStream for the reader to read. The
     * PipedInputStream to connect to is passed in the data object.
     *
     * @param object data object holding the PipedInputStream
     *
     * @return success / failure
     */
    @Override
    public int startSession(DataObject object) {

        LOG.enter("Enter startSession() arguments: data = "
                + object.toString());

        int startStatus = 0;

        try {

            setLocalIpAddress();

            if (localIpAddress == null) {

                trapPort = findAvailablePort();
                createOutputStreams(object);

                return startStatus;
            }

            trapPort = findAvailablePort();
            createOutputStreams(object);

            // Register as a get receiver.

            startStatus = registerUnregisterTraps(true, ConnectionInfo.getDeviceIpAddress(),
                    ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject
                    .getSnmpv3EngineEntry());

            if (startStatus == 0) {
                // Start receiving traps in SNMP
                startStatus = startAcceptingTraps("MotoCSS");
            }

        } catch (NoPortAvailableException npae) {
            LOG.error("Unable to reserve snmp port in given range", npae);
            startStatus = -54;
        } catch (UnknownHostException e) {
            LOG.error("Could not get the IP Address of this machine to Register as a Transient Manager", e);
            startStatus = -48;
        } catch (NotFoundException e) {
            LOG.error("Oids were not found", e);
            startStatus = -49;
        } catch (IOException e) {
            LOG.error("Pipe creation error", e);
            startStatus = -42;
        }

        LOG.exit("Exit startSession() arguments: status = " + startStatus);

        return startStatus;
    }

    private void setLocalIpAddress() throws UnknownHostException {

        localIpAddress = ConnectionInfoObject.getLocalInterafaceIpAddress();

        if (localIpAddress == null) {
            LOG.warn("Could not get the IP address of proper local interface "
                    + "to register as a transient manager");
        }

    }

    private void createOutputStreams(DataObject object) throws IOException {

        PipedInputStream pipedInStream = (PipedInputStream) object
                .getParameterValue(0);
        pipedOutStream = new PipedOutputStream(pipedInStream);
        objOutStream = new ObjectOutputStream(pipedOutStream);
    }

    private int findAvailablePort() throws NoPortAvailableException {

        int currPort = getFirstServicePort();
        boolean bindingSuccessful = false;

        while (bindingSuccessful == false) {
            try {
                DatagramSocket socket = new DatagramSocket(currPort);
                socket.close();
                bindingSuccessful = true;
            } catch (SocketException e) {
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

        if (20 <= ArchivingServices
                .getMetadataMajorVersion()) {
            return SNMP_PORT_START_NUMBER_7_11;

        } else {
            return SNMP_PORT_START_NUMBER_LEGACY;
        }
    }

    /**
     * This method registers or unregisters this application with the passing
     * server adapter, specifying the local IP address, the trap port and the
     * filter for traps accepted by this application.
     *
     * @param regUnregCmd true to register, false to unregister
     * @param connectIpAddress the Device Connection IP
     * @param userEntry the SNMPv3 user entry
     * @param engineEntry the SNMPv3 engine entry
     *
     * @return success / failure
     */
    private int registerUnregisterTraps(boolean regUnregCmd,
            String connectIpAddress, Object userEntry, Object engineEntry)
            throws NotFoundException {

        String port = (new Integer(getPortNumber())).toString();
        String cssHostName = "";

        try {
            InetAddress cssAddr = InetAddress.getLocalHost();
            cssHostName = cssAddr.getHostName();
        } catch (UnknownHostException e) {
            LOG.error("startSession - Could not get CSS Machine Name", e);
        }

        String labels[] = {"mgrIp", "mgrPort",
            "mgrCmd", "mgrTime", "mgrTrapFilter",
            "mgrRegName"};

        String filterTraps = String.valueOf(TRAPS_FILTER);
        String registerTrapFlag = "1";
        String unregisterTrapFlag = "2";
        String cmd = regUnregCmd ? registerTrapFlag : unregisterTrapFlag;
        String strTime = "100";

        Object objVal[] = { IpAddressValidater.convIpHex(localIpAddress),
            port, cmd, strTime, filterTraps, cssHostName};

        String strValue[] = new String[labels.length];
        byte type[] = new byte[labels.length];
        String oids[] = snmpInterface.convertParamToOid(labels);
        type = snmpInterface.convertParamToType(labels);
        type[0] = 4;

        String indexOid = ".4" + "." + localIpAddress + "."
                + port;

        for (int i = 0; i < oids.length; i++) {

            oids[i] = oids[i] + indexOid;

        }

        return PnmSnmp.snmpSet(connectIpAddress, oids, type, objVal,
                System.getProperty("css.snmp.communitystring"),
                userEntry, engineEntry);

    }

    /**
     * opens the SNMP session and sets this App to be a receiver for traps
     *
     * @param name manager name (not used)
     *
     * @return success / failure
     */
    private int startAcceptingTraps(String name) {

        // open the session from snmp api
        session = PnmSnmp.createSession(false);
        UDPProtocolOptions options = new UDPProtocolOptions();
        options.setLocalAddresses(new String[]{ConnectionInfoObject
                    .getLocalInterafaceIpAddress()});
        options.setLocalPort(trapPort);
        session.addSnmpClient(this);
        session.setProtocolOptions(options);
        try {
            session.open();
        } catch (SnmpException e) {
            LOG.error("startAcceptingTraps - OPENING SESSION ERROR");
            return -43;
        }
        return 0;
    }

    /**
     * This method returns the port number corresponding to the open port in the
     * user defined port ranges.
     *
     * @return integer Port Number
     */
    private int getPortNumber() {
        Audit.audit(1011, toString(), "Enter getPortNumber()");
        Audit.audit(1012, toString(), "Exit getPortNumber():"
                + trapPort);
        return (trapPort);
    }

    /**
     * This method deregisters this application with the device to stop the
     * device from queuing Traps further. On success the register flag is
     * invalidated so that no more traps are forwarded, and the session and
     * streams are closed.
     *
     * @param strConnectIp the Device Connection IP Address
     * @param usmUserEntry the SNMPv3 user entry
     * @param engineId the SNMPv3 engine entry
     *
     * @return success / failure
     */
    @Override
    public int closeSession(String strConnectIp,
            Object usmUserEntry, Object engineId) {
        LOG.enter("Enter closeSession()");
        int successFlag = 0;
        try {
            successFlag = registerUnregisterTraps(false, strConnectIp, usmUserEntry, engineId);
            if (successFlag == 0) {
                m_getTraps = false;
                cleanEnvironment();
            }
        } catch (NotFoundException e) {
            LOG.error("Oids were not found", e);
            successFlag = -49;

        } catch (IOException e) {

            LOG.error("Error closing Out Stream");
        }
        return successFlag;
    }

    @Override
    public void cleanEnvironment() throws IOException {
        if (session != null) {
            session.close();
        }
        if (objOutStream != null) {
            objOutStream.flush();
            objOutStream.close();
            objOutStream = null;
        }
        if (pipedOutStream != null) {
            pipedOutStream.close();
            pipedOutStream = null;
        }

    }

    /**
     * Accepts only PDUs sent from the connected device.
     */
    public boolean authenticate(SnmpPDU pdu, String from) {
        if (pdu == null) {
            return false;
        }
        UDPProtocolOptions options =
                (UDPProtocolOptions) pdu.getProtocolOptions();
        if (options == null) {
            LOG.warn("Could not retrieve the source IP address from the Pdu");
            return false;
        }
        String remoteHost = options.getRemoteHost();
        String deviceAddress = getAddressByName(ConnectionInfo.getDeviceIpAddress());
        if (remoteHost == null || deviceAddress == null
                || !deviceAddress.equals(remoteHost)) {
            LOG.warn("Pdu received from unexpected source IP address");
            return false;
        }
        return true;
    }

    private String getAddressByName(String address) {
        if (address == null) {
            return null;
        }
        try {
            return InetAddress.getByName(address).getHostAddress();
        } catch (UnknownHostException e) {
            return address;
        } catch (SecurityException e) {
            return address;
        }
    }

    /**
     * Snmp Traces are ignored.
     */
    public void debugPrint(String cmd) {
    }

    /**
     * This is the callback which is notified in case of a PDU received. Trap
     * PDUs are converted into a RealTimeDataObject and written to the output
     * stream.
     *
     * @param session The instance that receives the response
     * @param pdu received pdu
     * @param reqid request id
     *
     * @return always true
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid) {

        if (pdu != null) {
            int pdu_cmd = pdu.getCommand();
            if (pdu_cmd == -92) {
                RealTimeDataObject outputObject = new RealTimeDataObject();
                for (Enumeration e = pdu.getVariableBindings().elements(); e.hasMoreElements();) {
                    SnmpVarBind bnd = (SnmpVarBind) e.nextElement();
                    SnmpOID oid = bnd.getObjectID();
                    SnmpVar variable = bnd.getVariable();
                    String value = "";

                    if (variable.getType() == 6) {
                        value = variable.toString();
                    } else {
                        value = variable.toValue().toString();
                    }

                    String key = "";
                    try {
                        key = snmpInterface.convertOidToParam(oid.toString());
                    } catch (NotFoundException exp) {
                        Audit
                                .audit(
                                1001,
                                toString(),
                                "Exception occured while converting oid to name"
                                        + exp);
                    }
                    outputObject.insertValue(key, "String", value);

                }

                if (m_getTraps) {
                    try {
                        objOutStream.writeObject(outputObject);
                    } catch (IOException e) {

                        Audit
                                .audit(
                                1001,
                                toString(),
                                "Exception occured while writing the RealTimeObject to the out Stream");

                        ErrorPopup error = new ErrorPopup();
                        error.display(-44);

                    }
                }

            } else {
                Audit.audit(1002, toString(), "Non Trap PDU received");
            }
        }
        return true;
    }
}
