package css.core.protocol.fsp;

import css.core.service.DataObject;
import css.core.service.Destroyable;
import css.core.service.NotFoundException;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;

/**
 * The entry to FSP, CSS's UDP protocol with the device. It holds the command
 * session (session 0, named "command", on device port 1054) and the protocol
 * sessions opened through it, each on the port the device gave, and routes
 * each data object to its session: the keys of the command rules go to the
 * command session, the other keys to the session named by the data object.
 * <p>
 * Errors set in the data objects: -1 the device answered with a NAK (its
 * error data in parameter "ErrorData"), -7 a parameter is missing, -10 the
 * request cannot be built, -15 the device did not answer, -20 no session of
 * that name or ID, -22 the answer does not fit the receive names.
 */
public class CmdManager implements Destroyable, CssConstants, CssErrorCodes {

    private static final CssLogger LOG = CssLogger.getCssLogger(CmdManager.class);

    /** Device port of the command session. */
    static final int COMMAND_PORT = 1054;

    /** Name of the command session. */
    static final String COMMAND_SESSION = "command";

    /** Key sending raw data: parameter "data" holds the bytes. */
    private static final int SEND_DATA_KEY = 2000;

    /** Keys closing a protocol session: parameter "sessionId" holds its ID. */
    private static final int[] CLOSE_SESSION_KEYS = { 2006, 2007, 2009 };

    private final DevicePorts m_devicePorts = new DevicePorts();
    private final DeviceSessions m_deviceSessions = new DeviceSessions();
    private Protocol m_commandProtocol = null;
    private TranslationInfo m_commandRules = null;

    /** Creates a command manager with no session; {@link #init} opens the command session. */
    public CmdManager() {
    }

    /**
     * Opens the command session with the device of the connection, unless it
     * is open already.
     *
     * @param rules translation rules of the command session
     */
    public synchronized void init(Object[][] rules) {
        LOG.enter("init");
        if (m_commandProtocol == null) {
            m_commandRules = new TranslationInfo(rules);
            DataObject commandSession = new DataObject();
            commandSession.setSessionName(COMMAND_SESSION);
            m_commandProtocol = new Protocol((byte) 0, COMMAND_PORT, (byte) 0, rules, this, commandSession);
        }
        LOG.exit("init");
    }

    /**
     * Closes every session and opens the command session again, with the
     * device now set in the connection.
     *
     * @param rules translation rules of the command session
     */
    public synchronized void reInit(Object[][] rules) {
        LOG.enter("reInit");
        destroy();
        init(rules);
        LOG.exit("reInit");
    }

    /**
     * Closes every session, the command session too, and their ports. The
     * applications' pipes end.
     */
    @Override
    public synchronized void destroy() {
        LOG.enter("destroy");
        synchronized (m_devicePorts) {
            List<SessionInfo> sessions = new ArrayList<SessionInfo>(m_deviceSessions.getSessions());
            for (SessionInfo session : sessions) {
                session.getHandle().close();
            }
            m_commandProtocol = null;
        }
        LOG.exit("destroy");
    }

    /**
     * Sends a request to the device and fills the data object with the answer.
     *
     * @param dataObject protocol key, session name and parameters of the request
     * @return the data object, with the answer's values or an error
     */
    public DataObject doOperation(DataObject dataObject) {
        LOG.enter("doOperation", dataObject.getProtocolKey());
        int key = dataObject.getProtocolKey();
        DataObject result;
        if (isCloseSessionKey(key)) {
            result = closeSession(dataObject);
        } else if (key == SEND_DATA_KEY) {
            result = sendData(dataObject);
        } else {
            try {
                Protocol protocol = isCommandKey(key) ? getCommandProtocol()
                        : m_deviceSessions.getProtocolHandleFromName(dataObject.getSessionName());
                result = protocol.doOperation(dataObject);
            } catch (NotFoundException e) {
                LOG.error("doOperation - no session " + dataObject.getSessionName() + " for key " + key);
                dataObject.setError(-20);
                result = dataObject;
            }
        }
        LOG.exit("doOperation", result.getError());
        return result;
    }

    /**
     * Restarts the device; no answer is awaited.
     *
     * @return 0, or the error of the sending
     */
    public int restartDevice() {
        return getCommandProtocol().restartDevice();
    }

