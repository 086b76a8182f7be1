/*
 * Free-text note field for UKEK, limited while typing to at most 100 characters from a fixed set
 * of letters, digits, space and punctuation. Unlike the ID fields, it has no focus-loss default.
 * verify accepts any non-null text, so the current text, even when empty, is what a SET sends.
 */
package css.core.screens.modal.ukek.component.input;

import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

import css.core.screens.modal.ukek.serial.UkekCommandConfig;
import css.core.screens.modal.ukek.serial.UkekOperation;

import java.util.Optional;

import javax.swing.JTextField;

public class NoteInputFieldComponent extends InputFieldComponent {

    private static final long serialVersionUID = -8101800602868282819L;

    private static final String NOTE_TOOLTIP_TEXT =
        "Set Unique Key Encryption Key (UKEK) Note";

    private static final String NOTE_STATUS_MESSAGE =
        "Set Unique Key Encryption Key (UKEK) Note. RANGE: 1 to 100 characters";

    /**
     * One allowed character: ASCII letters, digits, space and the listed symbols, with
     * regex-special symbols escaped.
     */
    private static final String INPUT_PATTERN = "[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 #%;=@_\\.\\*\\+\\$\\!\\,\\:\\?\\-\\(\\)\\{\\|\\}]";

    /**
     * The same pattern is passed as both arguments of the text field, so the typing rule and the
     * consistency check are identical.
     */
    private static final String REGEX = INPUT_PATTERN + "{0,100}";

    private JTextField noteTextField;

    public NoteInputFieldComponent() {
        noteTextField = new InputRegexFormatterTextField(REGEX, REGEX);
        add(noteTextField);

        setToolTipText(NOTE_TOOLTIP_TEXT);
        setStatusMessage(NOTE_STATUS_MESSAGE);
    }

    @Override
    String getValue() {
        return noteTextField.getText();
    }

    @Override
    void setValue(String value) {
        noteTextField.setText(value);
    }

    @Override
    Optional<CommandConfigBundle> getCommandConfigBundle(CommandOperation commandOperation) {
        if (commandOperation.equals(CommandOperation.GET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.GET_NOTE, UkekOperation.GET_NOTE));
        } else if (commandOperation.equals(CommandOperation.SET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.SET_NOTE, UkekOperation.SET_NOTE));
        }
        return empty();
    }

    @Override
    void clearComponent() {
        noteTextField.setText("");
    }

    @Override
    Optional<String> verify(String value) {
        // Only null is rejected; the character and length limits come from the text field alone.
        return ofNullable(value);
    }
}
