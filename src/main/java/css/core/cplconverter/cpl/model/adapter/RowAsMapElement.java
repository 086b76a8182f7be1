/*
 * Rows carry no key of their own, so this adapter overrides the base class's unmarshal to key each
 * repeated TableRow element by its position in the document.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class RowAsMapElement extends ElementToMapAdapter<RowAsMapElement.RowItemType, Row> {

    @Override
    public Map<String, Row> unmarshal(RowItemType type) throws Exception {
        List<Row> rows = type.getList();
        // LinkedHashMap keeps insertion order, so iterating the map returns rows in the order they
        // appeared in the XML.
        Map<String, Row> map = new LinkedHashMap<String, Row>(rows.size());
        int rowsCount = rows.size();    
        for (int i = 0; i < rowsCount; i++) {
            // Keys are 1-based strings: three rows give the keys "1", "2" and "3", and an empty
            // list gives an empty map.
            map.put(Integer.toString(i + 1), rows.get(i)); //add key - row identificator
        }
        return map;
    }
    
    @Override
    public RowItemType createMapItemType() {
        return new RowItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class RowItemType extends MapItemType<Row> {

        /**
         * JAXB fills this list from repeated TableRow elements, in document order, which the
         * position keys depend on.
         */
        @XmlElement(name = "TableRow")
        private List<Row> list = new ArrayList<Row>();

        @Override
        public List<Row> getList() {
            return list;
        }
    }
}
