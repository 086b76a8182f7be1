/*
 * Callback with no arguments and no result, usable as a lambda or method reference.
 */
package css.core.screens.component;

@FunctionalInterface
public interface FrameClosingListener {
	void actionPerformed();
}
