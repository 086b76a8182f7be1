package css.core.screens.component;

@FunctionalInterface
public interface FrameRequestClosingListener {
	/**
	 * Invokes when frame closing request has been called.
	 */
	void actionPerformed();
}
