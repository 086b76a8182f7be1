/*
 * A mutable TreeItem whose label, name, internal name, value and ordered child map are all set
 * from outside. Translators use it to assemble a new tree node by node. Equality and hashing cover
 * all five properties, including the child map, so comparing two items also compares their whole
 * subtrees.
 */
package css.core.cplconverter.cpl.model.translator;

import css.core.cplconverter.cpl.model.TreeItem;
import css.core.cplconverter.cpl.model.TreeItemImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConvertedTreeItem extends TreeItemImpl{


	private String label, name;
	
	/**
	 * A LinkedHashMap keeps children in insertion order, which is the order getChildItems exposes.
	 * setChilds swaps in the caller's map object itself, so later changes to that map show up
	 * here.
	 */
	private Map<String, TreeItem> childs = new LinkedHashMap<>();
	
	
	/**
	 * Defaults to an empty string, whereas label, name and value start as null.
	 */
	private String internalName = "";
	
	private String value = null;
	
	public Map<String, TreeItem> getChilds() {
		return childs;
	}

	public void setChilds(Map<String, TreeItem> childs) {
		this.childs = childs;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getInternalName() {
		return internalName;
	}
	
	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return this.childs;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	/**
	 * The hash is computed from the same five properties that equals uses. Adding a child or
	 * changing any setter-backed property changes the hash, so an item should not be modified
	 * while it is a key in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((childs == null) ? 0 : childs.hashCode());
		result = prime * result
				+ ((internalName == null) ? 0 : internalName.hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConvertedTreeItem other = (ConvertedTreeItem) obj;
		if (childs == null) {
			if (other.childs != null)
				return false;
		} else if (!childs.equals(other.childs))
			return false;
		if (internalName == null) {
			if (other.internalName != null)
				return false;
		} else if (!internalName.equals(other.internalName))
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
}
