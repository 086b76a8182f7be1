package css.core.cplconverter.cpl.model.adapter;

import java.util.List;

/**
 * There is a subclass of MapItemType for every CPL model. list element must be annotated
 * in every such model with a unique name e.g. @XmlElement(name="TableRow")
 * 
 * @param <T> Java instance of CPL model.
 */
public abstract class MapItemType<T> {

    /**
     * @return List of entities wrapped by the element.
     */
    public abstract List<T> getList();
}
