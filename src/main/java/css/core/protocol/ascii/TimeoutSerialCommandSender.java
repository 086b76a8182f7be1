package css.core.protocol.ascii;

import css.core.util.CssLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * TimeoutSerialCommandSender sends one command to the serial console and
 * collects the lines of its reply that the caller keeps (e.g. all but the echo
 * of the command and blank lines), each with its line end, the prompt last.
 * It reads on while the device has sent nothing that is kept, up to its
 * timeout; the status then tells that the reply did not come.
 */
public class TimeoutSerialCommandSender {

    private static final CssLogger LOG = CssLogger.getCssLogger(TimeoutSerialCommandSender.class);

    private final Supplier<CssSerialPort> m_portSupplier;
    private final int m_timeout;
    private int m_status = 0;

    /**
     * @param portSupplier gives the port to the console
     * @param timeout ms to wait for a reply line that is kept
     */
    public TimeoutSerialCommandSender(Supplier<CssSerialPort> portSupplier, int timeout) {
        m_portSupplier = portSupplier;
        m_timeout = timeout;
    }

    /**
     * Sends a command and reads its reply.
     *
     * @param command the command, without its carriage return
     * @param keepLine tells which reply lines are kept (it gets each line with
     *            its line end)
     * @return the kept lines, each with its line end, joined; empty when none
     *         came within the timeout (status -15)
     * @throws IOException when the port fails
     * @throws SerialCmdTimeOutException when the device sent nothing within
     *             the reply timeout of the port
     */
    public String send(String command, Predicate<String> keepLine) throws IOException, SerialCmdTimeOutException {
        LOG.enter("send", command);
        CssSerialPort port = m_portSupplier.get();
        m_status = 0;
        port.write((command + "\r").getBytes(StandardCharsets.ISO_8859_1));

        StringBuilder reply = new StringBuilder();
        long start = System.currentTimeMillis();
        while (reply.length() == 0) {
            int left = (int) (m_timeout - (System.currentTimeMillis() - start));
            if (left <= 0) {
                LOG.warn("send - no reply to " + command + " within " + m_timeout + " ms");
                m_status = -15;
                break;
            }
            String text = port.readReply(Math.min(left, CssSerialPort.getTimeout()), command);
            int begin = 0;
            while (begin < text.length()) {
                int end = text.indexOf('\n', begin);
                end = end < 0 ? text.length() : end + 1;
                String line = text.substring(begin, end);
                if (keepLine.test(line)) {
                    reply.append(line);
                }
                begin = end;
            }
        }
        LOG.exit("send", reply);
        return reply.toString();
    }

    /**
     * @return 0 when the last command got a reply, -15 when it did not
     */
    public int getStatus() {
        return m_status;
    }
}
