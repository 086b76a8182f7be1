package css.core.screens.tools;

import css.core.service.DataObject;
import css.core.service.Message;
import css.core.service.SessionIfc;
import css.core.util.CssLogger;

import java.awt.Component;

import pnm.ui.PnmDialog;

/**
 * SerialScreenSupport holds what the rules of the Tools screens that work over
 * the device's serial console share: the protocol keys of their console
 * commands (rows of AsciiCmdsRulesTable), and the commands sent through the
 * screen's session, whose failures are reported to the user.
 */
public final class SerialScreenSupport {

    private static final CssLogger LOG = CssLogger.getCssLogger(SerialScreenSupport.class);

    /** Reads the device's IP address. */
    public static final int GET_IP_ADDRESS = 21150;
    /** Sets the device's IP address. */
    public static final int SET_IP_ADDRESS = 21151;
    /** Reads the device's subnet mask. */
    public static final int GET_NETMASK = 21152;
    /** Sets the device's subnet mask. */
    public static final int SET_NETMASK = 21153;
    /** Reads the device's default gateway. */
    public static final int GET_GATEWAY = 21154;
    /** Sets the device's default gateway. */
    public static final int SET_GATEWAY = 21155;
    /** Reads the state of the service port ("locked" or "unlocked"). */
    public static final int GET_SERVICE_PORT = 21156;
    /** Sets the state of the service port. */
    public static final int SET_SERVICE_PORT = 21157;
    /** Reads the security services, one "service = enabled|disabled" line each. */
    public static final int GET_SECURITY_SERVICES = 21158;
    /** Enables or disables a security service; the reply lists them all. */
    public static final int SET_SECURITY_SERVICE = 21159;
    /** Changes the login password (the console asks for the passwords). */
    public static final int CHANGE_LOGIN_PASSWORD = 21160;
    /** Changes the elevated privileges password (the console asks for the passwords). */
    public static final int CHANGE_ELEVATED_PASSWORD = 21161;
    /** Resets the SNMPv3 configuration of the device to its defaults. */
    public static final int RESET_SNMPV3 = 21162;

    /** The reply value of a set the device took. */
    public static final String SET_SUCCESSFULLY = "set successfully";

    private SerialScreenSupport() {
    }

    /**
     * Makes a console command request.
     *
     * @param protocolKey the command's protocol key
     * @param values the command's parameters, in order; the request has at
     *            least one parameter, which receives the reply value
     * @return the request
     */
    public static DataObject request(int protocolKey, Object... values) {
        int size = Math.max(1, values.length);
        String[] names = new String[size];
        String[] types = new String[size];
        Object[] parameters = new Object[size];
        for (int i = 0; i < size; i++) {
            names[i] = "value" + i;
            types[i] = "String";
            parameters[i] = i < values.length ? values[i] : null;
        }
        DataObject request = new DataObject();
        request.setKey(protocolKey);
        request.setProtocolKey(protocolKey);
        request.addParameterNameArray(names);
        request.addParameterTypeArray(types);
        request.addParameterValueArray(parameters);
        return request;
    }

    /**
     * Sends a console command through a screen's session. When the command
     * fails an error is shown over the screen.
     *
     * @param session the screen's session
     * @param parent the screen's window
     * @param failureKey translation key of the error shown when the command fails
     * @param protocolKey the command's protocol key
     * @param values the command's parameters
     * @return the reply value, trimmed ("" when none), or null when the command failed
     */
    public static String send(SessionIfc session, Component parent, String failureKey, int protocolKey,
            Object... values) {
        LOG.enter("send", protocolKey);
        Message message = new Message(request(protocolKey, values));
        session.sendCmd(message);
        String reply = null;
        if (message.getError() != 0) {
            LOG.warn("send - command " + protocolKey + " failed: " + message.getError());
            SnmpScreenSupport.error(parent, failureKey);
        } else {
            Object value = message.getDataObject().getParameterValue(0);
            reply = value == null ? "" : value.toString().trim();
        }
        LOG.exit("send", reply);
        return reply;
    }

    /**
     * Asks the user a yes/no question over a screen (from any thread).
     *
     * @param parent the screen's window
     * @param key the translation key of the question
     * @return whether the user answered yes
     */
    public static boolean confirm(final Component parent, final String key) {
        final boolean[] answer = new boolean[1];
        SnmpScreenSupport.onScreen(new Runnable() {
            @Override
            public void run() {
                answer[0] = PnmDialog.confirm(parent, key);
            }
        });
        return answer[0];
    }

    /**
     * Shows an information over a screen (from any thread) and waits until it
     * is closed.
     *
     * @param parent the screen's window
     * @param key the translation key of the information
     */
    public static void info(final Component parent, final String key) {
        SnmpScreenSupport.onScreen(new Runnable() {
            @Override
            public void run() {
                PnmDialog.info(parent, key);
            }
        });
    }
}
