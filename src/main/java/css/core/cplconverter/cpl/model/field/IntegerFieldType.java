package css.core.cplconverter.cpl.model.field;

import javax.xml.bind.annotation.XmlType;

/**
 * Field type of element IntegerAttributeType: a number.
 */
@XmlType(name = "IntegerAttributeType")
public class IntegerFieldType extends FieldType {
}
