/*
 * Gives the generic element-to-map adapter a wrapper for InternalWindow models, whose list JAXB
 * fills with one InternalWindow for each repeated Window element in the XML.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.InternalWindow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class InternalWindowAsMapElement extends ElementToMapAdapter<InternalWindowAsMapElement.InternalWindowItemType, InternalWindow> {

    /**
     * Builds a new, empty wrapper on each call, so separate unmarshalling runs never share a list.
     */
    @Override
    public InternalWindowItemType createMapItemType() {
        return new InternalWindowItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class InternalWindowItemType extends MapItemType<InternalWindow> {

        /**
         * Field access lets JAXB add entries here directly; the element name Window must match the
         * source XML, or the list stays empty.
         */
        @XmlElement(name = "Window")
        private List<InternalWindow> list = new ArrayList<InternalWindow>();

        @Override
        public List<InternalWindow> getList() {
            return list;
        }
    }
}
