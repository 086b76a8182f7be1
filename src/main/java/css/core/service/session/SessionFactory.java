package css.core.service.session;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.service.SessionManager;
import css.core.util.CssLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * SessionFactory gives the screens a session with the connected device: its
 * tasks are sent, one after the other on a thread of the session, through the
 * protocol multiplexer of the connection (the core one over a serial
 * connection, the device service's one over Ethernet), and their callbacks
 * get the answer's error (0 when none) and the task's commands holding the
 * answer's values.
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

        private final ProtocolMultiplexer m_multiplexer;
        /** Runs the tasks one after the other; its thread ends when idle. */
        private final ExecutorService m_executor = SessionManager.newIdleThreadExecutor("Device session");

        MultiplexerSession(ProtocolMultiplexer multiplexer) {
            m_multiplexer = multiplexer;
        }

        /**
         * Starts the communication: sends the subscription task, if any.
         * The device sends no real-time data to this session.
         */
        @Override
        public void startTwoWayCommunication(UpdateListener listener, Set<Operation> operations, Task subscriptionTask)
                throws SessionException {
            if (listener == null) {
                throw new SessionException("No update listener");
            }
            if (subscriptionTask != null) {
                send(subscriptionTask);
            }
        }

        @Override
        public void terminateTwoWayCommunication(Task exitMonitoringTask) {
            if (exitMonitoringTask != null) {
                send(exitMonitoringTask);
            }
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
            List<Command<?>> commands = new ArrayList<Command<?>>();
            for (Command<?> command : task.getCommands()) {
                commands.add(command.clone());
            }
            String[] names = new String[commands.size()];
            String[] types = new String[commands.size()];
            Object[] values = new Object[commands.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = commands.get(i).getName();
                types[i] = commands.get(i).getType().getSimpleName();
                values[i] = commands.get(i).getValue();
            }
            DataObject request = new DataObject();
            request.setKey(task.getProtocolKey());
            request.setProtocolKey(task.getProtocolKey());
            request.addParameterNameArray(names);
            request.addParameterTypeArray(types);
            request.addParameterValueArray(values);
            DataObject answer = m_multiplexer == null ? null : m_multiplexer.process(request);
            int error = answer == null ? -1 : answer.getError();
            if (answer != null && error == 0) {
                for (int i = 0; i < commands.size(); i++) {
                    Object value = answer.getParameterValue(i);
                    if (commands.get(i).getType().isInstance(value)) {
                        commands.get(i).setValue(value);
                    }
                }
            }
            CallbackAction callback = task.getCallbackAction();
            if (callback != null) {
                try {
                    callback.actionPerformed(error, commands);
                } catch (RuntimeException e) {
                    LOG.error("execute - callback of task " + task.getProtocolKey() + " failed", e);
                }
            }
            LOG.exit("execute", error);
        }
    }
}
