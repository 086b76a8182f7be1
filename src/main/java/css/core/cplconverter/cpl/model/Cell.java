/*
 * Binds one table cell read from XML through JAXB field access. Four required attributes carry the
 * column's internal and display names and the cell's internal and display values. The column link
 * is not read from XML and supplies the name, so callers must call setColumn before getName.
 * Equality and hashing use the column's internal name plus both cell values and leave out the
 * column's display name.
 */
package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.field.Configuration;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TableFields")
public class Cell extends BaseField {

	@XmlAttribute(required = true)
	private String columnActualName;
	@XmlAttribute(required = true)
	private String columnInternalName;
	@XmlAttribute(required = true)
	private String tableCellActualValue;
	@XmlAttribute(required = true)
	private String tableCellInternalValue;

	/**
	 * Transient fields are skipped by JAXB, so they stay null after unmarshalling until code sets
	 * them.
	 */
	@XmlTransient
	private Configuration config;
	@XmlTransient
	private Column column;

	public String getColumnActualName() {
		return columnActualName;
	}

	public String getTableCellInternalValue() {
		return tableCellInternalValue;
	}

	@Override
	public String getInternalName() {
		return columnInternalName;
	}

	@Override
	String getActualValue() {
		return tableCellActualValue;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		// A cell is a leaf: each call builds a new empty map, so anything a caller adds to it is
		// not kept.
		return new HashMap<String, TreeItem>(0);
	}

	@Override
	public String getName() {
		// Throws NullPointerException if setColumn has not been called, because column never comes
		// from the XML.
		return column.getName();
	}

	@Override
	public String getLabel() {
		return "";
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// columnActualName is left out of the hash to match equals, so two cells that differ only
		// in that name are equal. With all three fields null the result is 31*(31*(31*1+0)+0)+0 =
		// 29791.
		result = prime * result + ((columnInternalName == null) ? 0 : columnInternalName.hashCode());
		result = prime * result + ((tableCellActualValue == null) ? 0 : tableCellActualValue.hashCode());
		result = prime * result + ((tableCellInternalValue == null) ? 0 : tableCellInternalValue.hashCode());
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
		Cell other = (Cell) obj;
		if (columnInternalName == null) {
			if (other.columnInternalName != null)
				return false;
		} else if (!columnInternalName.equals(other.columnInternalName))
			return false;
		if (tableCellActualValue == null) {
			if (other.tableCellActualValue != null)
				return false;
		} else if (!tableCellActualValue.equals(other.tableCellActualValue))
			return false;
		if (tableCellInternalValue == null) {
			if (other.tableCellInternalValue != null)
				return false;
		} else if (!tableCellInternalValue.equals(other.tableCellInternalValue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// For internal name c1 and value Yes this gives cell-c1:Yes.
		return "cell-" + getInternalName() + ":" + getActualValue();
	}
}
