package css.core.protocol.ascii;

/**
 * SerialCmdFailedException tells that a serial console command could not be
 * built, or that the device's reply to it is not the expected one.
 */
public class SerialCmdFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the command or the reply that failed
     */
    public SerialCmdFailedException(String message) {
        super(message);
    }
}
