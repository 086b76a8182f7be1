package css.core.service.session;

import css.core.service.RealTimeDataObject;

/**
 * 
 * UpdateListener is designed to abstract processing of realtime data.
 * Listener after realTimeDataObject is received.
 * 
 *
 */
@FunctionalInterface
public interface UpdateListener {

	/**
	 * This method performed after realTimeDataObject is received.
	 * @param realTimeDataObject incoming realtime data object with additional fields
	 * @see RealTimeDataObject
	 */
	void updatePerformed(RealTimeDataObject realTimeDataObject);
	
}
