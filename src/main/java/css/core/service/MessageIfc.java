package css.core.service;

/**
 * MessageIfc is a message a rule sends through a session: a data object and
 * the error of its sending.
 */
public interface MessageIfc {

    /**
     * @return the error of the message, 0 when none
     */
    int getError();

    /**
     * @return the data object the message carries
     */
    DataObject getDataObject();
}
