package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.GroupAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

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

	private static final CssLogger LOG = CssLogger.getCssLogger(WindowTab.class);

	/** Label of a tab node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.tab";

	@XmlAttribute(name = "actualTabName")
	private String m_actualName;

	@XmlAttribute(name = "internalTabName", required = true)
	private String m_internalName;

	@XmlPath(".")
	@XmlJavaTypeAdapter(GroupAsMapElement.class)
	private Map<String, Group> m_groups = new LinkedHashMap<String, Group>();

	@Override
	public String getInternalName() {
		return m_internalName;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return m_groups;
	}

	@Override
	public String getName() {
		return Translator.defaultTranslate(LangProperty.FIELD, m_actualName);
	}

	@Override
	public String getValue() {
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
		LOG.enter("injectConfigurations", m_internalName);
		for (Group group : m_groups.values()) {
			group.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_internalName, m_groups);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		WindowTab other = (WindowTab) obj;
		return Objects.equals(m_internalName, other.m_internalName) && Objects.equals(m_groups, other.m_groups);
	}

	@Override
	public String toString() {
		return "tab-" + getInternalName();
	}
}