    /**
     * Asks the device a one byte value on the command session, such as its
     * protocol version.
     *
     * @param opcode opcode of the question
     * @return the value, 0 when the device did not answer
     */
    public byte getHeaderVersion(byte opcode) {
        Protocol protocol = getCommandProtocol();
        synchronized (protocol) {
            return protocol.getHeaderVersion(opcode);
        }
    }

    /** @return the ports in use, the command port first */
    public DevicePorts getDevicePorts() {
        return m_devicePorts;
    }

    /** @return the open sessions */
    DeviceSessions getDeviceSessions() {
        return m_deviceSessions;
    }

    /**
     * Closes the protocol sessions of a port that failed: each session's
     * application gets the error of a NAK with the given codes, then the
     * session closes. The command session stays.
     *
     * @param port the device port
     * @param opcode opcode of the NAK, -1
     * @param subOpcode error of the NAK (-16 keep alive lost, -17 port failed)
     */
    void closeSessionsOnPort(int port, byte opcode, byte subOpcode) {
        LOG.enter("closeSessionsOnPort", port, subOpcode);
        synchronized (m_devicePorts) {
            Vector<?> handles = m_deviceSessions.getProtocolHandlesFromPort(port);
            for (Object handle : handles) {
                Protocol protocol = (Protocol) handle;
                if (protocol != m_commandProtocol) {
                    Datagram nak = new Datagram();
                    nak.setOpcode(opcode);
                    nak.setSubOpcode(subOpcode);
                    protocol.reply(nak);
                    protocol.close();
                }
            }
        }
        LOG.exit("closeSessionsOnPort");
    }

    private synchronized Protocol getCommandProtocol() {
        return m_commandProtocol;
    }

    private boolean isCommandKey(int key) {
        try {
            m_commandRules.getIndex(key);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    private static boolean isCloseSessionKey(int key) {
        for (int closeKey : CLOSE_SESSION_KEYS) {
            if (closeKey == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes a protocol session: the device is told on the command session,
     * then the session closes here whatever the device answered.
     */
    private DataObject closeSession(DataObject dataObject) {
        Object value = dataObject.getIndex("sessionId") == -1 ? null : dataObject.getParameterValue("sessionId");
        byte sessionId;
        if (value instanceof Number) {
            sessionId = ((Number) value).byteValue();
        } else if (value instanceof byte[] && ((byte[]) value).length > 0) {
            sessionId = ((byte[]) value)[0];
        } else {
            LOG.error("closeSession - no sessionId to close");
            dataObject.setError(-7);
            return dataObject;
        }
        sendCommand(dataObject, new byte[] { sessionId });
        try {
            m_deviceSessions.getProtocolHandle(sessionId).close();
            EngineUtilities.getMainApplicationWindow().getStatusBar().disableProtocolLabel(UIStatusBar.FSP);
        } catch (NotFoundException e) {
            LOG.warn("closeSession - session " + sessionId + " is not open");
        }
        return dataObject;
    }

    /**
     * Sends the bytes of parameter "data" as they are, on the command session.
     */
    private DataObject sendData(DataObject dataObject) {
        Object data = dataObject.getIndex("data") == -1 ? null : dataObject.getParameterValue("data");
        if (!(data instanceof byte[])) {
            LOG.error("sendData - no data to send");
            dataObject.setError(-7);
            return dataObject;
        }
        return sendCommand(dataObject, (byte[]) data);
    }

    /**
     * Sends a datagram of the data object's key with the given data on the
     * command session and waits for the answer.
     */
    private DataObject sendCommand(DataObject dataObject, byte[] data) {
        Datagram request;
        try {
            int key = dataObject.getProtocolKey();
            request = new Datagram((byte) 0, (byte) 0, m_commandRules.getActionCode(key),
                    m_commandRules.getActionSubCode(key));
        } catch (NotFoundException e) {
            LOG.error("sendCommand - key not in the command rules", e);
            dataObject.setError(-10);
            return dataObject;
        }
        request.setProtocolFlags((short) 1);
        request.setData(data);
        Datagram reply;
        Protocol protocol = getCommandProtocol();
        synchronized (protocol) {
            reply = protocol.routeDatagram(request);
        }
        if (reply == null) {
            dataObject.setError(-15);
        } else if (reply.getOpcode() == -1) {
            LOG.warn("sendCommand - NAK from the device: " + reply.datagramString());
            dataObject.setError(-1);
        }
        return dataObject;
    }
}
