package css.core.appservices.mas;

/**
 * CPCompatibleException tells that the loaded metadata is compatible with the device's.
 */
public class CPCompatibleException extends MetadataMismatchException {

    private static final long serialVersionUID = 1L;

    /** @param key translation key or text */
    public CPCompatibleException(String key) {
        super(key);
    }
}
