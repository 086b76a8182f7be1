package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.TreeItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/** 
 * Java instances (TreeItem objects) are in the List<JavaModel> collection. CPL structure 
 * wraps JavaModel collection by an element. Only name of the element is mentioned in the CPL
 * model. Model for JAXB mapping is created in MapItemType subclasses with a unique element
 * name for each CPL model (e.g. CellAsMapElement.CellItemType.list element annotation).
 * 
 * LinkedHashMap<X, JavaModel> is returned within unmarshalling. That is we need to read
 * CPL model with JAXB as is, classes implement XmlAdapter to supply it with a LinkedHashMap.
 * 
 * TreeItem interface must be implemented with JavaModel class. 
 * 
 * @param <V> MapItemType subclass.
 * @param <T> Java instance of CPL model, implements TreeItem interface.
 */
//using LinkedHashMap to preserve insert order
public abstract class ElementToMapAdapter<V extends MapItemType<T>, T extends TreeItem> extends XmlAdapter<V, Map<String, T>> {

    public abstract V createMapItemType();

    @Override
    public Map<String, T> unmarshal(V type) throws Exception {
        List<T> list = type.getList();
        Map<String, T> map = new LinkedHashMap<String, T>(list.size());
        for (T item : list) {
            map.put(item.getInternalName(), item);
        }
        return map;
    }

    /**
     * Create new MapItemType instance, fill wrapped list with
     * appropriate elements.
     */
    @Override
    public V marshal(Map<String, T> map) throws Exception {
        V type = createMapItemType();
        List<T> list = type.getList();
        for (Map.Entry<String, T> e : map.entrySet()) {
            list.add(e.getValue());
        }
        return type;
    }
}
