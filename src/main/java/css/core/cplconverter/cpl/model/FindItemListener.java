package css.core.cplconverter.cpl.model;

/**
 * Listener used for finding item in node.
 *
 */
public interface FindItemListener {

	/**
	 * Function should be invoked after item has been found.
	 *
	 * @param item
	 *            item that has been found
	 */
	boolean foundItem(TreeItem item);
}
