package css.core.service;

import css.core.util.CssLogger;

/**
 * CmdHandlerRules holds the requests a CmdHandler knows. Each rule is a row
 * {Integer key, String[] parameter names, String[] parameter types, Integer
 * protocol key}; names and types may be null for a request without
 * parameters.
 */
public class CmdHandlerRules {

    private static final CssLogger LOG = CssLogger.getCssLogger(CmdHandlerRules.class);

    private static final int KEY = 0;
    private static final int NAMES = 1;
    private static final int TYPES = 2;
    private static final int PROTOCOL_KEY = 3;

    private final Object[][] m_rules;

    /**
     * @param rules the rows of the rules
     */
    public CmdHandlerRules(Object[][] rules) {
        m_rules = rules;
    }

    /**
     * Makes the data object of a request.
     *
     * @param key key of the request
     * @return a data object with the request's key, protocol key, parameter
     *         names and types, or null when no rule has the key
     */
    public DataObject createDataObject(int key) {
        for (Object[] rule : m_rules) {
            if (((Number) rule[KEY]).intValue() == key) {
                DataObject dataObject = new DataObject();
                dataObject.setKey(key);
                dataObject.setProtocolKey(((Number) rule[PROTOCOL_KEY]).intValue());
                dataObject.addParameterNameArray((String[]) rule[NAMES]);
                dataObject.addParameterTypeArray((String[]) rule[TYPES]);
                return dataObject;
            }
        }
        LOG.error("createDataObject - no rule for the key " + key);
        return null;
    }
}
