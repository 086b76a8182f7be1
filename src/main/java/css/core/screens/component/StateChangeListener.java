/*
 * Callback that receives a selected or unselected state.
 */
package css.core.screens.component;

@FunctionalInterface
public interface StateChangeListener {
	
	public enum State {
		SELECTED, UNSELECTED;
	}
	
	public void stateChanged(State state);
	
}
