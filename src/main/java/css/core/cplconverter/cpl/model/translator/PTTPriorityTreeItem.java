package css.core.cplconverter.cpl.model.translator;

import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import pnm.util.Translator;

/**
 * This tree item represents the part of CPL of the priority tree.
 * The priority tree is originally a table covered with cells representing different priority items.
 * The object of this tree item class is to concatenate the priority items and return one string as the result.
 */

public class PTTPriorityTreeItem extends ConvertedTreeItem
{
	/**
	 * Map key that could be translated to String.
	 */
	private static final String FIELD_LABEL_CODE = "css_021.convbr_mc.convBRPTTPriority";	
	
	private List<Priority> priorities = new ArrayList<Priority>();
	
	/**
	 * A constructor to create a PTT priority item from the given TreeItem.
	 */
	public PTTPriorityTreeItem(TreeItem CEFSAttrib, String index, int level)
	{	
		TreeItem CEFSAttribOptions = CEFSAttrib.find(String.valueOf(level), new FindItemListener()
		{				
			@Override
			public boolean foundItem(TreeItem item)
			{
				return item.getChildItems().containsKey(PTTPriorityTreeItem.Definition.W.index);	
			}
		});
		
		for (Definition itemName : Definition.values())
		{
			priorities.add(itemName.find(CEFSAttribOptions));
		}
		
		setInternalName(index);
		setName(Translator.defaultTranslate(3, FIELD_LABEL_CODE));
		setValue(calculate());
	}

	private String calculate()
	{
		// Reverse sort
		priorities.sort(new Comparator<Priority>() {
			@Override
			public int compare(Priority o1, Priority o2) {
				
				return o2.value.compareTo(o1.value);
			}
		});

		
		// The sorted rank of priority is the order to generate its string,
		// with a sign between each two neighbouring items.
		StringBuilder result = new StringBuilder();
		
		Priority old = null;
		Priority current = null;
		Iterator<Priority> it = priorities.iterator();
		while (it.hasNext())
		{
			old = current;
			current = it.next();
			if (current != null)
			{
				if (old != null)
				{
					result.append(Priority.getSign(old, current));
				}
				
				result.append(current.getetterDefinition());
			}
		}

		return result.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((priorities == null)? 0 : priorities.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PTTPriorityTreeItem other = (PTTPriorityTreeItem) obj;
		if (priorities == null)
		{
			if (other.priorities != null)
				return false;
		}
		else if (!priorities.equals(other.priorities))
			return false;

		return true;
	}
	
	private enum Definition {
		
		W("convBRMCWlPriority"),
		R("convBRMCRptrPriority"), 
		P("convBRMCPhonePriority"), 
		L("convBRMCLocalPriority");
		
		private String index;
		
		Definition(String index)
		{
			this.index = index;
		}
		
		@Override
		public String toString() {
			return this.name();
		}

		public Priority find(TreeItem parent)
		{
			return new Priority(parent.find(index), this);
		}
	}
	
	private static class Priority
	{	
		private static final char GREATER = '>';
		private static final char EQUAL = '=';
		
		private TreeItem baseItem;
		private Definition definition;
		private Integer value = null;
		
		public Priority(TreeItem base, Definition definition)
		{
			baseItem = base;
			this.definition = definition;
			this.value = Integer.parseInt(base.getValue());
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((baseItem == null)? 0 : baseItem.hashCode());
			result = prime * result
					+ ((definition == null)? 0 : definition.hashCode());

			return result;
		}

		public static char getSign(Priority old, Priority current)
		{
			return (old.value > current.value) ? GREATER : EQUAL;
		}
		
		public String getetterDefinition()
		{
			return definition.toString();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Priority other = (Priority) obj;
			if (baseItem == null)
			{
				if (other.baseItem != null)
					return false;
			}
			else if (!baseItem.equals(other.baseItem))
				return false;
			if (definition != other.definition)
				return false;

			return true;
		}
	}
}
