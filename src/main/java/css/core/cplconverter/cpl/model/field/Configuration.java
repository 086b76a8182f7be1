/*
 * Binds one ConfigurationFields element: the field name, a display flag and its required
 * AttributeType child. It also carries an unbound firstInGroup flag that callers set after
 * unmarshalling by passing a group's first field name.
 */
package css.core.cplconverter.cpl.model.field;

import css.core.cplconverter.cpl.model.adapter.IntegerToBooleanAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ConfigurationFields")
public class Configuration {

	@XmlAttribute(name = "field_name", required = true)
	private String name;

	/**
	 * The XML value is turned into a boolean by IntegerToBooleanAdapter rather than parsed
	 * directly.
	 */
	@XmlAttribute(name = "display", required = true)
	@XmlJavaTypeAdapter(IntegerToBooleanAdapter.class)
	private boolean display;

	@XmlElement(name = "AttributeType", required = true)
	private Attribute attribute;
	
	/**
	 * This flag is never read from XML; it stays false until setFirstInGroup is called.
	 */
	@XmlTransient
	private boolean firstInGroup;

	public String getName() {
		return name;
	}

	public boolean isDisplay() {
		return display;
	}
	
	public Attribute getAttribute() {
		return attribute;
	}
	
	public boolean isFirstInGroup() {
		return firstInGroup;
	}
	
	/**
	 * The flag is true only when this field's name equals the argument. A null own name always
	 * gives false, and a null argument gives false through String.equals.
	 */
	public void setFirstInGroup(String fieldName){
		this.firstInGroup = (name != null) ? name.equals(fieldName) : false;
	}

}
