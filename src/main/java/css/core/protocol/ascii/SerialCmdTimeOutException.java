package css.core.protocol.ascii;

/**
 * SerialCmdTimeOutException tells that the device did not answer on the
 * serial port within the time allowed.
 */
public class SerialCmdTimeOutException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what was waited for
     */
    public SerialCmdTimeOutException(String message) {
        super(message);
    }
}
