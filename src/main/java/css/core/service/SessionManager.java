package css.core.service;

import css.core.util.CssLogger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * SessionManager runs the rules of a screen through a protocol multiplexer:
 * the open rules each time the screen is started, and the rules of a
 * component each time the user acts on it (presses a button, edits a table
 * cell or a text field, picks a combo box item). Rules run one after the
 * other on a thread of the session manager, in the order they were added; the
 * screen can be locked (wait cursor, input blocked) while they run.
 */
public class SessionManager implements SessionIfc {

    private static final CssLogger LOG = CssLogger.getCssLogger(SessionManager.class);

    /** Seconds an idle thread of {@link #newIdleThreadExecutor} waits for more before it ends. */
    private static final long IDLE_SECONDS = 30;

    private final Window m_window;
    private final ProtocolMultiplexer m_multiplexer;
    private final String m_title;
    private final Map<Component, List<RuleIfc>> m_editRules = new LinkedHashMap<Component, List<RuleIfc>>();
    private final Map<Component, List<RuleIfc>> m_rules = new LinkedHashMap<Component, List<RuleIfc>>();
    private final List<Component> m_autoLockComponents = new ArrayList<Component>();
    private final List<Component> m_registeredComponents = new ArrayList<Component>();
    private final List<RuleIfc> m_openRules = new ArrayList<RuleIfc>();
    private final ExecutorService m_executor;
    private boolean m_bAutoLockDuringOpen = false;
    private volatile boolean m_bProcessing = false;

    /**
     * @param window the screen's window, locked while auto-locking rules run
     * @param multiplexer where the rules' messages are sent
     * @param title the screen's title, the session name of its messages
     */
    public SessionManager(Window window, ProtocolMultiplexer multiplexer, String title) {
        m_window = window;
        m_multiplexer = multiplexer;
        m_title = title;
        m_executor = newIdleThreadExecutor("SessionManager " + title);
    }

