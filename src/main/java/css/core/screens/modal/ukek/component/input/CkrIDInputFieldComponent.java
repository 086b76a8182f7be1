/*
 * Text field for the UKEK common key reference ID, a decimal number that must fall within
 * 61440..65535 before a SET command is built. Typing is limited to up to five digits or a partial
 * "NONE", and leaving an empty field fills in 61440. GET replies are written straight into the
 * field, while SET requires verify to pass.
 */
package css.core.screens.modal.ukek.component.input;

import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

import css.core.screens.modal.ukek.serial.UkekCommandConfig;
import css.core.screens.modal.ukek.serial.UkekOperation;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class CkrIDInputFieldComponent extends InputFieldComponent {

    private static final long serialVersionUID = 7840867597083914856L;

    /**
     * Inclusive lower bound used by verify; it is also the default written on focus loss.
     */
    private static final int MIN_VALUE_UP_RANGE = 61440;

    /**
     * Inclusive upper bound used by verify.
     */
    private static final int MAX_VALUE_UP_RANGE = 65535;

    private static final String UKEK_CKR_TOOLTIP_TEXT =
        "Set Unique Key Encryption Key (UKEK) Common Key Reference ID";

    private static final String UKEK_CKR_STATUS_MESSAGE =
        "Set Unique Key Encryption Key (UKEK) Common Key Reference ID. RANGE: 61440 to 65535";

    private JTextField ukekCkrTextField;

    public CkrIDInputFieldComponent() {
        // The first pattern goes to the base text field; the second is the stricter one that
        // checkValueConsistency applies.
        ukekCkrTextField = new InputRegexFormatterTextField("\\d{0,5}|" + NONE_REGEX, "\\d{0,5}");

        ukekCkrTextField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        ukekCkrTextField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                fillField();
            }
        });

        add(ukekCkrTextField);

        setToolTipText(UKEK_CKR_TOOLTIP_TEXT);
        setStatusMessage(UKEK_CKR_STATUS_MESSAGE);
    }

    /**
     * Runs on focus loss and fills only an empty field, with "61440"; any other text, in range or
     * not, is left for verify to judge.
     */
    private void fillField() {

        String value = getValue();
        if (value.equals("")) {
            setValue(String.valueOf(MIN_VALUE_UP_RANGE));
        }
    }

    @Override
    String getValue() {
        return ukekCkrTextField.getText();
    }

    @Override
    void setValue(String text) {
        ukekCkrTextField.setText(text);
    }

    @Override
    Optional<CommandConfigBundle> getCommandConfigBundle(CommandOperation commandOperation) {
        if (commandOperation.equals(CommandOperation.GET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.GET_CKR_ID, UkekOperation.GET_CKR_ID));
        } else if (commandOperation.equals(CommandOperation.SET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.SET_CKR_ID, UkekOperation.SET_CKR_ID));
        }
        return empty();
    }

    @Override
    void clearComponent() {
        ukekCkrTextField.setText("");
    }

    @Override
    Optional<String> verify(String value) {
        // Worked cases: "61440" and "65535" pass; "70000" fails the range check; "" and "NONE"
        // fail the digit filter, so no SET task is made.
        return ofNullable(value)
            .filter(v -> v.matches("\\d+"))
            .filter(v -> {
                int number = Integer.valueOf(value);
                return MIN_VALUE_UP_RANGE <= number && number <= MAX_VALUE_UP_RANGE;
            });
    }
}
