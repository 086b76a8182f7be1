/*
 * Searches the codeplug tree depth-first through each item's getChildItems map, matching entries
 * by map key and letting a FindItemListener accept or reject each match. Items are the same when
 * equals says so.
 */
package css.core.cplconverter.cpl.model;

import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the codeplug tree items: finds descendants through the child maps
 * and compares items by {@link #equals(Object)}.
 */
@XmlTransient
public abstract class TreeItemImpl implements TreeItem {

	/** Accepts every item found. */
	private static final FindItemListener ANY_ITEM = new FindItemListener() {
		@Override
		public boolean foundItem(TreeItem item) {
			// The one-name find uses this listener, so the first entry with a matching key is
			// returned.
			return true;
		}
	};

	/*
	 * (non-Javadoc)
	 * @see css.core.cplconverter.cpl.model.TreeItem#find(java.lang.String)
	 */
	@Override
	public TreeItem find(String internalName) {
		return find(internalName, ANY_ITEM);
	}

	/*
	 * (non-Javadoc)
	 * @see css.core.cplconverter.cpl.model.TreeItem#find(java.lang.String, css.core.cplconverter.cpl.model.FindItemListener)
	 */
	@Override
	public TreeItem find(String internalName, FindItemListener listener) {
		return find(this, internalName, listener);
	}

	/*
	 * (non-Javadoc)
	 * @see css.core.cplconverter.cpl.model.TreeItem#isTheSameAs(css.core.cplconverter.cpl.model.TreeItem)
	 */
	@Override
	public boolean isTheSameAs(TreeItem item) {
		return equals(item);
	}

	/**
	 * The item it starts from is never matched itself, only its descendants; a null child map ends
	 * that branch with null.
	 */
	private static TreeItem find(TreeItem parent, String internalName, FindItemListener listener) {
		Map<String, ? extends TreeItem> childItems = parent.getChildItems();
		if (childItems == null) {
			return null;
		}
		for (Map.Entry<String, ? extends TreeItem> entry : childItems.entrySet()) {
			TreeItem child = entry.getValue();
			if (child == null) {
				continue;
			}
			// A rejected match is not returned, but its own children are still searched on the
			// next line.
			if (entry.getKey().equals(internalName) && listener.foundItem(child)) {
				return child;
			}
			// Each child's subtree is searched before its next sibling. If groups A and B both
			// hold an entry keyed "x", the one under A is returned.
			TreeItem found = find(child, internalName, listener);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
