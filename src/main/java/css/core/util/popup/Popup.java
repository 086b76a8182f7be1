package css.core.util.popup;

import css.core.util.CssLogger;

/**
 * Popup shows a message to the user, given as text or as an error code whose
 * message is looked up in the popup properties (csserror.txt).
 */
public abstract class Popup {

    private static final CssLogger LOG = CssLogger.getCssLogger(Popup.class);

    private static PopupProperties c_popupProperties = null;

    /**
     * Sets the messages of the error codes.
     *
     * @param properties the messages by code
     */
    public static void setPopupProperties(PopupProperties properties) {
        c_popupProperties = properties;
    }

    /**
     * Shows the message of an error code.
     *
     * @param code error code, a key of the popup properties
     */
    public void display(int code) {
        LOG.enter("display", code);
        showDialog(getMessage(code));
        LOG.exit("display");
    }

    /**
     * Shows a message.
     *
     * @param message translation key or text
     */
    public void display(String message) {
        showDialog(message);
    }

    /**
     * Looks up the message of an error code.
     *
     * @param code error code
     * @return its message, or a text naming the code when it has none
     */
    public static String getMessage(int code) {
        PopupProperties properties = c_popupProperties != null ? c_popupProperties : PopupProperties.getInstance();
        String message = properties.getProperty(Integer.toString(code));
        if (message == null) {
            LOG.warn("No message for error code " + code);
            message = "Error " + code;
        }
        return message;
    }

    /**
     * Shows the message in a dialog.
     *
     * @param message text or translation key
     */
    public abstract void showDialog(String message);
}
