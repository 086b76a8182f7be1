/*
 * Binds one ConfigurationGroups element: the name of the group's first UI field and the
 * ConfigurationFields elements it contains, in document order.
 */
package css.core.cplconverter.cpl.model.field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ConfigurationGroups")
public class ConfigurationGroup {

	/**
	 * Holds a field name, which callers can pass to Configuration.setFirstInGroup to mark the
	 * matching member.
	 */
	@XmlAttribute(name = "first_UI_field", required = true)
	private String firstFieldName;

	@XmlElements(@XmlElement(name = "ConfigurationFields", type = Configuration.class))
	private List<Configuration> configurations;

	/**
	 * The list starts empty, so a group with no ConfigurationFields children yields an empty list
	 * instead of null. The getter returns this live list.
	 */
	public ConfigurationGroup() {
		this.configurations = new ArrayList<>();
	}

	public String getFirstFieldName() {
		return firstFieldName;
	}

	public List<Configuration> getConfigurations() {
		return configurations;
	}
}
