package css.core.protocol.fsp;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One FSP datagram as it travels over UDP: a header of 11 bytes and the data.
 * Numbers are big-endian:
 *
 * <pre>
 * offset size field
 *  0     2    protocol flags   bit 0: command session or new session packet; bit 1: ACK requested
 *  2     1    protocol sequence number (the subopcode of the ACK that answers the packet)
 *  3     1    session type     0 for the command session
 *  4     1    session ID       0 for the command session
 *  5     2    session flags    bit 0: unsolicited real time packet
 *  7     1    opcode           0 with subopcode 0: keep alive; 1: ACK (or close, in a request); -1: NAK
 *  8     1    subopcode
 *  9     2    data length
 * 11     n    data
 * </pre>
 *
 * The length is carried because a receiver unpacks its whole zero-filled
 * receive buffer. Each datagram made gets its own sequence number (1 to 255)
 * so that ACKs can be matched and two equal requests are still two packets.
 */
class Datagram {

    /** Size of the header in bytes. */
    static final int HEADER_SIZE = 11;

    /** Last sequence number given to a datagram. */
    private static final AtomicInteger c_sequence = new AtomicInteger(0);

    private short m_protocolFlags = 0;
    private byte m_protocolSequenceNumber;
    private byte m_sessionType = 0;
    private byte m_sessionID = 0;
    private short m_sessionFlags = 0;
    private byte m_opcode = 0;
    private byte m_subOpcode = 0;
    private byte[] m_data = null;

    /** Whether the sender waits for a response after the ACK; not sent. */
    private boolean m_waitForResponse = false;

    /**
     * Creates a datagram of the command session with opcode and subopcode 0.
     */
    Datagram() {
        // Every datagram draws a sequence number, even one made only to unpack into; unpack
        // overwrites it.
        m_protocolSequenceNumber = nextSequenceNumber();
    }

    /**
     * Creates a datagram for a session.
     *
     * @param sessionType type of the session, 0 for the command session
     * @param sessionID ID of the session, 0 for the command session
     * @param opcode the opcode
     * @param subOpcode the subopcode
     */
    Datagram(byte sessionType, byte sessionID, byte opcode, byte subOpcode) {
        this();
        m_sessionType = sessionType;
        m_sessionID = sessionID;
        m_opcode = opcode;
        m_subOpcode = subOpcode;
    }

    private static byte nextSequenceNumber() {
        // Counter 0 gives 1, 254 gives 255, and 255 gives 1 again, so 0 is skipped. As a byte, 128
        // to 255 read as negative numbers.
        return (byte) (c_sequence.getAndIncrement() % 255 + 1);
    }

    /** @return the protocol flags */
    public short getProtocolFlags() {
        return m_protocolFlags;
    }

    /** @param protocolFlags the protocol flags */
    public void setProtocolFlags(short protocolFlags) {
        m_protocolFlags = protocolFlags;
    }

    /** @return the protocol sequence number */
    public byte getProtocolSequenceNumber() {
        return m_protocolSequenceNumber;
    }

    /** @param protocolSequenceNumber the protocol sequence number */
    public void setProtocolSequenceNumber(byte protocolSequenceNumber) {
        m_protocolSequenceNumber = protocolSequenceNumber;
    }

    /** @return the session type, 0 for the command session */
    public byte getSessionType() {
        return m_sessionType;
    }

    /** @return the session ID */
    public byte getSessionID() {
        return m_sessionID;
    }

    /** @param sessionID the session ID */
    public void setSessionID(byte sessionID) {
        m_sessionID = sessionID;
    }

    /** @return the session flags */
    public short getSessionFlags() {
        return m_sessionFlags;
    }

    /** @param sessionFlags the session flags */
    public void setSessionFlags(short sessionFlags) {
        m_sessionFlags = sessionFlags;
    }

    /** @return the opcode */
    public byte getOpcode() {
        return m_opcode;
    }

