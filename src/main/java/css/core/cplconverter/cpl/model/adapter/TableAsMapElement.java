/*
 * Lets the generic element-to-map adapter read and write Table objects. It supplies a holder whose
 * list is bound to the TableType elements.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.Table;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class TableAsMapElement extends ElementToMapAdapter<TableAsMapElement.TableItemType, Table> {

    @Override
    public TableItemType createMapItemType() {
        return new TableItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class TableItemType extends MapItemType<Table> {

        /**
         * Each TableType element becomes one Table in this list, in document order.
         */
        @XmlElement(name = "TableType")
        private List<Table> list = new ArrayList<Table>();

        @Override
        public List<Table> getList() {
            return list;
        }
    }
}
