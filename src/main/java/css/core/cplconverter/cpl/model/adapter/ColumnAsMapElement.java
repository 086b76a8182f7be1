/*
 * Plugs Column into the generic element-to-map adapter by giving it a wrapper whose list JAXB
 * fills with one Column for each repeated TableColumn element.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.Column;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class ColumnAsMapElement extends ElementToMapAdapter<ColumnAsMapElement.ColumnItemType, Column> {

    /**
     * Builds a new, empty wrapper on each call, so separate unmarshalling runs never share a list.
     */
    @Override
    public ColumnItemType createMapItemType() {
        return new ColumnItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ColumnItemType extends MapItemType<Column> {

        /**
         * JAXB writes straight into this field because access is by field; the element name
         * TableColumn must match the XML.
         */
        @XmlElement(name = "TableColumn")
        private List<Column> list = new ArrayList<Column>();

        @Override
        public List<Column> getList() {
            return list;
        }
    }
}
