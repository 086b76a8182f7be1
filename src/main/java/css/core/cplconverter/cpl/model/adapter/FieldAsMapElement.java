/*
 * Gives the generic element-to-map adapter a wrapper for Field models, whose list JAXB fills with
 * one Field for each repeated Fields element in the XML.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.Field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class FieldAsMapElement extends ElementToMapAdapter<FieldAsMapElement.FieldItemType, Field> {

    /**
     * Builds a new, empty wrapper on each call, so each unmarshalling run starts from its own
     * list.
     */
    @Override
    public FieldItemType createMapItemType() {
        return new FieldItemType();
    }


    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class FieldItemType extends MapItemType<Field> {

        /**
         * Field access lets JAXB add entries here directly; the element name Fields must match the
         * source XML.
         */
        @XmlElement(name = "Fields")
        private List<Field> list = new ArrayList<Field>();

        @Override
        public List<Field> getList() {
            return list;
        }
    }
}
