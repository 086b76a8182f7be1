package css.core.util;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import pnm.util.EngineUtilities;

/**
 * InformationScreen asks the user in modal message dialogs, and shows
 * information popups that do not block the user. The answers are
 * given as codes: {@link #YES}, {@link #NO} and {@link #CANCEL}; the button
 * mask of {@link #displayDetailedMessagePopup} is a sum of these codes.
 */
public class InformationScreen {

    /** The user closed the dialog or pressed Cancel. */
    public static final int CANCEL = 2;
    /** The user pressed Yes (or OK). */
    public static final int YES = 4;
    /** The user pressed No. */
    public static final int NO = 8;

    private final Component m_owner;
    private JDialog m_popup;

    /** Dialogs over the main window. */
    public InformationScreen() {
        this(null);
    }

    /**
     * @param owner window the dialogs are shown over
     */
    public InformationScreen(Component owner) {
        m_owner = owner;
    }

    /**
     * Asks a yes/no question.
     *
     * @param message the question
     * @return {@link #YES} or {@link #NO}
     */
    public int showConfirmationMessage(String message) {
        int answer = JOptionPane.showConfirmDialog(getOwner(), message, UIManager.getString("OptionPane.titleText"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer == JOptionPane.YES_OPTION ? YES : NO;
    }

    /**
     * Shows an information.
     *
     * @param message the information
     * @return {@link #YES} once closed
     */
    public int showInformationMessage(String message) {
        JOptionPane.showMessageDialog(getOwner(), message, UIManager.getString("OptionPane.messageDialogTitle"),
                JOptionPane.INFORMATION_MESSAGE);
        return YES;
    }

    /**
     * Shows an error.
     *
     * @param message the error
     * @return {@link #YES} once closed
     */
    public int showErrorMessage(String message) {
        JOptionPane.showMessageDialog(getOwner(), message, UIManager.getString("OptionPane.messageDialogTitle"),
                JOptionPane.ERROR_MESSAGE);
        return YES;
    }

    /**
     * Asks about an action, showing its details.
     *
     * @param action the action asked about
     * @param message the question
     * @param detail details shown under the question
     * @param title title of the dialog
     * @param iconKey UIManager key of the icon
     * @param buttonMask sum of the codes of the buttons to show
     * @return the code of the pressed button, {@link #CANCEL} when closed
     */
    public int displayDetailedMessagePopup(String action, String message, String detail, String title,
            String iconKey, int buttonMask) {
        java.util.List<String> labels = new java.util.ArrayList<String>();
        java.util.List<Integer> codes = new java.util.ArrayList<Integer>();
        addButton(buttonMask, YES, "OptionPane.yesButtonText", labels, codes);
        addButton(buttonMask, NO, "OptionPane.noButtonText", labels, codes);
        addButton(buttonMask, CANCEL, "OptionPane.cancelButtonText", labels, codes);
        String text = action + "\n\n" + message + (detail != null ? "\n\n" + detail : "");
        int choice = JOptionPane.showOptionDialog(getOwner(), text, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, UIManager.getIcon(iconKey), labels.toArray(), labels.get(0));
        return choice < 0 ? CANCEL : codes.get(choice);
    }

    /**
     * Shows an information in a window without buttons that does not block
     * the user, until {@link #closeInformationPopup()}.
     *
     * @param message the information
     */
    public void showInformationPopup(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (m_popup == null) {
                    JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE,
                            JOptionPane.DEFAULT_OPTION, null, new Object[0]);
                    m_popup = pane.createDialog(getOwner(),
                            UIManager.getString("OptionPane.messageDialogTitle"));
                    m_popup.setModal(false);
                    m_popup.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                    m_popup.setVisible(true);
                }
            }
        });
    }

    /**
     * Closes the window of {@link #showInformationPopup(String)}.
     */
    public void closeInformationPopup() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (m_popup != null) {
                    m_popup.dispose();
                    m_popup = null;
                }
            }
        });
    }

    private static void addButton(int mask, int code, String labelKey, java.util.List<String> labels,
            java.util.List<Integer> codes) {
        if ((mask & code) != 0) {
            labels.add(UIManager.getString(labelKey));
            codes.add(code);
        }
    }

    private Component getOwner() {
        return m_owner != null ? m_owner : EngineUtilities.getMainApplicationWindow();
    }
}
