/*
 * Checked exception that checkVersionAndPush throws for codeplug versions that are too old or
 * cannot be parsed; done() turns it into the unsupported-version message.
 */
package css.core.screens.tools.cplconverter.util;

public class UnsupportedModelException extends Exception {
    private static final long serialVersionUID = 8652285181451508433L;
    public UnsupportedModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedModelException(String message) {
        super(message);
    }

    public UnsupportedModelException(Throwable cause) {
        super(cause);
    }
}
