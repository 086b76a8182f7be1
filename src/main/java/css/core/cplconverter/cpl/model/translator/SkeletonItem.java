package css.core.cplconverter.cpl.model.translator;

import css.core.cplconverter.cpl.model.TreeItem;

import java.util.Set;

/**
 * For TreeItem consists of more complicated structures.
 * Usually it consists some other items. 
 */
public interface SkeletonItem<T /*Tree node type of first version*/, V extends TreeItem/*tree node type of superior version*/> {
	
    public V convert(TreeItem baseTreeItem, T sourceItem);
    
    public String getIndex();
    
    public Set<? extends SkeletonItem<?, ? extends TreeItem>> getRelations();
	
}
