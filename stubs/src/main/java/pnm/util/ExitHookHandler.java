/*
 * Stand-in for the PNM engine (not the engine itself): commands run when the
 * application ends.
 */
package pnm.util;

import java.util.LinkedList;

/**
 * Runs the registered exit commands, first pushed last run, when the JVM ends.
 */
public final class ExitHookHandler {

    /** A command run at exit. */
    public interface ExitCommand {
        /** Runs at exit. */
        void exit();
    }

    private static ExitHookHandler c_instance = null;

    private final LinkedList<ExitCommand> m_commands = new LinkedList<ExitCommand>();

    private ExitHookHandler() {
        Runtime.getRuntime().addShutdownHook(new Thread("ExitHookHandler") {
            @Override
            public void run() {
                runCommands();
            }
        });
    }

    /** @return the one handler */
    public static synchronized ExitHookHandler getInstance() {
        if (c_instance == null) {
            c_instance = new ExitHookHandler();
        }
        return c_instance;
    }

    /**
     * Puts a command at the front: it runs before those pushed earlier.
     *
     * @param command the command
     */
    public synchronized void pushFront(ExitCommand command) {
        m_commands.addFirst(command);
    }

    private synchronized void runCommands() {
        for (ExitCommand command : m_commands) {
            try {
                command.exit();
            } catch (RuntimeException e) {
                Audit.error("ExitHookHandler", "Exit command failed: " + e);
            }
        }
        m_commands.clear();
    }
}
