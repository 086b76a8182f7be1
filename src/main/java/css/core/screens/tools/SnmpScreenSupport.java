package css.core.screens.tools;

import css.core.appservices.das.SnmpEngineUtilities;
import css.core.protocol.snmp.SnmpInterface;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CssLogger;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.SwingUtilities;

import pnm.ui.PnmDialog;

/**
 * SnmpScreenSupport holds what the rules of the Tools screens that work over
 * SNMP share: the requests they send through the core protocol multiplexer
 * (objects named by the name/OID tables of the SNMP interface), the writes of
 * device objects, and the screen updates made on the event thread.
 */
public final class SnmpScreenSupport {

    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpScreenSupport.class);

    /** SNMP syntax INTEGER. */
    public static final int INTEGER = 2;
    /** SNMP syntax OCTET STRING. */
    public static final int OCTET_STRING = 4;
    /** SNMP syntax IpAddress. */
    public static final int IP_ADDRESS = 64;

    private SnmpScreenSupport() {
    }

    /**
     * Makes a request of the SNMP interface.
     *
     * @param protocolKey {@link SnmpInterface#GET_SCALARS} or {@link SnmpInterface#WALK_COLUMNS}
     * @param names the names of the objects
     * @param types the types the values are converted to ("Integer",
     *            "String", "Integer[]", "String[]"...)
     * @return the request
     */
    public static DataObject request(int protocolKey, String[] names, String[] types) {
        DataObject request = new DataObject();
        request.setProtocolKey(protocolKey);
        request.addParameterNameArray(names);
        request.addParameterTypeArray(types);
        request.addParameterValueArray(new Object[names.length]);
        return request;
    }

    /**
     * Makes the SNMP interface know the objects of a name/OID table.
     *
     * @param table rows {name, OID, Byte type}
     * @param serviceType who asks (for the logs)
     * @return whether the table was registered
     */
    public static boolean registerOids(Object[][] table, String serviceType) {
        Object[][] rules = {{Integer.valueOf(SnmpInterface.REGISTER_OIDS), new String[] {"deviceOidParName"},
            new String[] {"Object[][]"}, Integer.valueOf(SnmpInterface.REGISTER_OIDS)}};
        DataObject answer = new CmdHandler(new CmdHandlerRules(rules), serviceType,
                ProtocolMultiplexer.getCoreProtocolMultiplexer()).processSyncRequest(SnmpInterface.REGISTER_OIDS, new Object[] {table});
        if (answer.getError() != 0) {
            LOG.error("registerOids - table of " + serviceType + " not registered: " + answer.getError());
        }
        return answer.getError() == 0;
    }

    /**
     * Writes device objects in one SET.
     *
     * @param names the names of the objects
     * @param instances the instance of each object ("0" for a scalar, the row index in a table)
     * @param values the values (text: a number, an IP address, a string)
     * @param syntaxes the SNMP syntax of each value
     * @return whether the device took the values
     */
    public static boolean setValues(String[] names, String[] instances, Object[] values, int[] syntaxes) {
        LOG.enter("setValues", new Object[] {names, instances, values});
        boolean result = false;
        try {
            String[] oids = ProtocolMultiplexer.convertToOids(names);
            Vector<Object> oidList = new Vector<Object>();
            Vector<Object> valueList = new Vector<Object>();
            Vector<Object> syntaxList = new Vector<Object>();
            for (int i = 0; i < oids.length; i++) {
                // a scalar's name holds its instance already
                oidList.add(oids[i].endsWith(".0") ? oids[i] : oids[i] + "." + instances[i]);
                valueList.add(values[i]);
                syntaxList.add(Integer.valueOf(syntaxes[i]));
            }
            result = SnmpEngineUtilities.setDeviceFieldValues(oidList, valueList, syntaxList);
        } catch (NotFoundException e) {
            LOG.error("setValues - " + e.getMessage());
        }
        LOG.exit("setValues", result);
        return result;
    }

    /**
     * Shows an error message over a screen (from any thread) and waits until
     * it is closed.
     *
     * @param parent the screen's window
     * @param key the translation key of the message
     */
    public static void error(final Component parent, final String key) {
        onScreen(new Runnable() {
            @Override
            public void run() {
                PnmDialog.error(parent, key);
            }
        });
    }

    /**
     * Runs a screen update on the event thread and waits for it.
     *
     * @param update the update
     */
    public static void onScreen(Runnable update) {
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(update);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            LOG.error("onScreen - screen update failed", e.getCause());
        }
    }
}
