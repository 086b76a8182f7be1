package css.core.cplconverter.cpl.model.field;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Type of a configuration field as its metadata defines it (the child of an
 * AttributeType element): a string, an integer, an enumeration or a button.
 */
@XmlTransient
public abstract class FieldType {
}
