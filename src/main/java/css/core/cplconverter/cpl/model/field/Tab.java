/*
 * Binds one WindowTab element, which holds two independent ordered lists: loose
 * ConfigurationFields and ConfigurationGroups, each of which nests its own fields.
 */
package css.core.cplconverter.cpl.model.field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "WindowTab")
public class Tab {

	/**
	 * These are only the tab's direct ConfigurationFields children; fields inside groups are
	 * reached through configurationGroups.
	 */
	@XmlElements(@XmlElement(name = "ConfigurationFields", type = Configuration.class))
	private List<Configuration> configurations;
	
	@XmlElements(@XmlElement(name = "ConfigurationGroups", type = ConfigurationGroup.class))
	private List<ConfigurationGroup> configurationGroups;
	
	/**
	 * Both lists start empty, so a tab missing either kind of child returns an empty list rather
	 * than null from its getter.
	 */
	public Tab() {
		this.configurations= new ArrayList<>();
		this.configurationGroups = new ArrayList<>();
	}

	public List<Configuration> getConfigurations() {
		return configurations;
	}

	public List<ConfigurationGroup> getConfigurationGroups() {
		return configurationGroups;
	}
}
