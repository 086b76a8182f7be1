package css.core.appservices.mas;

/**
 * MetadataUpgradeRequiredException tells that the device holds a newer minor version of the loaded metadata release: the metadata has to be upgraded.
 */
public class MetadataUpgradeRequiredException extends MetadataMismatchException {

    private static final long serialVersionUID = 1L;

    /** @param key translation key or text */
    public MetadataUpgradeRequiredException(String key) {
        super(key);
    }
}
