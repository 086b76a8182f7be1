/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: a
 * session that listens for PDUs (traps) and hands them to its clients.
 */
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.USM;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Listens on UDP for SNMP messages (v1 and v2c, and v3 when made with a user
 * table) and gives each received PDU to the clients: when trap
 * authentication is enabled a client first gets authenticate() and the PDU is
 * dropped for it on false; then callback(), until a client consumes it.
 */
public class SnmpSession {

    private static final Logger LOG = Logger.getLogger(SnmpSession.class);

    private final USM m_usm;
    private final List<SnmpClient> m_clients = new ArrayList<SnmpClient>();
    private UDPProtocolOptions m_options = new UDPProtocolOptions();
    private boolean m_trapAuthEnable = false;
    private Snmp m_snmp = null;

    /**
     * @param usm the user table to decode SNMPv3 messages with, null for a
     *            session of SNMPv1/v2c messages only
     */
    public SnmpSession(USM usm) {
        m_usm = usm;
    }

    /** @param client a receiver of the PDUs */
    public synchronized void addSnmpClient(SnmpClient client) {
        if (client != null && !m_clients.contains(client)) {
            m_clients.add(client);
        }
    }

    /** @param options where to listen; taken at open() */
    public synchronized void setProtocolOptions(UDPProtocolOptions options) {
        m_options = (options == null) ? new UDPProtocolOptions() : options;
    }

    /** @param enable whether clients authenticate each PDU before its callback */
    public synchronized void setTrapAuthEnable(boolean enable) {
        m_trapAuthEnable = enable;
    }

    /**
     * Binds the UDP sockets and starts delivering received PDUs.
     *
     * @throws SnmpException when a socket cannot be bound
     */
    public synchronized void open() throws SnmpException {
        if (m_snmp != null) {
            throw new SnmpException("Session already open");
        }
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        if (m_usm != null) {
            dispatcher.addMessageProcessingModel(new MPv3(m_usm));
        }
        Snmp snmp = new Snmp(dispatcher);
        try {
            String[] addresses = m_options.getLocalAddresses();
            if (addresses == null) {
                addresses = new String[] {"0.0.0.0"};
            }
            for (String address : addresses) {
                UdpAddress local = new UdpAddress(InetAddress.getByName(address), m_options.getLocalPort());
                DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(local);
                if (m_options.getReceiveBufferSize() > 0) {
                    transport.setReceiveBufferSize(m_options.getReceiveBufferSize());
                }
                snmp.addTransportMapping(transport);
            }
            snmp.addCommandResponder(new CommandResponder() {
                @Override
                public void processPdu(CommandResponderEvent event) {
                    deliver(event);
                }
            });
            snmp.listen();
        } catch (IOException e) {
            closeQuietly(snmp);
            throw new SnmpException("Cannot listen on port " + m_options.getLocalPort() + ": " + e.getMessage());
        }
        m_snmp = snmp;
        LOG.debug("Session listening on port " + m_options.getLocalPort());
    }

    /**
     * Stops listening and frees the sockets.
     */
    public synchronized void close() {
        if (m_snmp != null) {
            closeQuietly(m_snmp);
            m_snmp = null;
        }
    }

    private void deliver(CommandResponderEvent event) {
        if (event.getPDU() == null) {
            return;
        }
        SnmpPDU pdu = new SnmpPDU(event, m_usm);
        List<SnmpClient> clients;
        boolean authenticate;
        synchronized (this) {
            clients = new ArrayList<SnmpClient>(m_clients);
            authenticate = m_trapAuthEnable;
        }
        String community = new String(pdu.getUserName());
        for (SnmpClient client : clients) {
            if (LOG.isDebugEnabled()) {
                client.debugPrint("Received " + pdu);
            }
            if (authenticate && !client.authenticate(pdu, community)) {
                continue;
            }
            if (client.callback(this, pdu, pdu.getRequestID())) {
                event.setProcessed(true);
                break;
            }
        }
    }

    private static void closeQuietly(Snmp snmp) {
        try {
            snmp.close();
        } catch (IOException e) {
            LOG.warn("Closing the session failed", e);
        }
    }
}
