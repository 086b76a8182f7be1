package css.core.service;

/**
 * Message is what a {@link Rule} sends through a session: one data object,
 * which the session replaces by the answer. A message made without a data
 * object is empty: its protocol key is the empty message key, which the
 * protocol multiplexer does not send anywhere.
 */
public class Message implements MessageIfc {

    /** Protocol key of an empty message (the protocol multiplexer's EMPTY_MESSAGE_RANGE). */
    public static final int EMPTY_MESSAGE_KEY = 65535;

    private DataObject m_dataObject;

    /**
     * An empty message.
     */
    public Message() {
        m_dataObject = new DataObject();
        m_dataObject.setProtocolKey(EMPTY_MESSAGE_KEY);
    }

    /**
     * A message carrying a request.
     *
     * @param dataObject the request
     */
    public Message(DataObject dataObject) {
        m_dataObject = dataObject;
    }

    /**
     * @return the error of the data object, 0 when none
     */
    @Override
    public int getError() {
        return m_dataObject.getError();
    }

    /**
     * @return the request, or its answer once the message was sent
     */
    @Override
    public DataObject getDataObject() {
        return m_dataObject;
    }

    /**
     * @param dataObject the answer to the request
     */
    public void setDataObject(DataObject dataObject) {
        m_dataObject = dataObject;
    }
}
