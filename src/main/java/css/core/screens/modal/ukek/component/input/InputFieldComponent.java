/*
 * Base for the UKEK input fields: each subclass wraps one Swing control and supplies reading and
 * writing its text, a verify step, and the command configuration and operation for GET and SET.
 * createGetTask and createSetTask turn these into Task objects whose callbacks later receive an
 * error code and the reply commands. The GET callback writes the value it finds into the control.
 * The SET callback reports non-success replies to the FaultAgregator and then clears the control.
 * createSetTask must run before its callback, because it stores the aggregator that the callback
 * uses.
 */
package css.core.screens.modal.ukek.component.input;

import static java.util.Objects.requireNonNull;
import static java.util.Optional.empty;
import static java.util.Optional.of;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.screens.component.ServicePanel;
import css.core.screens.modal.ukek.FaultAgregator;
import css.core.service.session.Command;
import css.core.service.session.CommandConfiguration;
import css.core.service.session.Operation;
import css.core.service.session.Task;
import css.core.util.CssLogger;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComponent;

public abstract class InputFieldComponent extends ServicePanel {

    private static final long serialVersionUID = -2068521394790399098L;

    private static final CssLogger LOG = CssLogger.getCssLogger(InputFieldComponent.class);

    /**
     * Verify implementations can treat this as "no value"; the algorithm field rejects it, so no
     * SET is built.
     */
    public static final String NONE_VALUE = "NONE";

    /**
     * Matches NONE and the strings left by dropping any of its letters, such as "", "NO" or "NE",
     * so the word can be typed one character at a time.
     */
    public static final String NONE_REGEX = "N?O?N?E?";

    /**
     * The single child recorded by addImpl; it stays null until a subclass calls add.
     */
    private JComponent component;

    private String statusMessage = "";

    private FaultAgregator faultAgregator;

    public InputFieldComponent() {
        setLayout(new GridBagLayout());
    }

    @Override
    public void init() {
        // do nothing in here
    }

    @Override
    public void decode(FspRealTimeDataObject data) {
        // do nothing in here
    }

    /**
     * The aggregator is stored first because handleSetCallback reports into it. If verify rejects
     * the current text, the result is empty and no task exists. The bundle is read only inside
     * map, that is, after verify succeeds. For example, key ID text "00a0" becomes "0x00a0" before
     * generate builds the command.
     */
    public Optional<Task> createSetTask(FaultAgregator faultAgregator) {
        this.faultAgregator = faultAgregator;

        final Optional<CommandConfigBundle> commandConfigBundle = getCommandConfigBundle(CommandOperation.SET);

        return verify(getValue())
            .map(v -> Task.of(this::handleSetCallback, commandConfigBundle.get().operation.getKey(),
                commandConfigBundle.get().commandConfiguration.generate(v)));
    }

    /**
     * generate receives null because a GET carries no value; the result is empty when the subclass
     * has no GET configuration.
     */
    public Optional<Task> createGetTask() {
        Optional<CommandConfigBundle> commandConfigBundle = getCommandConfigBundle(CommandOperation.GET);

        if (commandConfigBundle.isPresent()) {
            Objects.requireNonNull(commandConfigBundle.get(), "TaskCommandSet cannot be null");
            return of(Task.of(this::handleGetCallback,
                                               commandConfigBundle.get().operation.getKey(),
                                               commandConfigBundle.get().commandConfiguration.generate(null)));
        } else {
            return empty();
        }
    }

