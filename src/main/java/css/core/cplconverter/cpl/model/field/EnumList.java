package css.core.cplconverter.cpl.model.field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One list of the values of an enumerated field (element EnumList).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumList")
public class EnumList {

	@XmlAttribute(name = "list_id")
	private int m_listId;

	@XmlElement(name = "EnumValue")
	private List<EnumValue> m_values = new ArrayList<EnumValue>();

	/**
	 * @return the values of the list, in the order of the metadata
	 */
	public List<EnumValue> getValues() {
		return m_values;
	}
}
