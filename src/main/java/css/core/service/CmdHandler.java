package css.core.service;

import css.core.util.CssLogger;

/**
 * CmdHandler sends requests to the device through a protocol multiplexer and
 * waits for their answers. A request is named by the key of one of its rules.
 */
public class CmdHandler {

    /** Error of a request that has no rule or got no answer. */
    public static final int REQUEST_FAILED = -1;

    private static final CssLogger LOG = CssLogger.getCssLogger(CmdHandler.class);

    private final CmdHandlerRules m_rules;
    private final String m_sessionName;
    private final ProtocolMultiplexer m_multiplexer;

    /**
     * @param rules the requests known
     * @param sessionName name of the session the requests belong to
     * @param multiplexer where the requests are sent
     */
    public CmdHandler(CmdHandlerRules rules, String sessionName, ProtocolMultiplexer multiplexer) {
        m_rules = rules;
        m_sessionName = sessionName;
        m_multiplexer = multiplexer;
    }

    /**
     * Sends a request without parameter values.
     *
     * @param key key of the request
     * @return the answer; its error is 0 on success
     */
    public DataObject processSyncRequest(int key) {
        return processSyncRequest(key, null);
    }

    /**
     * Sends a request.
     *
     * @param key key of the request
     * @param values values of its parameters, null for none
     * @return the answer; its error is 0 on success
     */
    public DataObject processSyncRequest(int key, Object[] values) {
        LOG.enter("processSyncRequest", key, values);
        DataObject request = m_rules.createDataObject(key);
        DataObject answer = null;
        if (request != null) {
            request.setSessionName(m_sessionName);
            if (values != null) {
                request.addParameterValueArray(values);
            } else if (request.getParameterNamesArray() != null) {
                request.addParameterValueArray(new Object[request.getParameterNamesArray().length]);
            }
            answer = m_multiplexer.process(request);
        }
        if (answer == null) {
            answer = request != null ? request : new DataObject();
            answer.setKey(key);
            answer.setError(REQUEST_FAILED);
        }
        LOG.exit("processSyncRequest", answer.getError());
        return answer;
    }
}
