package css.core.service.session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 
 * The TASK interface defines an object that can be executed through a session
 *
 * This interface is used to create a contract for future results for executed operations.
 */
public interface Task {
	
	/**
	 * @return The unique identifier of the command
	 */
	int getProtocolKey();
	
	/**
	 * @return Object which is responsible for execution the actions
	 * after task received the result of the implemented operation.
	 * @see CallbackAction
	 */
	CallbackAction getCallbackAction();
	
	/**
	 * @return List of commands  which is responsible for preliminary preparation of the payload before processing the message
	 * @see CommandConfiguration
	 */
	default List<Command<?>> getCommands() {
		return new ArrayList<Command<?>>(); 
	}
	
	/**
	 * 
	 * @param callback
	 *            to be called when command is complete or error occurs.
	 *            May not be <code>null</code>.
	 * @param protocolKey
	 *            of this task
	 * @param commands
	 *            used to build value payload. May be <code>null</code>.
	 * @return task for given protocol key, and given callback.
	 * @throws NullPointerException
	 *             if callback is <code>null</code>
	 */
	public static Task of(final CallbackAction callback, final int protocolKey, final Command<?>... commands) {
		Objects.requireNonNull(callback, "callback is null!");
		return new Task() {

			@Override
			public int getProtocolKey() {
				return protocolKey;
			}

			@Override
			public CallbackAction getCallbackAction() {
				return callback;
			}

			@Override
			public List<Command<?>> getCommands() {
				return commands == null ? Collections.emptyList() : Arrays.asList(commands);
			}

		};
	}
	
	/**
	 * 
	 * @param callback
	 *            to be called when command is complete or error occurs.
	 *            May not be <code>null</code>.
	 * @param operation
	 *            used to get a protocol key and build payload containing default values.
	 *            May not be <code>null</code>
	 * @return task for given operation, and given callback.
	 * @throws NullPointerException
	 *             if callback and/or operation is <code>null</code>
	 */
	public static Task of(final CallbackAction callback, final Operation operation) {
		Objects.requireNonNull(operation, "operation is null!");
		return Task.of(callback, operation,
				operation.getCommandsConfigurations()
				.stream()
				.map(CommandConfiguration::generateDefault)
				.collect(Collectors.toList()));
	}
	
	/**
	 * @param callback
	 *            to be called when command is complete or error occurs.
	 *            May not be <code>null</code>.
	 * @param operation
	 *            used to get a protocol key. May not be <code>null</code>
	 * @param commandList
	 *            used to build payload. May be <code>null</code>.
	 * @return task for given operation, callback, and payload.
	 * @throws NullPointerException
	 *             if callback and/or operation is <code>null</code>
	 */
	public static Task of(final CallbackAction callback, final Operation operation, final List<Command<?>> commandList) {
		Objects.requireNonNull(callback, "callback is null!");
		Objects.requireNonNull(operation, "operation is null!");
		return new Task() {

			@Override
			public int getProtocolKey() {
				return operation.getKey();
			}

			@Override
			public CallbackAction getCallbackAction() {
				return callback;
			}

			@Override
			public List<Command<?>> getCommands() {
				return commandList == null ? Collections.emptyList() : commandList;
			}

		};
	}
}
