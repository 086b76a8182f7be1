package css.core.appservices.mas;

/**
 * CPDowngradeRequiredException tells that the device holds a newer codeplug version than the loaded one: writing would downgrade it.
 */
public class CPDowngradeRequiredException extends MetadataMismatchException {

    private static final long serialVersionUID = 1L;

    /** @param key translation key or text */
    public CPDowngradeRequiredException(String key) {
        // Carries only the message key; neither the device's nor the loaded version is kept.
        super(key);
    }
}
