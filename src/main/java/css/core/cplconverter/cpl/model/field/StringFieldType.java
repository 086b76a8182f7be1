package css.core.cplconverter.cpl.model.field;

import javax.xml.bind.annotation.XmlType;

/**
 * Field type of element StringAttributeType: a text.
 */
@XmlType(name = "StringAttributeType")
public class StringFieldType extends FieldType {
}
