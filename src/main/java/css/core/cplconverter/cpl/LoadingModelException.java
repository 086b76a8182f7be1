/*
 * Checked exception that reports a failure to load a model, carrying a message, a cause or both.
 */
package css.core.cplconverter.cpl;

public class LoadingModelException extends Exception {

	private static final long serialVersionUID = 1521937544893023981L;

	public LoadingModelException(final String message, final Throwable cause) {
		super(message, cause);
	}

    public LoadingModelException(final String message){
        super(message);
    }

    public LoadingModelException(Throwable cause){
        super(cause);
    }

}
