package css.core.util.component;

/**
 * Tells a {@link SafeComboBox} which changes of its selection must be
 * confirmed by the user before they take place.
 */
public interface SafeComboBoxTrigger
{
    /**
     * @param current the item selected now
     * @param requested the item about to be selected
     * @return true when the change must be confirmed first
     */
    boolean isSafeSelect(Object current, Object requested);
}
