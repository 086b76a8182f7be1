package css.core.cplconverter.cpl.model;

import java.util.Map;

/**
 * A node of a codeplug tree: the codeplug itself, its windows, tabs, groups,
 * tables, rows and, as leaves, the fields and table cells. The codeplug diff
 * joins two such trees by the keys of their child maps.
 */
public interface TreeItem {

	/**
	 * Returns the internal name of the item, the key it has in its parent's
	 * child map.
	 *
	 * @return the internal name
	 */
	String getInternalName();

	/**
	 * Returns the children of the item by their keys, in the order of the
	 * codeplug.
	 *
	 * @return the children; empty for a leaf
	 */
	Map<String, ? extends TreeItem> getChildItems();

	/**
	 * Returns the name shown for the item.
	 *
	 * @return the name
	 */
	String getName();

	/**
	 * Returns the value shown for the item.
	 *
	 * @return the value
	 */
	String getValue();

	/**
	 * Returns the label that tells what kind of item this is.
	 *
	 * @return the label
	 */
	String getLabel();

	/**
	 * Finds the first descendant (depth first) whose key in its parent's child
	 * map is the given name.
	 *
	 * @param internalName
	 *            the key looked for
	 * @return the descendant, or null when there is none
	 */
	TreeItem find(String internalName);

	/**
	 * Finds the first descendant (depth first) whose key in its parent's child
	 * map is the given name and that the listener accepts.
	 *
	 * @param internalName
	 *            the key looked for
	 * @param listener
	 *            tells whether a descendant with that key is the one looked for
	 * @return the descendant, or null when there is none
	 */
	TreeItem find(String internalName, FindItemListener listener);

	/**
	 * Tells whether this item holds the same configuration as another one.
	 *
	 * @param item
	 *            the other item, may be null
	 * @return true when both are the same
	 */
	boolean isTheSameAs(TreeItem item);
}
