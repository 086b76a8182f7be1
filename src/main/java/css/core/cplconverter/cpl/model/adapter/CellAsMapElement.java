/*
 * Supplies the generic element-to-map adapter with a wrapper whose list JAXB fills from repeated
 * TableFields elements, one Cell per element.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.Cell;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class CellAsMapElement extends ElementToMapAdapter<CellAsMapElement.CellItemType, Cell> {

    /**
     * Builds a new, empty wrapper on each call, so no list is shared between separate
     * unmarshalling runs.
     */
    @Override
    public CellItemType createMapItemType() {
        return new CellItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class CellItemType extends MapItemType<Cell> {

        /**
         * Field access lets JAXB add to this list directly; the name must match the TableFields
         * element in the source XML.
         */
        @XmlElement(name = "TableFields")
        private List<Cell> list = new ArrayList<Cell>();

        @Override
        public List<Cell> getList() {
            return list;
        }
    }
}
