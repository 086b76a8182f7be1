package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.FieldAsMapElement;
import css.core.cplconverter.cpl.model.adapter.TableAsMapElement;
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
 * A group of a window tab (element Groups of param.xml), holding fields and
 * tables.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Groups")
public class Group extends TreeItemImpl implements Configurable {

	private static final CssLogger LOG = CssLogger.getCssLogger(Group.class);

	/** Label of a group node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.group";

	@XmlAttribute(name = "actualGroupName")
	private String m_actualName;

	@XmlAttribute(name = "internalGroupName", required = true)
	private String m_internalName;

	@XmlPath(".")
	@XmlJavaTypeAdapter(FieldAsMapElement.class)
	private Map<String, Field> m_fields = new LinkedHashMap<String, Field>();

	@XmlPath(".")
	@XmlJavaTypeAdapter(TableAsMapElement.class)
	private Map<String, Table> m_tables = new LinkedHashMap<String, Table>();

	@Override
	public String getInternalName() {
		return m_internalName;
	}

	/**
	 * Returns the fields of the group, then its tables.
	 */
	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		Map<String, TreeItem> childItems = new LinkedHashMap<String, TreeItem>(m_fields);
		childItems.putAll(m_tables);
		return childItems;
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
	 * Passes the field definitions to the fields and tables of this group.
	 *
	 * @param config
	 *            the definitions of the window
	 */
	@Override
	public void injectConfigurations(FieldsConfiguration config) {
		LOG.enter("injectConfigurations", m_internalName);
		for (Field field : m_fields.values()) {
			field.injectConfigurations(config);
		}
		for (Table table : m_tables.values()) {
			table.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_internalName, m_fields, m_tables);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Group other = (Group) obj;
		return Objects.equals(m_internalName, other.m_internalName) && Objects.equals(m_fields, other.m_fields)
				&& Objects.equals(m_tables, other.m_tables);
	}

	@Override
	public String toString() {
		return "group-" + getInternalName();
	}
}
