/*
 * JAXB type for an enumerated field: it holds the index of a default list and every EnumList child
 * element in document order. It is one of the FieldType subclasses that Attribute chooses between
 * by element name.
 */
package css.core.cplconverter.cpl.model.field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumFieldType")
public class EnumFieldType extends FieldType {
	/**
	 * Stored as the raw number from the default_enum_list attribute; this class does not check it
	 * against the size of values.
	 */
	@XmlAttribute(name = "default_enum_list", required = true)
	private int defaultList;

	@XmlElements(@XmlElement(name = "EnumList", type = EnumList.class))
	private List<EnumList> values;

	/**
	 * Starts with an empty list, so getValues is non-null even when no EnumList children exist,
	 * unless setValues later stores null.
	 */
	public EnumFieldType() {
		this.values = new ArrayList<>();
	}

	public int getDefaultList() {
		return defaultList;
	}

	public void setDefaultList(int defaultList) {
		this.defaultList = defaultList;
	}

	public List<EnumList> getValues() {
		return values;
	}

	public void setValues(List<EnumList> values) {
		this.values = values;
	}
}
