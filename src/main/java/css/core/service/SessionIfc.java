package css.core.service;

/**
 * SessionIfc is a session with the device through which rules send their
 * messages.
 */
public interface SessionIfc {

    /**
     * Sends the message to the device and fills it with the answer.
     *
     * @param message the message to send
     */
    void sendCmd(MessageIfc message);
}
