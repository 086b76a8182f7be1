/*
 * JAXB-bound description of one field's attribute. Four XML attributes map onto plain fields. One
 * child element becomes the polymorphic fieldType, and its element name picks which of four
 * classes is used. Binding goes through the fields directly because of FIELD access, so the
 * getters and setters are only for callers.
 */
package css.core.cplconverter.cpl.model.field;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AttributeType")
public class Attribute {

	@XmlAttribute(name = "attribute_type", required = true)
	private String type;

	/**
	 * The numeric codes in dataType, presentation and style are stored exactly as read from XML,
	 * and nothing here gives them a meaning.
	 */
	@XmlAttribute(name = "data_type", required = true)
	private int dataType;

	@XmlAttribute(name = "ui_presentation", required = true)
	private int presentation;

	@XmlAttribute(name = "ui_style", required = true)
	private int style;
	
	/**
	 * The field holds a single FieldType. Its element name selects the concrete class: for
	 * example, an IntegerAttributeType element is unmarshalled into an IntegerFieldType. If none
	 * of the four elements is present, the field stays null.
	 */
	@XmlElements({ @XmlElement(name = "EnumFieldType", type = EnumFieldType.class),
			@XmlElement(name = "StringAttributeType", type = StringFieldType.class),
			@XmlElement(name = "IntegerAttributeType", type = IntegerFieldType.class),
			@XmlElement(name = "ButtonFieldType", type = ButtonFieldType.class) })
	private FieldType fieldType;
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getPresentation() {
		return presentation;
	}

	public void setPresentation(int presentation) {
		this.presentation = presentation;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

}
