package css.core.cplconverter.cpl.model.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * int value of 1 is converted to TRUE. Opposite operation is performed on marshalling. 
 */
public class IntegerToBooleanAdapter extends XmlAdapter<Integer, Boolean> {

    @Override
    public Boolean unmarshal(Integer intValue) throws Exception {
        return (intValue != null && intValue == 1) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Integer marshal(Boolean boolValue) throws Exception {
        return (boolValue != null && boolValue ? 1 : 0);
    }

}
