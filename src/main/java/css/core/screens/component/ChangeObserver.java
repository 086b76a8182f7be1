package css.core.screens.component;

/**
 * Interface for observers, those, which subscribed obtain information about change in ChangeObservable.
 * 
 * @param <T>
 *            Passing value type.
 */
public interface ChangeObserver<T> {

    /**
     * Update value delivered from observers.
     * 
     * @param value
     *            Value to update.
     */
    void updateValue(T value);

}
