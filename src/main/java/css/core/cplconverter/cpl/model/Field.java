/*
 * Maps one standalone field element from XML through JAXB field access and holds both display and
 * internal forms of its name and its value. getName translates the display name, while
 * getInternalName and getActualValue give the base type the internal name and the display value.
 * isTheSameAs reuses equals. Equality and hashing use the display value plus the internal name and
 * value, and do not compare the display name.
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
@XmlRootElement(name = "Fields")
public class Field extends BaseField {

	@XmlAttribute(required = true)
	private String actualFieldName;
	@XmlAttribute(required = true)
	private String actualFieldValue;
	@XmlAttribute(required = true)
	private String internalFieldName;
	@XmlAttribute(required = true)
	private String internalFieldValue;

	public String getActualFieldName() {
		return actualFieldName;
	}

	public String getActualFieldValue() {
		return actualFieldValue;
	}

	public String getInternalFieldName() {
		return internalFieldName;
	}

	public String getInternalFieldValue() {
		return internalFieldValue;
	}

	@Override
	public String getInternalName() {
		return internalFieldName;
	}

	@Override
	String getActualValue() {
		return actualFieldValue;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		// A field is a leaf, and each call returns a new empty map.
		return new HashMap<String, TreeItem>(0);
	}

	@Override
	public String getName() {
		// Uses the same translation as Column.getName, so a field and a column with equal
		// actualFieldName show the same name.
		return Translator.defaultTranslate(3, actualFieldName);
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
		// Only the three fields that equals compares go into the hash, so equal fields hash alike.
		// actualFieldName is left out.
		result = prime * result + ((actualFieldValue == null) ? 0 : actualFieldValue.hashCode());
		result = prime * result + ((internalFieldName == null) ? 0 : internalFieldName.hashCode());
		result = prime * result + ((internalFieldValue == null) ? 0 : internalFieldValue.hashCode());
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
		// An exact class match means a Field never equals a Cell or any subclass, even when the
		// strings match.
		if (getClass() != obj.getClass())
			return false;
		Field other = (Field) obj;
		if (actualFieldValue == null) {
			if (other.actualFieldValue != null)
				return false;
		} else if (!actualFieldValue.equals(other.actualFieldValue))
			return false;
		if (internalFieldName == null) {
			if (other.internalFieldName != null)
				return false;
		} else if (!internalFieldName.equals(other.internalFieldName))
			return false;
		if (internalFieldValue == null) {
			if (other.internalFieldValue != null)
				return false;
		} else if (!internalFieldValue.equals(other.internalFieldValue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// For internal name f1 and value 10 this gives field-f1:10.
		return "field-" + getInternalName() + ":" + getActualValue();
	}

	/* (non-Javadoc)
	 * @see css.core.cplconverter.cpl.model.TreeItem#isTheSameAs(css.core.cplconverter.cpl.model.TreeItem)
	 */
	@Override
	public boolean isTheSameAs(TreeItem item) {
		// Matching goes through equals, so two fields with the same actual value, internal name
		// and internal value count as the same item whatever their display names are.
		return this.equals(item);
	}
}
