package css.core.service;

/**
 * Message is what a {@link Rule} sends through a session: one data object,
 * which the session replaces by the answer. A message made without a data
 * object is empty: its protocol key is the protocol multiplexer's
 * {@link ProtocolMultiplexer#EMPTY_MESSAGE_RANGE}, which it does not send
 * anywhere.
 */
public class Message implements MessageIfc {

    private DataObject m_dataObject;

    /**
     * An empty message.
     */
    public Message() {
        m_dataObject = new DataObject();
        m_dataObject.setProtocolKey((int) ProtocolMultiplexer.EMPTY_MESSAGE_RANGE);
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
