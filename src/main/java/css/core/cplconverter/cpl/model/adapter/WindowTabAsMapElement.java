/*
 * Gives the generic element-to-map adapter a wrapper for WindowTab models, whose list JAXB fills
 * with one WindowTab for each repeated Tabs element in the XML.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.WindowTab;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class WindowTabAsMapElement extends ElementToMapAdapter<WindowTabAsMapElement.WindowTabItemType, WindowTab> {

    /**
     * Builds a new, empty wrapper on each call, so each unmarshalling run starts from its own
     * list.
     */
    @Override
    public WindowTabItemType createMapItemType() {
        return new WindowTabItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WindowTabItemType extends MapItemType<WindowTab> {

        /**
         * JAXB writes into this field directly because access is by field; the element name Tabs
         * must match the XML, or no tabs are read.
         */
        @XmlElement(name = "Tabs")
        private List<WindowTab> list = new ArrayList<WindowTab>();

        @Override
        public List<WindowTab> getList() {
            return list;
        }
    }
}
