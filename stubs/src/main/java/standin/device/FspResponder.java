/*
 * Stand-in for a device's FSP side (not a device): the UDP command session on
 * port 1054 and the protocol sessions it opens, each on a port of its own,
 * answering from the device's values.
 */
package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The FSP side of the device stand-in.
 * <p>
 * Datagrams (numbers big-endian): protocol flags (2 bytes), sequence number,
 * session type, session ID, session flags (2 bytes), opcode, subopcode, data
 * length (2 bytes), data. Opcode 0 with subopcode 0 is a keep alive, opcode 1
 * an ACK (subopcode: the sequence number acked), opcode -1 a NAK (data: the
 * error code, 4 bytes).
 * <p>
 * Command session (type 0, ID 0, port 1054). Each answer goes to the sender,
 * with the request's opcode as opcode and subopcode; a NAK has the request's
 * opcode as subopcode.
 * <ul>
 * <li>2/k opens a session of kind k (its type), when the value
 * {@code session.<k>} defines its messages; answer: type, ID, port (4 bytes).</li>
 * <li>1/x with the session ID as data closes that session.</li>
 * <li>4, 5, 6, 9 answer one byte: deviceMode, protocolVersion, sessionVersion,
 * comparatorState; 8/0 and 8/1 set comparatorState to 1 and 0 and answer it;
 * 64 sets channelNumber to its data byte and answers it; 3 answers no data.</li>
 * <li>7 restarts: every session closes, nothing is answered.</li>
 * </ul>
 * Protocol session. {@code session.<k>} lists its messages as
 * {@code op.sub:name/size,name/size;op.sub:...}; a size is a number of bytes
 * or X (the rest). Values come from the lookup by name; a number is sent
 * big-endian in its size, other text as its bytes. Once the host has sent
 * anything to the session's port, each message is sent as real time data
 * (session flags 1) every second. A request (ACK requested) is ACKed, and
 * one of the messages is then answered with its values; opcode 1 closes the
 * session. Keep alives are sent every 5 s; when nothing comes from the host
 * for 15 s, the session ends with a keep-alive NAK (subopcode 0).
 * <p>
 * NAK error codes: 1 unknown command, 2 value not available, 3 no such
 * session, 4 session kind not supported, 5 no session left.
 */
public final class FspResponder implements DevicePart {

    /** Port of the command session. */
    public static final int COMMAND_PORT = 1054;

    /** NAK error: the command is not known. */
    public static final int ERROR_UNKNOWN_COMMAND = 1;
    /** NAK error: the device has no such value. */
    public static final int ERROR_NO_VALUE = 2;
    /** NAK error: no session has that ID. */
    public static final int ERROR_NO_SESSION = 3;
    /** NAK error: the device has no session of that kind. */
    public static final int ERROR_UNSUPPORTED_SESSION = 4;
    /** NAK error: every session ID is in use. */
    public static final int ERROR_NO_RESOURCES = 5;

    private static final Logger LOG = Logger.getLogger(FspResponder.class.getName());

    private static final int HEADER_SIZE = 11;
    private static final int KEEP_ALIVE_PERIOD_MS = 5000;
    private static final int KEEP_ALIVE_TIMEOUT_MS = 15000;
    private static final int REAL_TIME_PERIOD_MS = 1000;
    private static final int MAX_SESSION_ID = 127;

    private final InetAddress m_address;
    private final Function<String, String> m_values;
    /** Values set through FSP commands, over the looked-up ones. */
    private final Map<String, String> m_setValues = new ConcurrentHashMap<String, String>();
    private final Map<Integer, DataSession> m_sessions = new ConcurrentHashMap<Integer, DataSession>();
    private final DatagramSocket m_commandSocket;
    private final ScheduledExecutorService m_timer;
    private volatile boolean m_running = true;