    /**
     * Error 0 means the send worked, and the reply description then decides the outcome. Text
     * containing "set successfully" counts as success. The two known messages map to COMMAND_ERROR
     * and LIBRARY_ERROR, and any other text counts as INTERNAL.
     */
    private void handleSetCallback(int error, List<Command<?>> commands) {
        final Optional<CommandConfigBundle> commandConfigBundle = getCommandConfigBundle(CommandOperation.SET);
        if (commandConfigBundle.isPresent()) {
            CommandConfiguration commandConfiguration = commandConfigBundle.get().commandConfiguration;
            if (error == 0) {
                String description = (String) commandConfiguration.findValue(commands);
                // A missing description becomes " " so that contains and switch get a non-null
                // string; it then falls to the INTERNAL branch.
                if (description == null) {
                    description = " ";
                }
                if (!description.contains("set successfully")) {
                    switch (description) {
                        case ("internal command error"):
                            faultAgregator.aggregate(FaultAgregator.Type.COMMAND_ERROR);
                            LOG.error(commandConfiguration.getName() + description);
                            break;
                        case ("secure library unavailable"):
                            faultAgregator.aggregate(FaultAgregator.Type.LIBRARY_ERROR);
                            LOG.error(commandConfiguration.getName() + description);
                            break;
                        default:
                            faultAgregator.aggregate(FaultAgregator.Type.INTERNAL);
                            LOG.error(commandConfiguration.getName() + " internal error");
                            break;
                    }
                }
            } else {
                LOG.error("Error occurred while send task for command configuration: " + commandConfiguration.getName());
                faultAgregator.aggregate(FaultAgregator.Type.INTERNAL);
            }
        }
        // Runs after every reply, whether it succeeded or failed, so the field is emptied after
        // each SET.
        clearComponent();
    }

    private void handleGetCallback(int error, List<Command<?>> commands) {
        getCommandConfigBundle(CommandOperation.GET)
            .ifPresent(commandConfigurationBundle ->
                getCommandValue(error, commands, commandConfigurationBundle));
    }

    /**
     * A nonzero error is only logged, and the field keeps its current text.
     */
    private void getCommandValue(int error, List<Command<?>> commands, CommandConfigBundle commandConfigurationBundle) {

        final CommandConfiguration commandConfiguration = commandConfigurationBundle.commandConfiguration;

        if (error == 0) {
            String value = (String) commandConfiguration.findValue(commands);
            setValue(value);
        } else {
            LOG.error("Unable to process request for following command: " + commandConfiguration.getName()
                + "Error code: " + error);
        }
    }

    abstract String getValue();

    abstract void setValue(String text);

    abstract Optional<CommandConfigBundle> getCommandConfigBundle(CommandOperation commandOperation);

    abstract void clearComponent();

    abstract Optional<String> verify(final String value);


    /**
     * Calling removeAll first makes each add replace the previous child, so the panel holds one
     * control that fills the whole cell and grows both ways; the caller's constraints and index
     * are ignored.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        removeAll();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.BOTH;

        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;

        super.addImpl(comp, gridBagConstraints, -1);

        // Only JComponents are remembered; any other child is shown but gets no tooltip or
        // status-bar entry.
        if (comp instanceof JComponent) {
            this.component = (JComponent) comp;
        }
    }

    @Override
    public Set<StatusBarComponent> getStatusBarComponents() {
        // The status bar pairs the child with statusMessage; without a child, it gets no entry.
        if (component != null) {
            return new HashSet<>(Arrays.asList(new StatusBarComponent(component, statusMessage)));
        }
        return Collections.emptySet();
    }

    /**
     * Forwards to the child, so subclasses must add their control first; a call made before that
     * is dropped.
     */
    @Override
    public void setToolTipText(String text) {
        if (component != null) {
            component.setToolTipText(text);
        }
    }

    @Override
    public String getToolTipText() {
        return component != null ? component.getToolTipText() : null;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    enum CommandOperation {
        GET, SET
    }

    /**
     * Non-static inner pair of a command configuration and an operation; the constructor rejects
     * nulls, so a present bundle always holds both.
     */
    class CommandConfigBundle {
        private Operation operation;
        private CommandConfiguration commandConfiguration;

        CommandConfigBundle(CommandConfiguration commandConfiguration, Operation operation) {
            requireNonNull(commandConfiguration, "Command configuration cannot be null");
            requireNonNull(operation, "Operation cannot be null");

            this.operation = operation;
            this.commandConfiguration = commandConfiguration;
        }
    }
}
