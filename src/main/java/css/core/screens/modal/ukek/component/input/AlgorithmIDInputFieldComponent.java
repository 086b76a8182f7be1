/*
 * Combo-box field for the UKEK algorithm ID, offering AES256 and NONE and mapped to the GET and
 * SET algorithm-ID commands. It starts with no selection. Once AES256 is chosen, the list is cut
 * down to AES256 alone, so NONE can no longer be picked in this instance. Verification rejects
 * null and NONE, so a SET task is built only while AES256 is selected.
 */
package css.core.screens.modal.ukek.component.input;

import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

import css.core.screens.modal.ukek.serial.UkekCommandConfig;
import css.core.screens.modal.ukek.serial.UkekOperation;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.JComboBox;

public class AlgorithmIDInputFieldComponent extends InputFieldComponent {

    private static final long serialVersionUID = 6266715459747811515L;

    private static final String DEFAULT_VALUE = "AES256";

    private static final String ALGORITHM_ID_TOOLTIP_TEXT =
        "Set Unique Key Encryption Key (UKEK) Algorithm ID";

    private static final String ALGORITHM_ID_STATUS_MESSAGE =
        "Set Unique Key Encryption Key (UKEK) Algorithm ID. RANGE: AES256";

    private JComboBox<String> algorithmComboBox = new JComboBox<>(new String[] { "AES256", "NONE" });

    public AlgorithmIDInputFieldComponent() {
        // Starting empty means nothing is sent until the user or a GET reply picks a value.
        algorithmComboBox.setSelectedItem(null);
        algorithmComboBox.addActionListener(this::handleListChangingAction);
        // The add must come before setToolTipText, because the base class forwards the tooltip to
        // the single child it recorded in add.
        add(algorithmComboBox);

        setToolTipText(ALGORITHM_ID_TOOLTIP_TEXT);
        setStatusMessage(ALGORITHM_ID_STATUS_MESSAGE);
    }

    @Override
    String getValue() {
        return (String) algorithmComboBox.getSelectedItem();
    }

    @Override
    void setValue(String text) {
        // For a non-editable combo box, a value that is not in the list leaves the current
        // selection unchanged.
        algorithmComboBox.setSelectedItem(text);
    }

    @Override
    void clearComponent() {
        algorithmComboBox.setSelectedItem(null);
    }

    @Override
    Optional<String> verify(final String value) {
        // "AES256" passes; "NONE" and null give empty, so createSetTask builds no task.
        return ofNullable(value).filter(v -> !v.equals(InputFieldComponent.NONE_VALUE));
    }

    @Override
    public Optional<CommandConfigBundle> getCommandConfigBundle(CommandOperation commandOperation) {
        if (commandOperation.equals(CommandOperation.GET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.GET_ALG_ID, UkekOperation.GET_ALG_ID));
        } else if (commandOperation.equals(CommandOperation.SET)) {
            return of(new CommandConfigBundle(UkekCommandConfig.SET_ALG_ID, UkekOperation.SET_ALG_ID));
        }
        return empty();
    }

    /**
     * Runs on every selection change, but it rebuilds the list only when the selection is AES256.
     */
    private void handleListChangingAction(ActionEvent e) {
        if (DEFAULT_VALUE.equals(algorithmComboBox.getSelectedItem())) {
            algorithmComboBox.removeAllItems();
            algorithmComboBox.addItem(DEFAULT_VALUE);
        }
    }
}