    private FspResponder(InetAddress address, Function<String, String> values) throws IOException {
        m_address = address;
        m_values = values;
        m_commandSocket = new DatagramSocket(new InetSocketAddress(address, COMMAND_PORT));
        m_timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "FSP timer"));
    }

    /**
     * Starts the FSP side of the device.
     *
     * @param bindAddress address of the device, e.g. 127.0.0.2
     * @param values current value of a parameter by name, null when the device has none
     * @return the running responder
     * @throws IOException when the command port cannot be bound
     */
    public static FspResponder start(String bindAddress, Function<String, String> values) throws IOException {
        FspResponder responder = new FspResponder(InetAddress.getByName(bindAddress), values);
        daemon(responder::receiveCommands, "FSP command session").start();
        responder.m_timer.scheduleAtFixedRate(responder::realTimeTick, REAL_TIME_PERIOD_MS, REAL_TIME_PERIOD_MS,
                TimeUnit.MILLISECONDS);
        responder.m_timer.scheduleAtFixedRate(responder::keepAliveTick, KEEP_ALIVE_PERIOD_MS, KEEP_ALIVE_PERIOD_MS,
                TimeUnit.MILLISECONDS);
        return responder;
    }

    /** Stops answering: every session and the command port close. */
    @Override
    public void stop() {
        m_running = false;
        m_timer.shutdownNow();
        closeAllSessions();
        m_commandSocket.close();
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    private String value(String name) {
        String value = m_setValues.get(name);
        return value != null ? value : m_values.apply(name);
    }

    // ----------------------------------------------------------------- command session

    private void receiveCommands() {
        byte[] buffer = new byte[2048];
        while (m_running) {
            DatagramPacket received = new DatagramPacket(buffer, buffer.length);
            try {
                m_commandSocket.receive(received);
                Packet request = Packet.parse(received);
                if (request.isKeepAlive()) {
                    send(m_commandSocket, new Packet(), received.getSocketAddress());
                } else if (!request.isAck()) {
                    answerCommand(request, received.getSocketAddress());
                }
            } catch (IOException | RuntimeException e) {
                if (m_running) {
                    LOG.log(Level.WARNING, "FSP command session", e);
                }
            }
        }
    }

    private void answerCommand(Packet request, SocketAddress host) throws IOException {
        LOG.fine("FSP command " + request);
        byte[] answer;
        switch (request.m_opcode) {
        case 2:
            openSession(request, host);
            return;
        case 1:
            DataSession closed = request.m_data.length > 0 ? m_sessions.get(request.m_data[0] & 0xff) : null;
            if (closed == null) {
                sendCommandNak(request, ERROR_NO_SESSION, host);
                return;
            }
            closed.close();
            answer = new byte[0];
            break;
        case 3:
            answer = new byte[0];
            break;
        case 4:
            answer = oneByte("deviceMode");
            break;
        case 5:
            answer = oneByte("protocolVersion");
            break;
        case 6:
            answer = oneByte("sessionVersion");
            break;
        case 7:
            closeAllSessions();
            return;
        case 8:
            if (value("comparatorState") == null) {
                answer = null;
            } else {
                m_setValues.put("comparatorState", request.m_subOpcode == 0 ? "1" : "0");
                answer = oneByte("comparatorState");
            }
            break;
        case 9:
            answer = oneByte("comparatorState");
            break;
        case 64:
            if (request.m_data.length > 0) {
                m_setValues.put("channelNumber", Integer.toString(request.m_data[0] & 0xff));
            }
            answer = oneByte("channelNumber");
            break;
        default:
            sendCommandNak(request, ERROR_UNKNOWN_COMMAND, host);
            return;
        }
        if (answer == null) {
            sendCommandNak(request, ERROR_NO_VALUE, host);
        } else {
            sendCommandReply(request, answer, host);
        }
    }

    private byte[] oneByte(String name) {
        String value = value(name);
        return value == null ? null : encode(value, 1);
    }

    /** Answers a command: its opcode as opcode and subopcode, the data given. */
    private void sendCommandReply(Packet request, byte[] data, SocketAddress host) throws IOException {
        Packet reply = new Packet();
        reply.m_opcode = request.m_opcode;
        reply.m_subOpcode = request.m_opcode;
        reply.m_data = data;
        send(m_commandSocket, reply, host);
    }

    private void sendCommandNak(Packet request, int error, SocketAddress host) throws IOException {
        Packet nak = new Packet();
        nak.m_opcode = -1;
        nak.m_subOpcode = request.m_opcode;
        nak.m_data = errorData(error);
        send(m_commandSocket, nak, host);
    }

    private void openSession(Packet request, SocketAddress host) throws IOException {
        int kind = request.m_subOpcode & 0xff;
        String definition = value("session." + kind);
        if (kind == 0 || definition == null) {
            sendCommandNak(request, ERROR_UNSUPPORTED_SESSION, host);
            return;
        }
        int id = 1;
        while (m_sessions.containsKey(id) && id <= MAX_SESSION_ID) {
            id++;
        }
        if (id > MAX_SESSION_ID) {
            sendCommandNak(request, ERROR_NO_RESOURCES, host);
            return;
        }
        DataSession session = new DataSession(kind, id, Message.parseAll(definition));
        m_sessions.put(id, session);
        daemon(session::receive, "FSP session " + id).start();
        sendCommandReply(request,
                ByteBuffer.allocate(6).put((byte) kind).put((byte) id).putInt(session.m_socket.getLocalPort()).array(),
                host);
    }

    private void closeAllSessions() {
        for (DataSession session : new ArrayList<DataSession>(m_sessions.values())) {
            session.close();
        }
    }

    private void realTimeTick() {
        for (DataSession session : m_sessions.values()) {
            session.sendRealTimeData();
        }
    }

    private void keepAliveTick() {
        for (DataSession session : m_sessions.values()) {
            session.keepAlive();
        }
    }

    /** @return the data of a NAK: its error code */
    private static byte[] errorData(int error) {
        return ByteBuffer.allocate(4).putInt(error).array();
    }

    private static void send(DatagramSocket socket, Packet packet, SocketAddress to) throws IOException {
        byte[] bytes = packet.pack();
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }

    /**
     * @return the value in the given size: a number big-endian, other text as its bytes
     */
    private static byte[] encode(String value, int size) {
        try {
            long number = Long.parseLong(value.trim());
            byte[] bytes = new byte[size];
            for (int i = size - 1; i >= 0; i--) {
                bytes[i] = (byte) number;
                number >>= 8;
            }
            return bytes;
        } catch (NumberFormatException e) {
            return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), size);
        }
    }

    // ----------------------------------------------------------------- protocol sessions

    /** A protocol session: its own port, its messages, the host that uses it. */
    private final class DataSession {
        private final int m_kind;
        private final int m_id;
        private final List<Message> m_messages;
        private final DatagramSocket m_socket;
        private volatile SocketAddress m_host = null;
        private volatile long m_lastHeard = System.currentTimeMillis();

        DataSession(int kind, int id, List<Message> messages) throws IOException {
            m_kind = kind;
            m_id = id;
            m_messages = messages;
            m_socket = new DatagramSocket(new InetSocketAddress(m_address, 0));
        }

        void receive() {
            byte[] buffer = new byte[2048];
            while (!m_socket.isClosed()) {
                DatagramPacket received = new DatagramPacket(buffer, buffer.length);
                try {
                    m_socket.receive(received);
                    m_lastHeard = System.currentTimeMillis();
                    Packet request = Packet.parse(received);
                    if (request.isAck()) {
                        // the host's ACKs come from another port than its session traffic
                        continue;
                    }
                    m_host = received.getSocketAddress();
                    if ((request.m_protocolFlags & 2) != 0) {
                        answer(request);
                    }
                } catch (IOException | RuntimeException e) {
                    if (!m_socket.isClosed()) {
                        LOG.log(Level.WARNING, "FSP session " + m_id, e);
                    }
                }
            }
        }

        private void answer(Packet request) throws IOException {
            LOG.fine("FSP session " + m_id + " request " + request);
            if (request.m_opcode == 1) {
                send(m_socket, reply(1, request.m_protocolSequenceNumber, 0, null), m_host);
                close();
                return;
            }
            if (request.m_opcode == 0 && request.m_subOpcode == 0) {
                send(m_socket, reply(1, request.m_protocolSequenceNumber, 0, null), m_host);
                return;
            }
            Message message = find(request.m_opcode, request.m_subOpcode);
            byte[] data = message == null ? null : message.values(FspResponder.this::value);
            if (data == null) {
                int error = message == null ? ERROR_UNKNOWN_COMMAND : ERROR_NO_VALUE;
                send(m_socket, reply(-1, request.m_opcode, 0, errorData(error)), m_host);
                return;
            }
            send(m_socket, reply(1, request.m_protocolSequenceNumber, 0, null), m_host);
            send(m_socket, reply(message.m_opcode, message.m_subOpcode, 0, data), m_host);
        }

        private Message find(int opcode, int subOpcode) {
            for (Message message : m_messages) {
                if (message.m_opcode == opcode && message.m_subOpcode == subOpcode) {
                    return message;
                }
            }
            return null;
        }

        private Packet reply(int opcode, int subOpcode, int sessionFlags, byte[] data) {
            Packet packet = new Packet();
            packet.m_sessionType = m_kind;
            packet.m_sessionId = m_id;
            packet.m_sessionFlags = sessionFlags;
            packet.m_opcode = opcode;
            packet.m_subOpcode = subOpcode;
            packet.m_data = data == null ? new byte[0] : data;
            return packet;
        }

        void sendRealTimeData() {
            SocketAddress host = m_host;
            if (host == null) {
                return;
            }
            for (Message message : m_messages) {
                byte[] data = message.values(FspResponder.this::value);
                if (data == null) {
                    LOG.warning("FSP session " + m_id + ": no value for message " + message);
                    continue;
                }
                try {
                    send(m_socket, reply(message.m_opcode, message.m_subOpcode, 1, data), host);
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "FSP session " + m_id, e);
                }
            }
        }

        void keepAlive() {
            SocketAddress host = m_host;
            try {
                if (System.currentTimeMillis() - m_lastHeard > KEEP_ALIVE_TIMEOUT_MS) {
                    LOG.info("FSP session " + m_id + ": keep alive lost");
                    if (host != null) {
                        send(m_socket, reply(-1, 0, 0, null), host);
                    }
                    close();
                } else if (host != null) {
                    send(m_socket, new Packet(), host);
                }
            } catch (IOException e) {
                LOG.log(Level.WARNING, "FSP session " + m_id, e);
            }
        }

        void close() {
            m_sessions.remove(m_id, this);
            m_socket.close();
        }
    }

    /** A message of a protocol session: opcode, subopcode and its values by name and size. */
    private static final class Message {
        private final int m_opcode;
        private final int m_subOpcode;
        private final String[] m_names;
        private final String[] m_sizes;

        private Message(int opcode, int subOpcode, String[] names, String[] sizes) {
            m_opcode = opcode;
            m_subOpcode = subOpcode;
            m_names = names;
            m_sizes = sizes;
        }

        /** Reads {@code op.sub:name/size,name/size;op.sub:...}. */
        static List<Message> parseAll(String definition) {
            List<Message> messages = new ArrayList<Message>();
            for (String text : definition.trim().split(";")) {
                String[] codes = text.substring(0, text.indexOf(':')).split("\\.");
                String[] fields = text.substring(text.indexOf(':') + 1).split(",");
                String[] names = new String[fields.length];
                String[] sizes = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    names[i] = fields[i].substring(0, fields[i].indexOf('/')).trim();
                    sizes[i] = fields[i].substring(fields[i].indexOf('/') + 1).trim();
                }
                messages.add(new Message((byte) Integer.parseInt(codes[0].trim()),
                        (byte) Integer.parseInt(codes[1].trim()), names, sizes));
            }
            return messages;
        }

        /**
         * @param values value of a parameter by name
         * @return the message's values as sent, null when one is missing
         */
        byte[] values(Function<String, String> values) {
            ByteBuffer data = ByteBuffer.allocate(2048 - HEADER_SIZE);
            for (int i = 0; i < m_names.length; i++) {
                String value = values.apply(m_names[i]);
                if (value == null) {
                    return null;
                }
                byte[] bytes = "X".equalsIgnoreCase(m_sizes[i]) ? value.getBytes(StandardCharsets.UTF_8)
                        : encode(value, Integer.parseInt(m_sizes[i]));
                data.put(bytes);
            }
            return Arrays.copyOf(data.array(), data.position());
        }

        @Override
        public String toString() {
            return m_opcode + "." + m_subOpcode + Arrays.toString(m_names);
        }
    }

    // ----------------------------------------------------------------- wire format

    /** One datagram, in the layout given above. */
    private static final class Packet {
        private int m_protocolFlags = 0;
        private int m_protocolSequenceNumber = 0;
        private int m_sessionType = 0;
        private int m_sessionId = 0;
        private int m_sessionFlags = 0;
        private int m_opcode = 0;
        private int m_subOpcode = 0;
        private byte[] m_data = new byte[0];

        static Packet parse(DatagramPacket received) {
            ByteBuffer bytes = ByteBuffer.wrap(received.getData(), received.getOffset(), received.getLength());
            Packet packet = new Packet();
            packet.m_protocolFlags = bytes.getShort() & 0xffff;
            packet.m_protocolSequenceNumber = bytes.get() & 0xff;
            packet.m_sessionType = bytes.get() & 0xff;
            packet.m_sessionId = bytes.get() & 0xff;
            packet.m_sessionFlags = bytes.getShort() & 0xffff;
            packet.m_opcode = bytes.get();
            packet.m_subOpcode = bytes.get();
            int length = Math.min(bytes.getShort() & 0xffff, bytes.remaining());
            packet.m_data = new byte[length];
            bytes.get(packet.m_data);
            return packet;
        }

        byte[] pack() {
            return ByteBuffer.allocate(HEADER_SIZE + m_data.length).putShort((short) m_protocolFlags)
                    .put((byte) m_protocolSequenceNumber).put((byte) m_sessionType).put((byte) m_sessionId)
                    .putShort((short) m_sessionFlags).put((byte) m_opcode).put((byte) m_subOpcode)
                    .putShort((short) m_data.length).put(m_data).array();
        }

        boolean isKeepAlive() {
            return m_opcode == 0 && m_subOpcode == 0 && m_protocolFlags == 0;
        }

        boolean isAck() {
            return m_opcode == 1 && m_protocolFlags == 0;
        }

        @Override
        public String toString() {
            return "flags=" + m_protocolFlags + " seq=" + m_protocolSequenceNumber + " type=" + m_sessionType + " id="
                    + m_sessionId + " sessionFlags=" + m_sessionFlags + " op=" + m_opcode + "/" + m_subOpcode
                    + " data=" + m_data.length;
        }
    }
}
