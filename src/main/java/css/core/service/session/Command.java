package css.core.service.session;

/**
 * 
 * Interface for Command class
 *
 * @param <T> is value class type
 */
public interface Command<T>  extends Cloneable {

	String getName();
	
	T getValue();
	void setValue(Object value);
	
	Class<T> getType();
	
	Command<T> clone();
	
}
