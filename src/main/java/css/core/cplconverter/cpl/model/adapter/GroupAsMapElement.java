/*
 * Gives the generic element-to-map adapter a wrapper for Group models, whose list JAXB fills with
 * one Group for each repeated Groups element.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.Group;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

public class GroupAsMapElement extends ElementToMapAdapter<GroupAsMapElement.GroupItemType, Group> {

    /**
     * Builds a new, empty wrapper on each call, so no list is shared between runs.
     */
    @Override
    public GroupItemType createMapItemType() {
        return new GroupItemType();
    }

    /**
     * JAXB model class. Represents root element and wraps models into list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class GroupItemType extends MapItemType<Group> {

        /**
         * JAXB writes into this field directly because access is by field; the element name Groups
         * must match the XML.
         */
        @XmlElement(name = "Groups")
        private List<Group> list = new ArrayList<Group>();

        @Override
        public List<Group> getList() {
            return list;
        }
    }
}
