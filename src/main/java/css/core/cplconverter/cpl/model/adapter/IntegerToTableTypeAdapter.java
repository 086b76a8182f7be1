/*
 * Converts between an integer id in the XML and TableType, giving TableType.NONE when the value is
 * absent on reading and 0 when the type is null on writing.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.TableType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IntegerToTableTypeAdapter extends XmlAdapter<Integer, TableType> {

    @Override
    public TableType unmarshal(Integer value) throws Exception {
        if (value != null) {
            // Turning the id into a type is left entirely to TableType.fromId.
            return TableType.fromId(value);
        } else {
            return TableType.NONE;
        }
    }

    @Override
    public Integer marshal(TableType type) throws Exception {
        if (type != null) {
            return type.getId();
        } else {
            return 0;
        }
    }
}
