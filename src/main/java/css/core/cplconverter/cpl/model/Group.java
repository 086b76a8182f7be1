/*
 * Models one group of a window tab as read from param.xml by JAXB, with EclipseLink MOXy placing
 * its field and table entries directly under the group element rather than in wrapper elements. In
 * the item tree its children are its fields followed by its tables, and injectConfigurations walks
 * the same order to hand the window's field definitions down to each of them. Equality and hashing
 * rest on the internal name and the two child maps, never on the shown name, so two groups with
 * different display names but the same content compare equal.
 */
package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.FieldAsMapElement;
import css.core.cplconverter.cpl.model.adapter.TableAsMapElement;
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
 * A group of a window tab (element Groups of param.xml), holding fields and
 * tables.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Groups")
public class Group extends TreeItemImpl implements Configurable {

	private static final CssLogger LOG = CssLogger.getCssLogger(Group.class);

	/** Label of a group node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.group";

	@XmlAttribute
	private String actualGroupName;

	@XmlAttribute(required = true)
	private String internalGroupName;

	@XmlPath(".")
	@XmlJavaTypeAdapter(FieldAsMapElement.class)
	private Map<String, Field> fields = new LinkedHashMap<String, Field>();

	@XmlPath(".")
	@XmlJavaTypeAdapter(TableAsMapElement.class)
	private Map<String, Table> tables = new LinkedHashMap<String, Table>();

	@Override
	public String getInternalName() {
		return internalGroupName;
	}

	/**
	 * Returns the fields of the group, then its tables.
	 */
	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		// Copying into a fresh map leaves the group's own maps untouched; because putAll runs
		// after the fields are copied, a table whose key equals a field's key replaces that field
		// in the result.
		Map<String, TreeItem> childItems = new LinkedHashMap<String, TreeItem>(fields);
		childItems.putAll(tables);
		return childItems;
	}

	@Override
	public String getName() {
		// The stored shown name is a translation key looked up in the field-label bundle, not
		// display text itself.
		return Translator.defaultTranslate(LangProperty.FIELD, actualGroupName);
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
		LOG.enter("injectConfigurations", internalGroupName);
		// Fields are configured before tables; each table passes the definitions on to its rows
		// and from there to their cells.
		for (Field field : fields.values()) {
			field.injectConfigurations(config);
		}
		for (Table table : tables.values()) {
			table.injectConfigurations(config);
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
		// actualGroupName is left out here and in equals alike, which keeps hashCode consistent
		// with equals.
		result = prime * result + ((internalGroupName == null) ? 0 : internalGroupName.hashCode());
		result = prime * result + ((fields == null) ? 0 : fields.hashCode());
		result = prime * result + ((tables == null) ? 0 : tables.hashCode());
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
		Group other = (Group) obj;
		if (internalGroupName == null) {
			if (other.internalGroupName != null)
				return false;
		} else if (!internalGroupName.equals(other.internalGroupName))
			return false;
		if (fields == null) {
			if (other.fields != null)
				return false;
		} else if (!fields.equals(other.fields))
			return false;
		if (tables == null) {
			if (other.tables != null)
				return false;
		} else if (!tables.equals(other.tables))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Gives the form group-<internal name>, parallel to the window-, table- and row- forms of
		// the other tree items.
		return "group-" + getInternalName();
	}
}
