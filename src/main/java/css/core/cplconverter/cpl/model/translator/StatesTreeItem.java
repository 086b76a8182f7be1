package css.core.cplconverter.cpl.model.translator;

import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;

/**
 * This tree item represents the part of CPL of RowStatus in ZW CPL.
 */

public class StatesTreeItem extends ConvertedTreeItem
{
	private TreeItem states;
	
	/**
	 * A constructor to create this tree item from the given TreeItem.
	 * @param CEFSAttrib
	 */
	public StatesTreeItem(TreeItem CEFSAttrib, int level)
	{
		states = CEFSAttrib.find(String.valueOf(level), new FindItemListener()
		{				
			@Override
			public boolean foundItem(TreeItem item)
			{
				return (item.find("trunkBR3600MCRowStatus") != null);
			}
		}).find("trunkBR3600MCRowStatus");

		
		setValue(states.getValue());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((states == null)? 0 : states.hashCode());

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
		StatesTreeItem other = (StatesTreeItem) obj;
		if (states == null)
		{
			if (other.states != null)
				return false;
		}
		else if (!states.equals(other.states))
			return false;

		return true;
	}
}
