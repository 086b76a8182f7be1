package css.core.protocol.ascii;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import css.core.service.DataObject;
import css.core.service.RealTimeDataObject;
import css.core.util.CssLogger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * CssSerialPort is the serial port to a device's console (8 data bits, no
 * parity, one stop bit, no flow control). A command is written with a
 * carriage return; its reply is read until the console waits for input again
 * (a prompt or a question ends the text and the line stays quiet), or, for
 * multi-line replies, until one of the console's prompts ends the text.
 * <p>
 * A real-time session hands everything the device sends to the requester's
 * pipe until it is stopped; the port is locked meanwhile.
 */
public class CssSerialPort {

    private static final CssLogger LOG = CssLogger.getCssLogger(CssSerialPort.class);

    private static final String CR = "\r";
    private static final int DEFAULT_BAUD_RATE = 9600;
    private static final int DEFAULT_TIMEOUT = 5000;
    /** Time a read waits for bytes before looking at the clock again, ms. */
    private static final int READ_POLL = 50;
    /** Time without bytes after which the device is taken as done writing, ms. */
    private static final int QUIET_TIME = 150;
    /** Time getRsBuffer waits for the first byte, ms. */
    private static final int BUFFER_WAIT = 200;
    private static final String[] LOGIN_PROMPTS = { "login:", "password:" };

    /** Whether a reply lasts until a console prompt, not until the first quiet line. */
    public boolean m_multiLineResponse = false;

    private String m_port = null;
    private int m_baudRate = DEFAULT_BAUD_RATE;
    private SerialPort m_serialPort = null;
    private String m_lastPrompt = "";
    private volatile boolean m_locked = false;
    private volatile long m_stopTime = 0;
    private String m_realTimePrompt = null;
    private Thread m_sessionReader = null;

    /**
     * @param port the name of the port (system name, or a path)
     */
    public void setPort(String port) {
        m_port = port;
    }

    /**
     * @param baudRate the baud rate, as text; a bad value leaves 9600
     */
    public void setBaudRate(String baudRate) {
        try {
            m_baudRate = Integer.parseInt(baudRate.trim());
        } catch (RuntimeException e) {
            LOG.warn("setBaudRate - invalid baud rate " + baudRate + ", " + DEFAULT_BAUD_RATE + " used");
            m_baudRate = DEFAULT_BAUD_RATE;
        }
    }

    /**
     * Opens the port.
     *
     * @return 0, or -11 when the port cannot be opened
     */
    public int openPort() {
        LOG.enter("openPort", m_port);
        int error = 0;
        try {
            SerialPort serialPort = SerialPort.getCommPort(m_port);
            serialPort.setComPortParameters(m_baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, READ_POLL, 0);
            if (serialPort.openPort()) {
                m_serialPort = serialPort;
            } else {
                LOG.error("openPort - cannot open serial port " + m_port + ", error " + serialPort.getLastErrorCode());
                error = -11;
            }
        } catch (SerialPortInvalidPortException | NullPointerException e) {
            LOG.error("openPort - invalid serial port " + m_port, e);
            error = -11;
        }
        LOG.exit("openPort", error);
        return error;
    }

    /**
     * Stops a running real-time session and closes the port.
     */
    public void closePort() {
        LOG.enter("closePort", m_port);
        stopSession();
        if (m_serialPort != null) {
            m_serialPort.closePort();
            m_serialPort = null;
        }
        LOG.exit("closePort");
    }

    /**
     * @return whether the port is open
     */
    public boolean isPortIntialized() {
        return m_serialPort != null && m_serialPort.isOpen();
    }

    /**
     * @return whether the port is open and the device answers on it (while a
     *         real-time session runs, whether the port is open)
     */
    public boolean isPortActive() {
        if (!isPortIntialized()) {
            return false;
        }
        if (m_locked) {
            return true;
        }
        try {
            sendCr();
            return true;
        } catch (IOException | SerialCmdTimeOutException e) {
            LOG.warn("isPortActive - device does not answer", e);
            return false;
        }
    }

    /**
     * Sends a line and reads the reply.
     *
     * @param data the line, without its carriage return
     * @return all the device sent, the echo included
     * @throws IOException when the port fails
     * @throws SerialCmdTimeOutException when nothing came within the timeout
     *             (system property css.serialASCIITimeout, ms)
     */
    public String sendSyncData(String data) throws IOException, SerialCmdTimeOutException {
        LOG.trace("sendSyncData - " + data);
        write((data + CR).getBytes(StandardCharsets.ISO_8859_1));
        return readReply(getTimeout(), data);
    }