    /** @param opcode the opcode */
    public void setOpcode(byte opcode) {
        m_opcode = opcode;
    }

    /** @return the subopcode */
    public byte getSubOpcode() {
        return m_subOpcode;
    }

    /** @param subOpcode the subopcode */
    public void setSubOpcode(byte subOpcode) {
        m_subOpcode = subOpcode;
    }

    /** @return the data, null when the datagram carries none */
    public byte[] getData() {
        return m_data;
    }

    /** @param data the data, null for none */
    public void setData(byte[] data) {
        m_data = data;
    }

    /** @return whether the sender waits for a response after the ACK */
    public boolean getWaitForResponse() {
        return m_waitForResponse;
    }

    /** @param waitForResponse whether the sender waits for a response after the ACK */
    public void setWaitForResponse(boolean waitForResponse) {
        m_waitForResponse = waitForResponse;
    }

    /**
     * @return the datagram as it is sent
     */
    public byte[] pack() {
        int length = m_data == null ? 0 : m_data.length;
        byte[] bytes = new byte[HEADER_SIZE + length];
        // Big-endian: flags 0x0102 are sent as 01 02.
        bytes[0] = (byte) (m_protocolFlags >> 8);
        bytes[1] = (byte) m_protocolFlags;
        bytes[2] = m_protocolSequenceNumber;
        bytes[3] = m_sessionType;
        bytes[4] = m_sessionID;
        bytes[5] = (byte) (m_sessionFlags >> 8);
        bytes[6] = (byte) m_sessionFlags;
        bytes[7] = m_opcode;
        bytes[8] = m_subOpcode;
        // The data length takes two bytes, high byte first: 300 bytes of data give 01 2C.
        bytes[9] = (byte) (length >> 8);
        bytes[10] = (byte) length;
        if (length > 0) {
            System.arraycopy(m_data, 0, bytes, HEADER_SIZE, length);
        }
        return bytes;
    }

    /**
     * Reads the datagram from received bytes.
     *
     * @param bytes the receive buffer; bytes after the data are ignored
     */
    public void unpack(byte[] bytes) {
        // The & 0xff masks stop a byte's sign from spreading. Bytes 01 FF give 0x01FF; without the
        // mask on the low byte the result would be 0xFFFF.
        m_protocolFlags = (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
        m_protocolSequenceNumber = bytes[2];
        m_sessionType = bytes[3];
        m_sessionID = bytes[4];
        m_sessionFlags = (short) (((bytes[5] & 0xff) << 8) | (bytes[6] & 0xff));
        m_opcode = bytes[7];
        m_subOpcode = bytes[8];
        // The declared length is capped by what was received, so copyOfRange never reads past the
        // buffer. For example, 20 bytes with a declared length of 50 give 9 data bytes. A length
        // of 0 gives null, as pack writes for null data.
        int length = Math.min(((bytes[9] & 0xff) << 8) | (bytes[10] & 0xff), bytes.length - HEADER_SIZE);
        m_data = length > 0 ? Arrays.copyOfRange(bytes, HEADER_SIZE, HEADER_SIZE + length) : null;
    }

    /**
     * @return the fields of the datagram, for the log
     */
    public String datagramString() {
        StringBuilder text = new StringBuilder();
        // The sequence number is masked so that 200 is logged as 200, not -56.
        text.append("flags=").append(m_protocolFlags).append(" seq=").append(m_protocolSequenceNumber & 0xff)
                .append(" sessionType=").append(m_sessionType).append(" sessionID=").append(m_sessionID)
                .append(" sessionFlags=").append(m_sessionFlags).append(" opcode=").append(m_opcode)
                .append(" subOpcode=").append(m_subOpcode).append(" data=");
        if (m_data == null) {
            text.append("none");
        } else {
            for (byte b : m_data) {
                text.append(String.format("%02x", b & 0xff));
            }
        }
        return text.toString();
    }
}
