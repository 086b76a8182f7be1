/*
 * Provides a Swing input field for a Unique Key Encryption Key. One text field holds the raw hex
 * digits, and the getter, setter and clear methods act on it directly. verify accepts only exactly
 * 64 characters and returns them with a 0x prefix. Only the SET operation yields a command bundle,
 * which pairs the set_ukek_key command with its matching operation.
 */
package css.core.screens.modal.ukek.component.input;

import css.core.screens.modal.ukek.serial.UkekCommandConfig;
import css.core.screens.modal.ukek.serial.UkekOperation;

import java.awt.Color;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class UkekKeyInputFieldComponent extends InputFieldComponent {

    private static final long serialVersionUID = 8496030868406405722L;

    private static final String KEY_TOOLTIP_TEXT = "Set Unique Key Encryption Key (UKEK)";
    private static final String KEY_STATUS_MESSAGE = "Set Unique Key Encryption Key (UKEK). RANGE: 64 hexadecimal digits";
    private static final String HEX_PATTERN = "[0123456789abcdefABCDEF]";
    private static final String HEX_PREFIX = "0x";

    private JTextField uniqueKey;

    public UkekKeyInputFieldComponent() {

        // Both patterns accept zero to 64 hex digits in either case, so an unfinished key is
        // allowed while typing and only verify demands the full length.
        uniqueKey = new InputRegexFormatterTextField(HEX_PATTERN + "{0,64}", HEX_PATTERN + "{0,64}");
        uniqueKey.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        add(uniqueKey);

        setToolTipText(KEY_TOOLTIP_TEXT);
        setStatusMessage(KEY_STATUS_MESSAGE);
    }

    @Override
    String getValue() {
        return uniqueKey.getText();
    }

    @Override
    void setValue(String value) {
        uniqueKey.setText(value);
    }

    @Override
    void clearComponent() {
        uniqueKey.setText("");
    }

    @Override
    Optional<String> verify(String value) {
        // Null gives an empty result, and so does any length other than 64. For example, 63 digits
        // gives empty, while 64 digits gives "0x" followed by those 64 digits. The length is the
        // only check made here.
        return Optional.ofNullable(value)
                .filter(k -> k.length() == 64)
                .map(k -> HEX_PREFIX + k);
    }

    @Override
    Optional<CommandConfigBundle> getCommandConfigBundle(CommandOperation operation) {
        if (operation.equals(CommandOperation.SET)) {
            return Optional.of(new CommandConfigBundle(
                    UkekCommandConfig.SET_UKEK_KEY,
                    UkekOperation.SET_UKEK_KEY));
        } else {
            return Optional.empty();
        }
    }
}
