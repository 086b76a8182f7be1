package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.field.FieldsConfiguration;

/**
 * Used for marshalled XML objects to inject their configuration {@link FieldsConfiguration}
 *
 */
public interface Configurable {

    void injectConfigurations(FieldsConfiguration config);

}
