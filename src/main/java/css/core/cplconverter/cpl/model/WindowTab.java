/*
 * Maps a Tabs element of param.xml to a tree node whose children are its groups, so the finds of
 * TreeItemImpl descend from a tab into its groups. The display name and label are translated when
 * asked for. Field definitions reach the groups only through injectConfigurations. Equality and
 * hash use just the internal name and the groups.
 */
package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.GroupAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * A tab of a configuration window (element Tabs of param.xml), holding groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Tabs")
public class WindowTab extends TreeItemImpl implements Configurable {

	/**
	 * Traces entry to and exit from injectConfigurations.
	 */
	private static final CssLogger LOG = CssLogger.getCssLogger(WindowTab.class);

	/** Label of a tab node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.tab";

	/**
	 * Translation key of the shown name; it has no part in equality.
	 */
	@XmlAttribute
	private String actualTabName;

	/**
	 * Identity of the tab: used by getInternalName, equals, hashCode and toString.
	 */
	@XmlAttribute(required = true)
	private String internalTabName;

	/**
	 * With XmlPath "." the adapted group elements sit directly inside the Tabs element, with no
	 * wrapper element. The LinkedHashMap keeps them in document order, which is the order the
	 * finds walk.
	 */
	@XmlPath(".")
	@XmlJavaTypeAdapter(GroupAsMapElement.class)
	private Map<String, Group> groups = new LinkedHashMap<String, Group>();

	@Override
	public String getInternalName() {
		return internalTabName;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return groups;
	}

	@Override
	public String getName() {
		// Translates the key in actualTabName.
		return Translator.defaultTranslate(LangProperty.FIELD, actualTabName);
	}

	@Override
	public String getValue() {
		// A tab holds no value of its own, only groups.
		return "";
	}

	@Override
	public String getLabel() {
		return Translator.defaultTranslate(LangProperty.FIELD, LABEL);
	}

	/**
	 * Passes the field definitions down to the groups of this tab.
	 *
	 * @param config
	 *            the definitions of the window
	 */
	@Override
	public void injectConfigurations(FieldsConfiguration config) {
		LOG.enter("injectConfigurations", internalTabName);
		// Each group in turn gets the same configuration object.
		for (Group group : groups.values()) {
			group.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal tabs hash alike.
		result = prime * result + ((internalTabName == null) ? 0 : internalTabName.hashCode());
		result = prime * result + ((groups == null) ? 0 : groups.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WindowTab other = (WindowTab) obj;
		if (internalTabName == null) {
			if (other.internalTabName != null)
				return false;
		} else if (!internalTabName.equals(other.internalTabName))
			return false;
		// Map equality needs the same keys with equal groups, whatever their order.
		if (groups == null) {
			if (other.groups != null)
				return false;
		} else if (!groups.equals(other.groups))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Gives, for example, "tab-radio" for the internal name "radio".
		return "tab-" + getInternalName();
	}
}
