/*
 * Supplies the listener to notify when a state changes.
 */
package css.core.screens.component;

@FunctionalInterface
public interface StateResponder {
	
	public StateChangeListener getStateChangeListener();
	
}
