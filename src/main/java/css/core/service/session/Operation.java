package css.core.service.session;

import css.core.protocol.fsp.FspRealTimeDataObject;

import java.util.List;

/**
 * 
 * Describes the operation and its configuration
 *
 */
public interface Operation {

	/**
	 * 
	 * Type of the operation to be called
	 * 
	 *
	 */
	public static enum Type {
		
		/**
		 * Use to send messages
		 */
		SEND,
		/**
		 * Use to acknowledge messages
		 */
		ACK,
		/**
		 * Use to indicate real time data messages
		 */
		REALTIME,
		/**
		 * Use to indicate real time data messages with swapped codes
		 */
		REALTIME_CODES_PLACE_SWAPPED;
		
	}
	
	/**
	 * @return Integer command ID, also is the protocol key
	 */
	Integer getKey();
	/**
	 * @return type of command
	 * @see {@link Operation.Type}
	 */
	Type getType();
	/**
	 * This method is designed to obtain primary code for a tasks.
	 * Finally created message provides the unique messageID bytes = primary code + sub code
	 * @return primary code for task.
	 */
	Byte getCode();
	/**
	 * This method is designed to obtain sub code for a tasks.
	 * Finally created message provides the unique messageID bytes = primary code + sub code
	 * @return sub code for task.
	 */
	Byte getSubCode();
	
	/**
	 * @return list of Commands Configurations
	 */
	List<CommandConfiguration> getCommandsConfigurations();
	/**
	 * @return propriety class which is used for transforming realtime data object fields values
	 * @see RealTimeDataObject
	 * @see TransformationContext
	 * @see RealTimeFieldDataObject
	 */
	Class<? extends FspRealTimeDataObject> getTransformationClass();
	
}
