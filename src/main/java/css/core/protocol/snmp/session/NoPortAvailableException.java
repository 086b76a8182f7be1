/*
 * Checked exception with the four usual constructors (none, a message, a message with a cause, or
 * a cause alone), each passing its arguments straight to Exception.
 */
package css.core.protocol.snmp.session;

public class NoPortAvailableException extends Exception {

    private static final long serialVersionUID = -3646126252096980991L;

    public NoPortAvailableException() {

    }

    public NoPortAvailableException(final String message) {
        super(message);
    }

    public NoPortAvailableException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public NoPortAvailableException(final Throwable cause) {
        super(cause);
    }

}
