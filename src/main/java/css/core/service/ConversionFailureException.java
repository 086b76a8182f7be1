package css.core.service;

/**
 * ConversionFailureException tells that a parameter value cannot be converted
 * to the type its parameter declares.
 */
public class ConversionFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    /** An exception without a message. */
    public ConversionFailureException() {
        super();
    }
}
