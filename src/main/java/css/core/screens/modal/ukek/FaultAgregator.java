/*
 * Lets parameter fields report a fault of one of three kinds to a collector.
 */
package css.core.screens.modal.ukek;

public interface FaultAgregator {

	void aggregate(Type type);

	enum Type {
		INTERNAL,
		COMMAND_ERROR,
		LIBRARY_ERROR,
	}

}