    /**
     * Sends a line held in characters (a password) and reads the reply. No
     * String of the line is made; the bytes written are cleared.
     *
     * @param data the line, without its carriage return
     * @return all the device sent
     * @throws IOException when the port fails
     * @throws SerialCmdTimeOutException when nothing came within the timeout
     */
    public String sendSyncDataChar(char[] data) throws IOException, SerialCmdTimeOutException {
        byte[] bytes = new byte[data.length + 1];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        bytes[data.length] = '\r';
        try {
            write(bytes);
        } finally {
            Arrays.fill(bytes, (byte) 0);
        }
        return readReply(getTimeout(), "");
    }

    /**
     * Sends a carriage return and reads the reply.
     *
     * @return all the device sent
     * @throws IOException when the port fails
     * @throws SerialCmdTimeOutException when nothing came within the timeout
     */
    public String sendCr() throws IOException, SerialCmdTimeOutException {
        write(CR.getBytes(StandardCharsets.ISO_8859_1));
        return readReply(getTimeout(), "");
    }

    /**
     * Reads what the device sends within a short time, without sending.
     *
     * @return the text read, empty when nothing came
     * @throws IOException when the port fails
     */
    public String getRsBuffer() throws IOException {
        StringBuilder text = new StringBuilder();
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            int n = read(text);
            long now = System.currentTimeMillis();
            if (n > 0) {
                last = now;
            } else if (text.length() == 0 ? now - start >= BUFFER_WAIT : now - last >= QUIET_TIME) {
                break;
            }
            if (now - start >= getTimeout()) {
                break;
            }
        }
        notePrompt(text);
        return text.toString();
    }

    /**
     * Wakes the console with a carriage return.
     *
     * @return the console's answer, or null when it does not answer
     * @throws IOException when the port fails
     */
    public String getDevicePrompt() throws IOException {
        try {
            return sendCr();
        } catch (SerialCmdTimeOutException e) {
            LOG.warn("getDevicePrompt - no answer from the device");
            return null;
        }
    }

    /**
     * Writes a line without waiting for its reply.
     *
     * @param data the line, without its carriage return
     * @return 0, or -16 when the port fails
     */
    public int sendAsyncData(String data) {
        try {
            write((data + CR).getBytes(StandardCharsets.ISO_8859_1));
            return 0;
        } catch (IOException e) {
            LOG.error("sendAsyncData - write failed", e);
            return -16;
        }
    }

    /**
     * @return whether a real-time session runs
     */
    public boolean isPortLocked() {
        return m_locked;
    }

    /**
     * @return the prompt the console showed when the real-time session began
     */
    public String getRealTimePrompt() {
        return m_realTimePrompt;
    }

    /**
     * Starts a real-time session: until {@link #stopSession()}, each line the
     * device sends goes to the pipe of the request (parameter
     * "realTimeDataPipe", a PipedInputStream) as a RealTimeDataObject holding
     * the String value "data".
     *
     * @param dataObject the request
     * @return 0, -7 when the request has no pipe, -12 when the port is not
     *         open, -16 when the pipe cannot be joined
     */
    public int startSession(DataObject dataObject) {
        LOG.enter("startSession");
        if (!isPortIntialized()) {
            return -12;
        }
        Object pipe = dataObject.getParameterValue("realTimeDataPipe");
        if (!(pipe instanceof PipedInputStream)) {
            LOG.error("startSession - the request has no real-time data pipe");
            return -7;
        }
        stopSession();
        final ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(new PipedOutputStream((PipedInputStream) pipe));
        } catch (IOException e) {
            LOG.error("startSession - cannot join the real-time data pipe", e);
            return -16;
        }
        m_realTimePrompt = m_lastPrompt;
        m_locked = true;
        m_sessionReader = new Thread("Serial real-time session") {
            @Override
            public void run() {
                readSession(out);
            }
        };
        m_sessionReader.setDaemon(true);
        m_sessionReader.start();
        LOG.exit("startSession", m_realTimePrompt);
        return 0;
    }

    /**
     * Stops the real-time session, if one runs, once the device has sent all
     * it had to send (the line stays quiet), and closes its pipe.
     */
    public void stopSession() {
        if (!m_locked) {
            return;
        }
        LOG.enter("stopSession");
        m_stopTime = System.currentTimeMillis();
        try {
            m_sessionReader.join(getTimeout());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        m_locked = false;
        m_stopTime = 0;
        m_sessionReader = null;
        m_realTimePrompt = null;
        LOG.exit("stopSession");
    }

    /**
     * Reads a reply: returns once the device waits for input again, or at the
     * timeout with what came.
     *
     * @param timeout ms to wait
     * @param sent the line sent, whose echo alone does not end the reply
     * @return the text read
     * @throws IOException when the port fails
     * @throws SerialCmdTimeOutException when nothing came
     */
    String readReply(int timeout, String sent) throws IOException, SerialCmdTimeOutException {
        StringBuilder text = new StringBuilder();
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            int n = read(text);
            long now = System.currentTimeMillis();
            if (n > 0) {
                last = now;
            } else if (text.length() > 0 && now - last >= QUIET_TIME && isReplyComplete(text, sent)) {
                break;
            }
            if (now - start >= timeout) {
                break;
            }
        }
        if (text.length() == 0) {
            throw new SerialCmdTimeOutException("No answer from the device on " + m_port + " within " + timeout + " ms");
        }
        notePrompt(text);
        LOG.trace("readReply - " + text);
        return text.toString();
    }

    /**
     * Writes bytes to the port.
     *
     * @param bytes the bytes
     * @throws IOException when the port is not open or the write fails
     */
    void write(byte[] bytes) throws IOException {
        if (!isPortIntialized()) {
            throw new IOException("Serial port " + m_port + " is not open");
        }
        if (m_serialPort.writeBytes(bytes, bytes.length) != bytes.length) {
            throw new IOException("Writing to serial port " + m_port + " failed");
        }
    }

    /**
     * @return the reply timeout, ms (system property css.serialASCIITimeout)
     */
    static int getTimeout() {
        return Integer.getInteger("css.serialASCIITimeout", DEFAULT_TIMEOUT).intValue();
    }

    // Reads what arrives within READ_POLL ms; returns the number of bytes read.
    private int read(StringBuilder text) throws IOException {
        if (!isPortIntialized()) {
            throw new IOException("Serial port " + m_port + " is not open");
        }
        byte[] buffer = new byte[1024];
        int n = m_serialPort.readBytes(buffer, buffer.length);
        if (n < 0) {
            throw new IOException("Reading from serial port " + m_port + " failed");
        }
        text.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
        return n;
    }

    // The device waits for input when its text ends with an unfinished line
    // (a prompt or a question, not the echo of the line sent); a multi-line
    // reply ends with a console prompt.
    private boolean isReplyComplete(CharSequence text, String sent) {
        String lastLine = lastLine(text).trim();
        if (lastLine.isEmpty() || lastLine.equals(sent.trim())) {
            return false;
        }
        if (!m_multiLineResponse) {
            return true;
        }
        for (Object[] row : AsciiCmdsRulesTable.SESSION_TABLE) {
            if (lastLine.endsWith((String) row[0])) {
                return true;
            }
        }
        for (String prompt : LOGIN_PROMPTS) {
            if (lastLine.toLowerCase().endsWith(prompt)) {
                return true;
            }
        }
        return false;
    }

    private void notePrompt(CharSequence text) {
        String lastLine = lastLine(text).trim();
        if (!lastLine.isEmpty()) {
            m_lastPrompt = lastLine;
        }
    }

    private static String lastLine(CharSequence text) {
        String s = text.toString();
        return s.substring(s.lastIndexOf('\n') + 1);
    }

    // Real-time session: hands each line (and each prompt) to the pipe.
    private void readSession(ObjectOutputStream out) {
        StringBuilder pending = new StringBuilder();
        long last = System.currentTimeMillis();
        try {
            while (true) {
                if (read(pending) > 0) {
                    last = System.currentTimeMillis();
                }
                int end;
                while ((end = pending.indexOf("\n")) >= 0) {
                    deliver(out, pending.substring(0, end + 1));
                    pending.delete(0, end + 1);
                }
                long now = System.currentTimeMillis();
                if (pending.length() > 0 && now - last >= QUIET_TIME) {
                    deliver(out, pending.toString());
                    pending.setLength(0);
                }
                long stopTime = m_stopTime;
                if (!m_locked || stopTime != 0 && now - Math.max(last, stopTime) >= QUIET_TIME) {
                    break;
                }
            }
        } catch (IOException e) {
            LOG.error("readSession - real-time session ended", e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                LOG.warn("readSession - closing the real-time data pipe failed", e);
            }
        }
    }

    private static void deliver(ObjectOutputStream out, String line) throws IOException {
        RealTimeDataObject data = new RealTimeDataObject();
        data.insertValue("data", "String", line);
        out.writeObject(data);
        out.flush();
        out.reset();
    }
}
