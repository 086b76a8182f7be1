package css.core.service.session;

/**
 * Exception for {@link Session} and {@link AbstractSession}.
 */
public class SessionException extends RuntimeException {

    private static final long serialVersionUID = -4872268561632197350L;

    /**
     * Constructs a new exception with null as its detail message. The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public SessionException() {
	super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
     * be initialized by a call to {@link #initCause}.
     *
     * @param message the detail message. The detail message is saved for later retrieval by the getMessage() method.
     */
    public SessionException(final String message) {
	super(message);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * <p>
     * Note that the detail message associated with cause is not automatically incorporated into this exception's detail
     * message.
     *
     * @param message the detail message (which is saved for later retrieval by the getMessage() method).
     * @param cause the cause (which is saved for later retrieval by the getCause() method). (A null value is permitted,
     *            and indicates that the cause is nonexistent or unknown.)
     */
    public SessionException(final String message, final Throwable cause) {
	super(message, cause);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of (cause==null ? null : cause.toString
     * ()) (which typically contains the class and detail message of cause). This constructor is useful for exceptions
     * that are little more than wrappers for other throwables (for example, PrivilegedActionException).
     *
     * @param cause the cause (which is saved for later retrieval by the getCause() method). (A null value is permitted,
     *            and indicates that the cause is nonexistent or unknown.)
     */
    public SessionException(final Throwable cause) {
	super(cause);
    }
}