    /**
     * Makes an executor that runs its tasks one after the other on one daemon
     * thread, which ends when it has waited {@link #IDLE_SECONDS} for more.
     *
     * @param threadName the name of the thread
     * @return the executor
     */
    public static ExecutorService newIdleThreadExecutor(String threadName) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, IDLE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), task -> {
                    Thread thread = new Thread(task, threadName);
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Adds rules run when the user acts on a component.
     *
     * @param component a button, table, text field or combo box
     * @param rules the rules
     */
    public void addRule(Component component, RuleIfc[] rules) {
        addRule(component, false, rules);
    }

    /**
     * Adds rules run when the user acts on a component.
     *
     * @param component a button, table, text field or combo box
     * @param isEditRule true for rules that take the value the user edited
     *            (they run before the component's other rules)
     * @param rules the rules
     */
    public void addRule(Component component, boolean isEditRule, RuleIfc[] rules) {
        Map<Component, List<RuleIfc>> map = isEditRule ? m_editRules : m_rules;
        List<RuleIfc> list = map.get(component);
        if (list == null) {
            list = new ArrayList<RuleIfc>();
            map.put(component, list);
        }
        list.addAll(Arrays.asList(rules));
    }

    /**
     * @param component a component with rules
     * @param lock whether the screen is locked while its rules run
     */
    public void setAutoLockScreen(Component component, boolean lock) {
        m_autoLockComponents.remove(component);
        if (lock) {
            m_autoLockComponents.add(component);
        }
    }

    /**
     * Adds rules run each time the screen is started.
     *
     * @param rules the rules
     */
    public void addOpenRule(RuleIfc[] rules) {
        m_openRules.addAll(Arrays.asList(rules));
    }

    /**
     * @param lock whether the screen is locked while the open rules run
     */
    public void setAutoLockScreenDuringOpen(boolean lock) {
        m_bAutoLockDuringOpen = lock;
    }

    /**
     * Listens to the components that have rules.
     */
    public void registerAllComponents() {
        LOG.enter("registerAllComponents");
        List<Component> components = new ArrayList<Component>(m_editRules.keySet());
        for (Component component : m_rules.keySet()) {
            if (!components.contains(component)) {
                components.add(component);
            }
        }
        for (final Component component : components) {
            if (m_registeredComponents.contains(component)) {
                continue;
            }
            m_registeredComponents.add(component);
            if (component instanceof JTable) {
                ((JTable) component).getModel().addTableModelListener(new TableModelListener() {
                    @Override
                    public void tableChanged(TableModelEvent e) {
                        // rows the rules themselves put in the table are no user edit
                        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
                                && e.getFirstRow() >= 0 && !m_bProcessing) {
                            componentActed(component);
                        }
                    }
                });
            } else {
                ActionListener listener = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        componentActed(component);
                    }
                };
                if (component instanceof AbstractButton) {
                    ((AbstractButton) component).addActionListener(listener);
                } else if (component instanceof JTextField) {
                    ((JTextField) component).addActionListener(listener);
                } else if (component instanceof JComboBox) {
                    ((JComboBox<?>) component).addActionListener(listener);
                } else {
                    LOG.warn("registerAllComponents - no event of " + component.getClass().getName() + " runs rules");
                }
            }
        }
        LOG.exit("registerAllComponents");
    }

    /**
     * Runs the open rules (the screen is being shown).
     */
    public void startProcess() {
        LOG.enter("startProcess");
        run(new ArrayList<RuleIfc>(m_openRules), m_bAutoLockDuringOpen);
        LOG.exit("startProcess");
    }

    /**
     * Sends a message through the protocol multiplexer and puts the answer in
     * it.
     *
     * @param message the message
     */
    @Override
    public void sendCmd(MessageIfc message) {
        DataObject request = message.getDataObject();
        request.setSessionName(m_title);
        DataObject answer = null;
        if (m_multiplexer == null) {
            LOG.error("sendCmd - no protocol multiplexer for " + m_title);
            request.setError(CmdHandler.REQUEST_FAILED);
        } else {
            answer = m_multiplexer.process(request);
        }
        if (answer != null && message instanceof Message) {
            ((Message) message).setDataObject(answer);
        }
    }

    private void componentActed(Component component) {
        List<RuleIfc> rules = new ArrayList<RuleIfc>();
        if (m_editRules.containsKey(component)) {
            rules.addAll(m_editRules.get(component));
        }
        if (m_rules.containsKey(component)) {
            rules.addAll(m_rules.get(component));
        }
        run(rules, m_autoLockComponents.contains(component));
    }

    private void run(final List<RuleIfc> rules, final boolean lock) {
        if (rules.isEmpty()) {
            return;
        }
        if (lock) {
            lockScreen(true);
        }
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                m_bProcessing = true;
                try {
                    for (RuleIfc rule : rules) {
                        rule.process(SessionManager.this);
                    }
                } catch (RuntimeException e) {
                    LOG.error("Rule of " + m_title + " failed", e);
                } finally {
                    m_bProcessing = false;
                    if (lock) {
                        lockScreen(false);
                    }
                }
            }
        });
    }

    /** Shows or hides a glass pane that blocks the input with a wait cursor. */
    private void lockScreen(final boolean lock) {
        if (!(m_window instanceof RootPaneContainer)) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                RootPaneContainer container = (RootPaneContainer) m_window;
                if (lock && !(container.getGlassPane() instanceof LockPane)) {
                    container.setGlassPane(new LockPane());
                }
                container.getGlassPane().setVisible(lock);
            }
        });
    }

    /** Glass pane of a locked screen. */
    private static final class LockPane extends JPanel {

        private static final long serialVersionUID = 1L;

        LockPane() {
            setOpaque(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // a listener makes the glass pane take the mouse events
            addMouseListener(new MouseAdapter() {
            });
        }
    }
}
