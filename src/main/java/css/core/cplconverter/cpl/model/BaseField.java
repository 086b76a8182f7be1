package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.field.ButtonFieldType;
import css.core.cplconverter.cpl.model.field.Configuration;
import css.core.cplconverter.cpl.model.field.EnumFieldType;
import css.core.cplconverter.cpl.model.field.EnumList;
import css.core.cplconverter.cpl.model.field.EnumValue;
import css.core.cplconverter.cpl.model.field.FieldType;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType
public abstract class BaseField extends TreeItemImpl implements Configurable {

    @XmlTransient
    private static final CssLogger LOG = CssLogger.getCssLogger(BaseField.class);

    @XmlTransient
    public static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");

    @XmlTransient
    private Configuration config;

    abstract String getActualValue();

    /**
     * For fields with {@link EnumFieldType} the numeric actual value is mapped to its enumeration label.
     * Otherwise is equal to actual field value.
     */
    @Override
	public String getValue() {
        FieldType fieldType = config == null ? null : config.getAttribute().getFieldType();
        String actualValue = getActualValue();

        if (!(fieldType instanceof EnumFieldType) || !NUMBER_PATTERN.matcher(actualValue).matches()) {
            return actualValue;
        }
        
        // Finds value in enumeration depending on value of field.
        return mapValueToLabel(fieldType, actualValue);
    }

    /*
     * (non-Javadoc)
     * @see css.core.cplconverter.cpl.model.Configurable#injectConfigurations(css.core.cplconverter.cpl.model.field.FieldsConfiguration)
     */
    @Override
    public void injectConfigurations(FieldsConfiguration configuration) {
        config = configuration.getConfigurations().get(getInternalName());
        if (config == null) {
            LOG.error("Base field configuration for " + getInternalName() + " is null!");
        }
    }

    /**
     * Determines whether field should be hidden, due to it's configuration
     *
     * @return true if it should be hidden, otherwise false
     */
    public boolean isHidden() {
        if (config == null) {
            return false;
        }

        if (!config.isDisplay()) {
            return true;
        }

        return config.getAttribute().getFieldType() instanceof ButtonFieldType;
    }

    /**
     * Indicates whether this item is the first in group of fields.
     *
     * @return true, if is first
     */
    public boolean isFirst() {
        if (config != null) {
            return config.isFirstInGroup();
        }
        return false;
    }

    /**
     * Map value to its label, if possible. Otherwise assume that value equals to label.
     *
     * @param type
     *            field type
     * @param actualValue
     *            value in CPL file
     * @return value translated to its representation in window
     */
    private String mapValueToLabel(FieldType type, String actualValue) {
        Iterator<EnumList> iter = ((EnumFieldType) type).getValues().iterator();
        while (iter.hasNext()) {
            List<EnumValue> values = iter.next().getValues();
            for (EnumValue enumValue : values) {
                if (enumValue.getValue() == Integer.parseInt(actualValue)) {
                    return enumValue.getLabel();
                }
            }
        }
        // Returns actualValue in last instance
        return actualValue;
    }
}
