/*
 * Stand-in for the AdventNet SNMP API (not the API itself), over snmp4j: a PDU
 * received by a session.
 */
package com.adventnet.snmp.snmp2;

import java.util.List;
import java.util.Vector;

import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * A received PDU: its command as a signed byte (-92 SNMPv1 Trap, -89 SNMPv2
 * Trap, ...), its version (0 v1, 1 v2c, 3 v3), its variable bindings, its
 * community or user name and the address it came from.
 */
public class SnmpPDU {

    private final byte m_command;
    private final int m_version;
    private final int m_requestId;
    private final Vector<SnmpVarBind> m_varBinds = new Vector<SnmpVarBind>();
    private final byte[] m_userName;
    private final UDPProtocolOptions m_options;
    private final Snmp3Message m_message;

    /**
     * @param event what snmp4j received
     * @param usm the user table of the session, null for a v1/v2c session
     */
    SnmpPDU(CommandResponderEvent event, USM usm) {
        PDU pdu = event.getPDU();
        m_command = (byte) pdu.getType();
        m_version = event.getMessageProcessingModel();
        m_requestId = (pdu.getRequestID() == null) ? 0 : pdu.getRequestID().getValue();
        for (VariableBinding binding : pdu.getVariableBindings()) {
            m_varBinds.add(new SnmpVarBind(new SnmpOID(binding.getOid()),
                    SnmpVar.fromVariable(binding.getVariable())));
        }
        m_userName = (event.getSecurityName() == null) ? new byte[0] : event.getSecurityName().clone();
        String remoteHost = null;
        if (event.getPeerAddress() instanceof IpAddress) {
            remoteHost = ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress();
        }
        m_options = (remoteHost == null) ? null : new UDPProtocolOptions(remoteHost);
        if (m_version == MPv3.ID) {
            m_message = new Snmp3Message(!isAuthenticatedAsRequired(event.getSecurityLevel(), usm));
        } else {
            m_message = null;
        }
    }

    private boolean isAuthenticatedAsRequired(int securityLevel, USM usm) {
        if (usm == null) {
            return false;
        }
        List<UsmUserEntry> entries = usm.getUserTable().getUserEntries(new OctetString(m_userName));
        if (entries.isEmpty()) {
            return false;
        }
        for (UsmUserEntry entry : entries) {
            if (entry.getUsmUser().getAuthenticationProtocol() != null
                    && securityLevel < SecurityLevel.AUTH_NOPRIV) {
                return false;
            }
        }
        return true;
    }

    /** @return the PDU type as a signed byte (0xA4 = -92 is an SNMPv1 Trap) */
    public byte getCommand() {
        return m_command;
    }

    /** @return the variable bindings, SnmpVarBind elements */
    public Vector<SnmpVarBind> getVariableBindings() {
        return m_varBinds;
    }

    /** @return 0 for SNMPv1, 1 for SNMPv2c, 3 for SNMPv3 */
    public int getVersion() {
        return m_version;
    }

    /** @return the community (v1/v2c) or user name (v3) */
    public byte[] getUserName() {
        return m_userName.clone();
    }

    /** @return the sender's address, null when unknown */
    public UDPProtocolOptions getProtocolOptions() {
        return m_options;
    }

    /** @return the SNMPv3 message (a Snmp3Message), null for v1/v2c */
    public Object getMsg() {
        return m_message;
    }

    int getRequestID() {
        return m_requestId;
    }

    @Override
    public String toString() {
        return "PDU " + (m_command & 0xFF) + " v" + m_version + " from "
                + ((m_options == null) ? "?" : m_options.getRemoteHost()) + " " + m_varBinds;
    }
}
