package css.core.cplconverter.cpl.model.field;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One value of an enumerated field and the label shown for it (element
 * EnumValue).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumValue")
public class EnumValue {

	@XmlAttribute(name = "value", required = true)
	private int m_value;

	@XmlAttribute(name = "label", required = true)
	private String m_label;

	/**
	 * @return the value stored in a codeplug
	 */
	public int getValue() {
		return m_value;
	}

	/**
	 * @return the label shown for the value
	 */
	public String getLabel() {
		return m_label;
	}
}
