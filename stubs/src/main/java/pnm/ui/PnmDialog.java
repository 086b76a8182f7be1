/*
 * Stand-in for the PNM engine (not the engine itself): the engine's message
 * dialogs, shown with JOptionPane, their texts through the Translator.
 */
package pnm.ui;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Modal message dialogs. A message given as a String is a translation key or a
 * text.
 */
public final class PnmDialog {

    private static PnmDialogDispatcher c_dispatcher = null;

    private PnmDialog() {
    }

    /** @return the dispatcher the dialogs go to, null when they are shown directly */
    public static PnmDialogDispatcher getDispatcher() {
        return c_dispatcher;
    }

    /** @param dispatcher where the dialogs go, null to show them directly */
    public static void setDispatcher(PnmDialogDispatcher dispatcher) {
        c_dispatcher = dispatcher;
    }

    /**
     * @param parent owner
     * @param message key or text of the error
     */
    public static void error(Component parent, String message) {
        show(JOptionPane.ERROR_MESSAGE, parent, message);
    }

    /**
     * @param parent owner
     * @param message key or text of the information
     */
    public static void info(Component parent, String message) {
        show(JOptionPane.INFORMATION_MESSAGE, parent, message);
    }

    /**
     * @param parent owner
     * @param message key or text of the warning
     * @param wait whether the caller waits until the warning is closed
     */
    public static void warning(final Component parent, final String message, boolean wait) {
        if (wait) {
            show(JOptionPane.WARNING_MESSAGE, parent, message);
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    show(JOptionPane.WARNING_MESSAGE, parent, message);
                }
            });
        }
    }

    /**
     * Asks a yes/no question.
     *
     * @param parent owner
     * @param message key or text of the question, or a component showing it
     * @return true when the user answered yes
     */
    public static boolean confirm(Component parent, Object message) {
        return show(JOptionPane.QUESTION_MESSAGE, parent, message) == JOptionPane.YES_OPTION;
    }

    /**
     * Shows the About box.
     *
     * @param parent owner
     * @param lines the lines to show
     * @param copyrightYear year of the copyright
     */
    public static void about(Component parent, List<String> lines, String copyrightYear) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        text.append('\n').append("Copyright ").append(copyrightYear);
        show(JOptionPane.PLAIN_MESSAGE, parent, text.toString());
    }

    private static int show(int messageType, Component parent, Object message) {
        Object shown = message instanceof String ? Translator.defaultTranslate(LangProperty.MESSAGE, (String) message) : message;
        if (c_dispatcher != null) {
            return c_dispatcher.dispatch(messageType, parent, shown);
        }
        String title = Translator.defaultTranslate(LangProperty.TITLE, titleKey(messageType));
        if (messageType == JOptionPane.QUESTION_MESSAGE) {
            return JOptionPane.showConfirmDialog(parent, shown, title, JOptionPane.YES_NO_OPTION, messageType);
        }
        JOptionPane.showMessageDialog(parent, shown, title, messageType);
        return JOptionPane.OK_OPTION;
    }

    private static String titleKey(int messageType) {
        switch (messageType) {
        case JOptionPane.ERROR_MESSAGE:
            return "error";
        case JOptionPane.WARNING_MESSAGE:
            return "warning";
        case JOptionPane.QUESTION_MESSAGE:
            return "question";
        case JOptionPane.PLAIN_MESSAGE:
            return "about";
        default:
            return "information";
        }
    }
}
