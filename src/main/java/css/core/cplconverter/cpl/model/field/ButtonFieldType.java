package css.core.cplconverter.cpl.model.field;

import javax.xml.bind.annotation.XmlType;

/**
 * Field type of element ButtonFieldType: a button, which holds no
 * configuration; its field counts as hidden.
 */
@XmlType(name = "ButtonFieldType")
public class ButtonFieldType extends FieldType {
}
