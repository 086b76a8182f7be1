/*
 * Text field for the UKEK key ID as four hex digits. Typing is limited to up to four hex
 * characters or a partial NONE. On focus loss, an empty field becomes "f5a0" and shorter input is
 * left-padded with zeros to four digits. verify requires exactly four hex digits and adds a "0x"
 * prefix for the SET command, while setValue strips "0x" from GET replies so they show as plain
 * hex.
 */
package css.core.screens.modal.ukek.component.input;

import static java.lang.String.join;
import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

import css.core.screens.modal.ukek.serial.UkekCommandConfig;
import css.core.screens.modal.ukek.serial.UkekOperation;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class KeyIDInputFieldComponent extends InputFieldComponent {

    private static final long serialVersionUID = 1204073656824676049L;

    private final static String HEX_PREFIX = "0x";

    private static final String DEFAULT_VALUE = "f5a0";

    private static final int MIN_VALUE = 0;

    /**
     * 0xFFFF, which is 65535; four hex digits can never exceed it.
     */
    private static final int MAX_VALUE = Integer.valueOf("FFFF", 16);

    private static final int MAX_LENGHT_VALUE = 4;

    private static final String KEY_ID_TOOLTIP_TEXT =
        "Set Unique Key Encryption Key (UKEK) Key ID";

    /**
     * Reads "... RANGE: 0 to FFFF".
     */
    private static final String KEY_IDs_STATUS_MESSAGE =
        "Set Unique Key Encryption Key (UKEK) Key ID. RANGE: " + MIN_VALUE + " to "
            + Integer.toHexString(MAX_VALUE).toUpperCase();

    /**
     * One hex digit in either case; the "{0,4}" quantifier is appended when the field is built.
     */
    private static final String HEX_PATTERN = "[0123456789abcdefABCDEF]";

    private JTextField keyIdTextField;

    public KeyIDInputFieldComponent() {
        setLayout(new GridBagLayout());

        keyIdTextField = new InputRegexFormatterTextField(HEX_PATTERN + "{0,4}|" + NONE_REGEX, HEX_PATTERN + "{0,4}");

        keyIdTextField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        keyIdTextField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                fillField();
            }
        });

        add(keyIdTextField);

        setToolTipText(KEY_ID_TOOLTIP_TEXT);
        setStatusMessage(KEY_IDs_STATUS_MESSAGE);
    }

    /**
     * Runs on focus loss, so verify normally sees four digits even when fewer were typed.
     */
    private void fillField() {
        String keyIdValue = getValue();
        if (keyIdValue.equals("")) {
            setValue(DEFAULT_VALUE);
        } else {
            // Example: "a0" gets 4 - 2 = 2 zeros and becomes "00a0"; a four-digit value gets no
            // zeros.
            String filler = join("", Collections.nCopies(MAX_LENGHT_VALUE - keyIdValue.length(), "0"));
            setValue(filler + keyIdValue);
        }
    }

    @Override
    String getValue() {
        return keyIdTextField.getText();
    }

    @Override
    void setValue(String text) {
        // replace removes every "0x" substring, so "0xf5a0" is shown as "f5a0".
        keyIdTextField.setText(text.replace(HEX_PREFIX, ""));
    }

    @Override
    Optional<CommandConfigBundle> getCommandConfigBundle(CommandOperation commandOperation) {
        if (commandOperation.equals(CommandOperation.GET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.GET_KEY_ID, UkekOperation.GET_KEY_ID));
        } else if (commandOperation.equals(CommandOperation.SET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.SET_KEY_ID, UkekOperation.SET_KEY_ID));
        }
        return empty();
    }

    @Override
    void clearComponent() {
        keyIdTextField.setText("");
    }

    @Override
    Optional<String> verify(String value) {
        // "00A0" passes both filters and becomes "0x00A0"; "a0" fails the length check unless
        // focus loss has padded it.
        return ofNullable(value)
            .filter(v -> v.matches("(?i)[0-9A-F]{4}"))
            .filter(v -> {
                // Parses value rather than v; they are the same string, since ofNullable passed it
                // through unchanged.
                int number = Integer.valueOf(value, 16);
                return MIN_VALUE <= number && number <= MAX_VALUE;
            })
            .map(v -> HEX_PREFIX + v);

    }
}
