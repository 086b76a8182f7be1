package css.core.protocol.fsp;

import css.core.service.RealTimeDataObject;
import css.core.util.CssLogger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Passes the real time data of an FSP session up to the application through
 * the pipe the application gave when it opened the session. The pipe carries
 * serialized objects: a {@link RealTimeDataObject} (an
 * {@link FspRealTimeDataObject}, or one holding only an error) for each
 * message, a byte array for raw data. The pipe ends when the session closes.
 * <p>
 * The object stream starts with the first message, so that the pipe's writer
 * is the port's receiving thread, which lives as long as the session.
 */
class ApplicationMessenger {

    private static final CssLogger LOG = CssLogger.getCssLogger(ApplicationMessenger.class);

    private PipedOutputStream m_pipe = null;
    private ObjectOutputStream m_objects = null;

    /**
     * Connects to the application's pipe.
     *
     * @param applicationPipe the end the application reads
     */
    ApplicationMessenger(PipedInputStream applicationPipe) {
        try {
            m_pipe = new PipedOutputStream(applicationPipe);
        } catch (IOException e) {
            LOG.error("ApplicationMessenger - cannot connect to the application pipe", e);
        }
    }

    /**
     * Sends a message to the application.
     *
     * @param message the message; null sends nothing
     */
    public void setData(RealTimeDataObject message) {
        write(message);
    }

    /**
     * Sends raw data to the application.
     *
     * @param data the data; null sends nothing
     */
    public void setData(byte[] data) {
        write(data);
    }

    private synchronized void write(Object message) {
        if (message == null || m_pipe == null) {
            return;
        }
        try {
            if (m_objects == null) {
                m_objects = new ObjectOutputStream(m_pipe);
            }
            m_objects.writeObject(message);
            m_objects.reset();
            m_objects.flush();
        } catch (IOException e) {
            LOG.error("setData - cannot write to the application pipe", e);
        }
    }

    /**
     * Ends the pipe: the application reads its end of stream.
     */
    public synchronized void closeOutputStreams() {
        try {
            if (m_objects != null) {
                m_objects.close();
            } else if (m_pipe != null) {
                m_pipe.close();
            }
        } catch (IOException e) {
            LOG.error("closeOutputStreams - cannot close the application pipe", e);
        }
        m_objects = null;
        m_pipe = null;
    }
}
