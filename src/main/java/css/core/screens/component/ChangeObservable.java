package css.core.screens.component;

import java.util.Collection;

/**
 * Interface for observables, those, which subscibers are informed when some action made on them.
 * 
 * @param <T>
 *            Passing value type.
 */
public interface ChangeObservable<T> {

    /**
     * Adds new observer in listener list.
     * 
     * @param observer
     *            Observer to be added to observers.
     */
    <E extends ChangeObserver<T>> void registerObserver(E observer);

    /**
     * Updates value of all subscribed observers. All collections of paramaterized observers can be procces in this method.
     * 
     * @param observers
     *            List of observers which required to be updated.
     * @param value
     *            Value to update.
     */
    default <E extends ChangeObserver<T>> void notifyObservers(final Collection<E> observers, final T value) {
        observers.forEach(observer -> observer.updateValue(value));
    }

}
