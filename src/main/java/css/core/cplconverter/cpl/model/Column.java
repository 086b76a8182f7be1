/*
 * Maps one table column element from XML through JAXB field access and keeps its display field
 * name and its internal name. It acts as a childless tree item whose name is the translated
 * display field name. Identity rests on the internal name alone, so two columns with the same
 * internal name are equal even if their display names differ.
 */
package css.core.cplconverter.cpl.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import pnm.util.Translator;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TableColumn")
public class Column extends TreeItemImpl {

	@XmlAttribute(required = true)
	private String actualFieldName;

	@XmlAttribute(required = true)
	private String columnInternalName;

	public String getActualFieldName() {
		return actualFieldName;
	}

	public void setActualFieldName(String actualFieldName) {
		this.actualFieldName = actualFieldName;
	}

	public String getColumnInternalName() {
		return columnInternalName;
	}

	public void setColumnInternalName(String columnInternalName) {
		this.columnInternalName = columnInternalName;
	}

	@Override
	public String getInternalName() {
		return this.getColumnInternalName();
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		// A column is a leaf, and each call returns a new empty map.
		return new HashMap<String, TreeItem>(0);
	}

	@Override
	public String getName() {
		// The name shown is actualFieldName passed through Translator, not the raw attribute.
		return Translator.defaultTranslate(3, actualFieldName);
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public String getLabel() {
		return "";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only columnInternalName feeds the hash, which agrees with equals. A null name hashes to
		// 31*1+0 = 31.
		result = prime * result + ((columnInternalName == null) ? 0 : columnInternalName.hashCode());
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
		Column other = (Column) obj;
		if (columnInternalName == null) {
			if (other.columnInternalName != null)
				return false;
		} else if (!columnInternalName.equals(other.columnInternalName))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A column with internal name c1 prints as column-c1.
		return "column-" + getInternalName();
	}
}
