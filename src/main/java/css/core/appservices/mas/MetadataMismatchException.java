package css.core.appservices.mas;

import css.core.util.CSSException;

/**
 * MetadataMismatchException tells that the loaded metadata is not the
 * device's: the device's metadata has to be loaded.
 */
public class MetadataMismatchException extends CSSException {

    private static final long serialVersionUID = 1L;

    /** @param key translation key or text */
    public MetadataMismatchException(String key) {
        super(key);
    }

    /**
     * @param shown whether the message is shown
     * @param key translation key or text
     */
    public MetadataMismatchException(boolean shown, String key) {
        super(shown, key);
    }
}
