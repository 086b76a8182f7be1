package css.core.service;

/**
 * NotFoundException tells that a looked-up item (a session, a protocol key,
 * a version entry, ...) does not exist.
 */
public class NotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /** An exception without a message. */
    public NotFoundException() {
        super();
    }

    /**
     * @param message what was not found
     */
    public NotFoundException(String message) {
        super(message);
    }
}
