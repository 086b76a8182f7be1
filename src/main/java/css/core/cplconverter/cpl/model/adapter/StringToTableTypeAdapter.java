/*
 * Converts between a table type's name in the XML and TableType, looking it up with
 * TableType.fromString and writing it back with getName.
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.TableType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringToTableTypeAdapter extends XmlAdapter<String, TableType> {

    @Override
    public TableType unmarshal(String value) throws Exception {
        return TableType.fromString(value);
    }

    @Override
    public String marshal(TableType type) throws Exception {
        return type.getName();
    }
}
