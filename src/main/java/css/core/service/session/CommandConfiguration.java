package css.core.service.session;

import java.util.Arrays;
import java.util.List;

/**
 * Configuration interface for Command
 */
public interface CommandConfiguration {

	/**
	 * @return the command identifier (name)
	 */
	String getName();
	
	/**
	 * @return the command value class type
	 * @param <E> value class type of command
	 */
	<E> Class<E> getValueClass();

	/**
	 * @return byte size of command value
	 */
	int getByteLength();

	/**
	 * @return the default command value
	 * @param <E> value class type of command
	 */
	// todo implement by annotation on fields in constructor of Operation 
	// todo must be restriction's support for fields on implementations, also for priority / order
	default <E> E defaultValue() {
		return null;
	}
	
	/**
	 * Generate a command instance by value
	 * 
	 * @param value for new command if value not defined its better to use {@link CommandConfiguration#generateDefault()}.
	 * @return created new command instance filled by value input parameter
	 * @param <E> type of value to set in. Must to be == <code>configuration.getValueClass()</code>
	 * @throws ClassCastException if contract is not guaranteed.
	 */
	default <E> Command<E> generate(E value) {
		if (null != value && !getValueClass().isInstance(value)) {
			throw new ClassCastException("Value must be the same type as defined for session command");
		}
		return new CommandImpl<E>(this.getName(), this.getValueClass(), value);
	}
	
	/**
	 * Generates a command instance with default value from field {@link CommandConfiguration#defaultValue()}.
	 * Tricky thing here is that user didn't pass any value, just default already used.
	 * 
	 * @return newly created command instance filled with default command value
	 * @param <E> type of value to set in. Must to be == <code>configuration.getValueClass()</code>
	 * @throws ClassCastException if contract is not guaranteed.
	 */
	default <E> Command<E> generateDefault() {
		return generate(defaultValue());
	}

	/**
	 * Compares command configuration with command value from in list of actual commands
	 * 
	 * @param list command list contains actual command values
	 * @return the actual value of command
	 * @param <E> value type determines by command type
	 * @throws ClassCastException if contract is not guaranteed.
	 */
	default <E> E findValue(final List<Command<?>> list) { // todo handle Optional or null
		Command<?> command = list.stream()
				.filter(c -> c.getType().equals(this.getValueClass()) && 
						c.getName().equals(this.getName()))
				.findFirst().orElse(new CommandImpl<E>());
		
		@SuppressWarnings("unchecked") // don't worry :)
		E e = (E) command.getValue(); // throws ClassCastException if the simplified contract is not guaranteeing :)
		return e;
	}
	
	final class CommandImpl<T> implements Command<T> {
		
		private String name;
		private Class<T> clazz;
		private T value;
	
		private CommandImpl() {}
		
		private CommandImpl(String name, Class<T> clazz, T value) {
			this.name = name;
			this.clazz = clazz;
			this.value = value;
		}
		
		@Override
		public String getName() {
			return this.name;
		}
	
		@Override
		public T getValue() {
			return this.value;
		}
		
		@Override
		public void setValue(Object o) {
			if (clazz.isInstance(o)) {
				value = clazz.cast(o);
			}
			else {
				throw new ClassCastException("Value must be a " + clazz.getName() +" type");
			}
		}
		
		@Override
		public Class<T> getType() {
			return this.clazz;
		}
	
		@Override
		public Command<T> clone() {
			return new CommandImpl<T>(this.name, this.clazz, this.value);
		}
		
		@Override
		public String toString() {
			return this.name + " [" + this.clazz.toString() + ", " + 
					((this.value instanceof Object[]) ? 
							"[" + Arrays.stream((Object[])this.value).map(o -> o == null ? "null" : o.toString()).reduce((s, s1) -> s + "," + s1).orElse("") + "]" 
							: this.value) + "]";
		}
	
		
	}

}
