package css.core.service.session;

import css.core.util.CssLogger;

import java.util.List;

/**
 * 
 * This functional interface defines the structure for a callable responses
 * 
 * Callbacks aims to execution of the actions defined in the concreate implementation of this interface after a response for the command is received.
 *
 */
@FunctionalInterface
public interface CallbackAction {
	
	CssLogger LOG = CssLogger.getCssLogger(CallbackAction.class);

	/**
	 * Responsible for execution of the actions defined in implementation after a response for the command is received.
	 * @param protocolKey is the unique command identifier
	 * @param commands that defines a list of expected values received in response
	 */
	void actionPerformed(int protocolKey, final List<Command<?>> commands);
	
	/**
	 * Use by specific callbacks to
	 * find a value from the successful result
	 * @param config is the <code>CommandConfiguration</code> object which keeps the information of the command
	 * @param commands list for successful OK, commands results contain. Never <code>null</code>.
	 * @return the value of the command in response list of commands by name from configuration
	 * @param <E> type of value
	 */
	default <E> E findValueFor(CommandConfiguration config, final List<Command<?>> commands) {
		for (Command<?> command: commands) {
			LOG.debug("Command: " + command);
			if (config.getName().equals(command.getName())) {
				try {
					@SuppressWarnings("unchecked") // unchecked cast
					E value = (E) command.getValue();
					return value;
				} catch (ClassCastException e) {
						LOG.error("Could not ");
						return null;
				}
			}
		}
		return null;
	}

}
