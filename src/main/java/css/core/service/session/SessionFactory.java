package css.core.service.session;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.protocol.fsp.TranslationInfo;
import css.core.service.CmdHandler;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.ProtocolMultiplexer;
import css.core.service.RealTimeDataObject;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.service.SessionManager;
import css.core.tables.CssTranslationInfoRules;
import css.core.util.CssLogger;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SessionFactory gives the screens a session with the connected device: its
 * tasks are sent, one after the other on a thread of the session, through the
 * protocol multiplexer of the connection (the core one over a serial
 * connection, the device service's one over Ethernet), and their callbacks
 * get the answer's error (0 when none) and the task's commands holding the
 * answer's values.
 * <p>
 * A task whose key opens an FSP protocol session (2001 to 2005) opens it for
 * the session: its messages are the operations given when the communication
 * started, and each real time data object the device sends in it goes to the
 * update listener, until the communication is terminated.
 */
public enum SessionFactory {

    /** The factory. */
    INSTANCE;

    private static final CssLogger LOG = CssLogger.getCssLogger(SessionFactory.class);

    /**
     * @return a new session with the connected device
     */
    public Session getSession() {
        ProtocolMultiplexer multiplexer = null;
        // The type is compared ignoring case. A null service multiplexer, like any other
        // connection type, falls back to the core multiplexer.
        if ("ethernet".equalsIgnoreCase(ConnectionInfoObject.getConnectionType())) {
            multiplexer = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();
        }
        if (multiplexer == null) {
            multiplexer = ProtocolMultiplexer.getCoreProtocolMultiplexer();
        }
        return new MultiplexerSession(multiplexer);
    }

    /**
     * A session whose tasks go through a protocol multiplexer.
     */
    private static final class MultiplexerSession implements Session {

        /** Keys opening an FSP protocol session, as the FSP protocol knows them. */
        private static final int FIRST_OPEN_KEY = 2001;
        /**
         * The open range is inclusive: 2001, 2005 and every key between them open an FSP protocol
         * session.
         */
        private static final int LAST_OPEN_KEY = 2005;
        /** Opcode closing an FSP protocol session; its subopcode is the session's type. */
        private static final byte CLOSE_OPCODE = 1;

        /**
         * Gives each session its own name: "session 1", "session 2" and so on.
         */
        private static final AtomicInteger c_sessionCount = new AtomicInteger();

        private final ProtocolMultiplexer m_multiplexer;
        /** Runs the tasks one after the other; its thread ends when idle. */
        private final ExecutorService m_executor = SessionManager.newIdleThreadExecutor("Device session");
        /** Name of the FSP protocol session this session opens. */
        private final String m_name = "session " + c_sessionCount.incrementAndGet();
        private final TranslationInfo m_commandRules = new TranslationInfo(CssTranslationInfoRules.cssCommandManagerRules);
        /**
         * Volatile because these are set on the caller's thread and read on the executor and
         * reader threads.
         */
        private volatile UpdateListener m_listener = null;
        private volatile Set<Operation> m_operations = Collections.emptySet();
        /** Type and ID of the open FSP protocol session, null when none is open. */
        private volatile byte[][] m_protocolSession = null;

        MultiplexerSession(ProtocolMultiplexer multiplexer) {
            m_multiplexer = multiplexer;
        }

        /**
         * Starts the communication: sends the subscription task, if any. When
         * it opens an FSP protocol session, the device's real time data in it
         * goes to the listener.
         */
        @Override
        public void startTwoWayCommunication(UpdateListener listener, Set<Operation> operations, Task subscriptionTask)
                throws SessionException {
            // A listener is required before anything is sent, since the real time data reader
            // hands every object to it.
            if (listener == null) {
                throw new SessionException("No update listener");
            }
            m_listener = listener;
            // A null set keeps the operations given before, which are empty at first.
            if (operations != null) {
                m_operations = operations;
            }
            if (subscriptionTask != null) {
                send(subscriptionTask);
            }
        }

        /**
         * Sends the exit monitoring task, if any, then closes the FSP protocol
         * session, if one is open.
         */
        @Override
        public void terminateTwoWayCommunication(Task exitMonitoringTask) {
            // A null exit task is skipped by send. The close is queued after it, so it runs only
            // once that task has finished.
            send(exitMonitoringTask);
            m_executor.execute(new Runnable() {
                @Override
                public void run() {
                    closeProtocolSession();
                }
            });
        }

        @Override
        public void send(final Task task) {
            if (task == null) {
                return;
            }
            m_executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute(task);
                }
            });
        }

        /** Sends one task and calls its callback with the answer. */
        private void execute(Task task) {
            LOG.enter("execute", task.getProtocolKey());
            // Answer values are set on these clones, never on the task's own commands.
            List<Command<?>> commands = new ArrayList<Command<?>>();
            for (Command<?> command : task.getCommands()) {
                commands.add(command.clone());
            }
            String[] names = new String[commands.size()];
            String[] types = new String[commands.size()];
            Object[] values = new Object[commands.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = commands.get(i).getName();
                // Simple class names, e.g. "String" or "Integer".
                types[i] = commands.get(i).getType().getSimpleName();
                values[i] = commands.get(i).getValue();
            }
            DataObject request = new DataObject();
            request.setKey(task.getProtocolKey());
            request.setProtocolKey(task.getProtocolKey());
            request.setSessionName(m_name);
            request.addParameterNameArray(names);
            request.addParameterTypeArray(types);
            request.addParameterValueArray(values);
            PipedInputStream realTimeData = null;
            // Only an open key gets the pipe and the open parameters.
            if (task.getProtocolKey() >= FIRST_OPEN_KEY && task.getProtocolKey() <= LAST_OPEN_KEY) {
                realTimeData = new PipedInputStream();
                addOpenParameters(request, realTimeData);
            }
            // A missing multiplexer and a missing answer both count as REQUEST_FAILED.
            DataObject answer = m_multiplexer == null ? null : m_multiplexer.process(request);
            int error = answer == null ? CmdHandler.REQUEST_FAILED : answer.getError();
            if (answer != null && error == 0) {
                // Answer values match the commands by position; a value of another type leaves
                // that command unchanged.
                for (int i = 0; i < commands.size(); i++) {
                    Object value = answer.getParameterValue(i);
                    if (commands.get(i).getType().isInstance(value)) {
                        commands.get(i).setValue(value);
                    }
                }
                // The session is recorded and its data read only after a successful open; after a
                // failed open the pipe is never read.
                if (realTimeData != null) {
                    m_protocolSession = new byte[][] { (byte[]) answer.getParameterValue("sessionType"),
                        (byte[]) answer.getParameterValue("sessionId") };
                    readRealTimeData(realTimeData);
                }
            }
            CallbackAction callback = task.getCallbackAction();
            if (callback != null) {
                // A failing callback is logged and caught, so the executor goes on to the next
                // task.
                try {
                    callback.actionPerformed(error, commands);
                } catch (RuntimeException e) {
                    LOG.error("execute - callback of task " + task.getProtocolKey() + " failed", e);
                }
            }
            LOG.exit("execute", error);
        }

        /**
         * Adds what opening an FSP protocol session takes: the names of the
         * answer (type, ID and port of the session), the session's messages
         * and the pipe its real time data comes through.
         */
        private void addOpenParameters(DataObject request, PipedInputStream realTimeData) {
            try {
                // Each answer name of the key, such as the session's type and ID, is added as a
                // byte[] parameter for the answer to fill.
                for (String name : m_commandRules.getReceiveParamsNameArray(request.getProtocolKey())) {
                    request.addParameter(name, byte[].class);
                }
            } catch (NotFoundException e) {
                LOG.error("addOpenParameters - key " + request.getProtocolKey() + " not in the command rules", e);
            }
            List<Object[]> messages = new ArrayList<Object[]>();
            // Operations are sent in the iteration order of the set given to
            // startTwoWayCommunication.
            for (Operation operation : m_operations) {
                messages.add(translation(operation));
            }
            request.addParameter("TranslationInfo", Object[][].class);
            request.setParameterValue("TranslationInfo", messages.toArray(new Object[0][]));
            request.addParameter("realTimeDataPipe", PipedInputStream.class);
            request.setParameterValue("realTimeDataPipe", realTimeData);
        }

        /**
         * @return the translation row of an operation: key, opcode, subopcode,
         *         then its commands' sizes and names as sent (SEND) or as
         *         received, and the class of its real time data
         */
        private static Object[] translation(Operation operation) {
            List<CommandConfiguration> configurations = operation.getCommandsConfigurations();
            String[] names = new String[configurations.size()];
            String[] sizes = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = configurations.get(i).getName();
                sizes[i] = Integer.toString(configurations.get(i).getByteLength());
            }
            // A SEND operation fills the sent sizes and names (columns 3 and 4), any other type
            // fills the received ones (5 and 6). For example, a SEND operation with one 2-byte
            // command "a" gives {key, code, subcode, ["2"], ["a"], null, null, class}.
            boolean sent = operation.getType() == Operation.Type.SEND;
            return new Object[] { operation.getKey(), operation.getCode(), operation.getSubCode(), sent ? sizes : null,
                sent ? names : null, sent ? null : sizes, sent ? null : names, operation.getTransformationClass() };
        }

        /**
         * Hands each real time data object of the pipe to the update listener,
         * until the FSP protocol session closes.
         */
        private void readRealTimeData(final PipedInputStream realTimeData) {
            // Reads block until the pipe closes, so they run on their own daemon thread, which
            // does not keep the application running.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (ObjectInputStream in = new ObjectInputStream(realTimeData)) {
                        while (true) {
                            Object data = in.readObject();
                            // Objects of any other type are skipped.
                            if (data instanceof RealTimeDataObject) {
                                m_listener.updatePerformed((RealTimeDataObject) data);
                            }
                        }
                    } catch (EOFException e) {
                        LOG.debug("readRealTimeData - " + m_name + " closed");
                    } catch (IOException | ClassNotFoundException e) {
                        LOG.error("readRealTimeData - " + m_name + " failed", e);
                    }
                    // Cleared however the reading ends, so a later close sends nothing.
                    m_protocolSession = null;
                }
            }, "Device session real time data");
            reader.setDaemon(true);
            reader.start();
        }

        /** Closes the FSP protocol session, if one is open. */
        private void closeProtocolSession() {
            // Read once into a local because the reader thread may clear the field at any time;
            // clearing it before sending keeps a second close from sending again.
            byte[][] session = m_protocolSession;
            if (session == null) {
                return;
            }
            m_protocolSession = null;
            DataObject request = new DataObject();
            try {
                // The close key is looked up from opcode 1 and the first byte of the session's
                // type.
                request.setProtocolKey(m_commandRules.getKey(CLOSE_OPCODE, session[0][0]));
            } catch (NotFoundException e) {
                LOG.error("closeProtocolSession - no key closing a session of type " + session[0][0], e);
                return;
            }
            request.setSessionName(m_name);
            request.addParameter("sessionId", byte[].class);
            request.setParameterValue("sessionId", session[1]);
            DataObject answer = m_multiplexer.process(request);
            // A failed close is only logged; the session counts as closed either way.
            if (answer == null || answer.getError() != 0) {
                LOG.warn("closeProtocolSession - " + m_name + " closed with error "
                        + (answer == null ? CmdHandler.REQUEST_FAILED : answer.getError()));
            }
        }
    }
}
