package css.core.cplconverter.cpl.model;

/**
 * Rebuilds the tree of one window into a form that is easier to compare (for
 * example one branch per channel). Implementations are named by window in
 * model.properties and made with their no-argument constructor.
 */
public interface TreeItemTranslator {

	/**
	 * Translates the tree of a window.
	 *
	 * @param window
	 *            the window as read from the codeplug
	 * @return the tree shown instead of it
	 */
	TreeItem translate(TreeItem window);
}
