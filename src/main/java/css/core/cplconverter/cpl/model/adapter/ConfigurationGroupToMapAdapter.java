/*
 * Flattens the ConfigurationGroups elements into a single map from configuration name to
 * Configuration, tagging each configuration with its group's first field name while reading.
 * Writing back is not supported, so this adapter only serves unmarshalling.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.field.Configuration;
import css.core.cplconverter.cpl.model.field.ConfigurationGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ConfigurationGroupToMapAdapter extends XmlAdapter<ConfigurationGroupToMapAdapter.Element, Map<String, Configuration>> {

    @Override
    public Map<String, Configuration> unmarshal(Element element) throws Exception {
        List<ConfigurationGroup> groups = element.entries;
        // The capacity is the number of groups, not of configurations, so the map may grow as
        // entries are added.
        Map<String, Configuration> map = new HashMap<String, Configuration>(groups.size());
        for (ConfigurationGroup group : groups) {
            for (Configuration config : group.getConfigurations()) {
                config.setFirstInGroup(group.getFirstFieldName()); //set first field name to configuration object
                // A name that repeats across groups overwrites the earlier entry: if two groups
                // both hold a configuration named x, the map keeps the one from the later group,
                // which carries that group's first field name.
                map.put(config.getName(), config);
            }
        }
        return map;
    }

    @Override
    public Element marshal(Map<String, Configuration> map) throws Exception {
        return null; //marshalling is not supported
    }

    /**
     * JAXB model class. Map wrapper for this adapter.
     */
    public static class Element {
        /**
         * Each ConfigurationGroups element becomes one ConfigurationGroup in this list, in
         * document order.
         */
        @XmlElements({@XmlElement(name = "ConfigurationGroups", type = ConfigurationGroup.class)})
        List<ConfigurationGroup> entries = new ArrayList<ConfigurationGroup>();
    }
}
