/*
 * Builds the UKEK form of four input fields with Update and Zeroize buttons, and drives the device
 * through a session. On init it asks the device whether UKEK is supported and, if so, chains a get
 * task per field to fill the form; otherwise it closes the screen. Update chains one set task per
 * field, lets those tasks report faults into a shared list, and wraps the last task so its
 * callback chooses between an error popup and a device restart. Zeroize sends a wipe command after
 * confirmation, and both wipe and restart replies go through one handler that closes the screen on
 * success.
 */
package css.core.screens.modal.ukek;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.screens.component.FrameClosingListener;
import css.core.screens.component.ServiceInternalMutableTabbedPanel;
import css.core.screens.component.ServicePanel;
import css.core.screens.modal.ukek.component.ParameterGroupingComponent;
import css.core.screens.modal.ukek.component.PopupDialog;
import css.core.screens.modal.ukek.component.input.AlgorithmIDInputFieldComponent;
import css.core.screens.modal.ukek.component.input.CkrIDInputFieldComponent;
import css.core.screens.modal.ukek.component.input.InputFieldComponent;
import css.core.screens.modal.ukek.component.input.KeyIDInputFieldComponent;
import css.core.screens.modal.ukek.component.input.UkekKeyInputFieldComponent;
import css.core.screens.modal.ukek.serial.UkekCommandConfig;
import css.core.screens.modal.ukek.serial.UkekOperation;
import css.core.service.session.CallbackAction;
import css.core.service.session.Command;
import css.core.service.session.CommandConfiguration;
import css.core.service.session.DuplexTask;
import css.core.service.session.Session;
import css.core.service.session.SessionException;
import css.core.service.session.Task;
import css.core.util.CssLogger;
import css.core.util.component.WaitPopupWithCancel;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel for UKEK configuration
 */

public class UkekConfigurationPanel extends ServicePanel {

	private static final long serialVersionUID = 5495790224169439970L;
	private static final CssLogger LOG = CssLogger.getCssLogger(UkekConfigurationPanel.class);
	/**
	 * Matched as a substring of the device reply, so both "1" and "10" count as supported.
	 */
	private static final String UKEK_SUPPORTED = "1";

	private static final String UPDATE_BUTTON_LABEL = "Update UKEK";
	private static final String UPDATE_BUTTON_LABEL_TOOL_TIP = "Update defined UKEK keys property";
	private static final String UPDATE_BUTTON_STATUS_MESSAGE = "Update defined UKEK keys property. All keys property should be set before updating.";
	
	private static final String RESET_ALL_BUTTON_LABEL = "Zeroize";
	private static final String RESET_ALL_BUTTON_LABEL_TOOL_TIP = "Clear all defined UKEK keys property";
	private static final String RESET_ALL_BUTTON_STATUS_MESSAGE = "Clear all defined UKEK keys property.";

	private JButton updateButton;
	private JButton resetAllButton;

	// panel params
	private List<InputFieldComponent> parameterComponents = new ArrayList<>();

	private static final String ALGORITHM_ID_FIELD_LABEL = "Algorithm ID";
	private static final String CRK_ID_FIELD_LABEL = "CKR ID";
	private static final String KEY_ID_FIELD_LABEL = "Key ID [0x: ]";
	private static final String UNIQUE_KEY_ENC_KEY_FIELD_LABEL = "Unique Key Encryption Key [0x: ]";
	private static final String NOTE_FIELD_LABEL = "Note";

	/**
	 * Shared between the field set tasks, which append through aggregateFault, and the final
	 * callback of the update chain, which reads it; sendTasks clears it before each update.
	 */
	private List<FaultAgregator.Type> faultList = new ArrayList<>();

	private static final String CONFIRMATION_POPUP_MESSAGE = "Unique Key Encryption Key (UKEK) and all Traffic Encryption Keys (TEK) property will be cleared."
			+ "\n" + "Communication with Key Management Facility (KMF) will not be possible until next successful UKEK provisioning."
			+ "\n" + "The Device will be reset. Continue?";

	/**
	 * Constructor
	 */
	public UkekConfigurationPanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// Row 0 holds the tabbed field panel and, with weighty 1, takes all spare vertical space.
		gc.anchor = GridBagConstraints.PAGE_START;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(2, 5, 2, 5);
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridx = 0;
		gc.gridy = 0;

		JComponent tabPanel = new ServiceInternalMutableTabbedPanel();

		tabPanel.add(createParametersPanel());

		add(tabPanel, gc);

		gc.anchor = GridBagConstraints.PAGE_END;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridy = 1;
		// Row 1 holds the buttons; weighty 0 keeps it at its preferred height at the bottom.
		gc.weighty = 0;
		add(createUpdateButtonPanel(), gc);
	}

	/**
	 * create panel contains buttons
	 */
	private Component createUpdateButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(2, 5, 2, 5);
		gc.weightx = 0;
		gc.weighty = 0;
		gc.gridheight = 1;

		this.updateButton = new JButton(UPDATE_BUTTON_LABEL);
		updateButton.setToolTipText(UkekConfigurationPanel.UPDATE_BUTTON_LABEL_TOOL_TIP);
		updateButton.addActionListener(this::sendTasks);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 1;
		gc.gridy = 0;
		// gc is reused and changed for each component, so a clone is passed to keep this button's
		// constraints fixed.
		panel.add(updateButton, gc.clone());

		resetAllButton = new JButton(RESET_ALL_BUTTON_LABEL);
		resetAllButton.setToolTipText(UkekConfigurationPanel.RESET_ALL_BUTTON_LABEL_TOOL_TIP);
		resetAllButton.addActionListener(this::resetAllParameters);
		gc.gridx = 3;
		panel.add(resetAllButton, gc.clone());

		// format
		gc.gridy = 1;
		gc.gridx = 0;
		panel.add(Box.createRigidArea(new Dimension(90, 1)), gc);
		gc.gridx = 1;
		panel.add(Box.createRigidArea(new Dimension(185, 1)), gc);
		gc.gridx = 2;
		panel.add(Box.createRigidArea(new Dimension(10, 1)), gc);
		gc.gridx = 3;
		panel.add(Box.createRigidArea(new Dimension(185, 1)), gc);
		gc.gridx = 4;
		panel.add(Box.createRigidArea(new Dimension(90, 1)), gc);

		return panel;
	}

	/**
	 * create panel to display parameters
	 */
	private Component createParametersPanel() {
		final JComponent parametersPanel = new ParameterGroupingComponent();

		// Fields are stored in this order, which is also the order their set and get tasks are
		// later chained.
		parameterComponents.add((InputFieldComponent) parametersPanel.add(ALGORITHM_ID_FIELD_LABEL,
				new AlgorithmIDInputFieldComponent()));
		parameterComponents.add((InputFieldComponent) parametersPanel.add(CRK_ID_FIELD_LABEL,
				new CkrIDInputFieldComponent()));
		parameterComponents.add((InputFieldComponent) parametersPanel.add(KEY_ID_FIELD_LABEL,
				new KeyIDInputFieldComponent()));
		parameterComponents.add((InputFieldComponent) parametersPanel.add(UNIQUE_KEY_ENC_KEY_FIELD_LABEL,
				new UkekKeyInputFieldComponent()));
		return parametersPanel;
	}

	/**
	 * Method send tasks to set new values
	 */
	private void sendTasks(ActionEvent listener) {
		// Each field builds its own set task and is handed aggregateFault as the place to report a
		// fault; an empty Optional means the field's value could not be used.
		List<Optional<Task>> tasks = parameterComponents.stream()
				.map(component -> component.createSetTask(this::aggregateFault)).collect(Collectors.toList());
		// all values should be set in any case
		if (tasks.stream().anyMatch(o -> !o.isPresent())) {
			// Nothing is sent unless every field yields a task, so the device never receives a
			// partial update.
			new ErrorPopup().display("All parameter should be correctly specified.");
		} else {
			// Cleared before sending so faults from an earlier attempt do not decide the outcome
			// of this one.
			faultList.clear();
			Session session = getSession();
			session.send(this.appendFaultResolver(tasks.stream().filter(Optional::isPresent).map(Optional::get)
					.collect(Collectors.toList())));
		}
	}

	private void aggregateFault(FaultAgregator.Type type) {
		faultList.add(type);
	}

	/**
	 * append duplex task with popup message to let users know if all params were
	 * set
	 */
	private Task appendFaultResolver(List<Task> taskList) {
		// taskList must not be empty, since removeLast throws NoSuchElementException on an empty
		// list; sendTasks passes one task per field.
		LinkedList<Task> taskLinkedList = new LinkedList<>(taskList);
		Task task = taskLinkedList.removeLast();
		// Only the last task is wrapped, so its callback runs after the earlier set tasks in the
		// chain have reported any faults.
		DuplexTask duplexTask = new DuplexTask(task) {

			@Override
			public CallbackAction getCallbackAction() {
				return this::invokeCallBackAction;
			}

			private void invokeCallBackAction(int status, List<Command<?>> commands) {
				// The wrapped task's own callback runs first, then the collected faults decide the
				// follow-up.
				CallbackAction baseCallbackAction = getBaseTask().getCallbackAction();
				if (baseCallbackAction != null) {
					baseCallbackAction.actionPerformed(status, commands);
				}
				if (!faultList.isEmpty()) {
					new ErrorPopup().display("Parameters were not sent");
				} else {
					new InfoPopup().display("Parameters has been sent successfully." + "\n" + "Device will be reset.");
					Session session = UkekConfigurationPanel.this.getSession();
					// With no faults, a restart command is sent and its reply goes to
					// handleResetCallback.
					session.send(Task.of(UkekConfigurationPanel.this::handleResetCallback,
							UkekOperation.RESET.getKey(), //
							UkekCommandConfig.RESTART.generate(null)));
				}
			}
		};
		taskLinkedList.add(duplexTask);
		return DuplexTask.createTasksChain(taskLinkedList, getSession());
	}

	/**
	 * clear all ukek property
	 */
	private void resetAllParameters(ActionEvent actionEvent) {
		// The wipe command is sent only if the user confirms; cancelling leaves the device
		// untouched.
		if (PopupDialog.confirm(this, CONFIRMATION_POPUP_MESSAGE)) {
			Session session = getSession();
			session.send(Task.of(this::handleWipeCallback,
					UkekOperation.SET_WIPE.getKey(), //
					UkekCommandConfig.SET_WIPE.generate(null)));
		}
	}

	/**
	 * define behavior of receiving ukek set wipe data
	 *
	 */
	private void handleWipeCallback(int callbackCode, List<Command<?>> commands) {
		proceedCallback(callbackCode, commands, UkekCommandConfig.SET_WIPE);
	}

	private void handleResetCallback(int callbackCode, List<Command<?>> commands) {
		proceedCallback(callbackCode, commands, UkekCommandConfig.RESTART);
	}

	/**
	 * proceed callback according to command config
	 *
	 */
	private void proceedCallback(int callbackCode, List<Command<?>> commands, CommandConfiguration configuration) {
		// Callback code 0 means the command completed; any other code shows a generic action error
		// naming the command configuration.
		if (callbackCode == 0) {
			String resultValue = (String) configuration.findValue(commands);
			// The reply is checked case-insensitively for "box", so a value such as "Box reset"
			// counts as success, which closes the screen and shows a wait popup the user can
			// cancel.
			if (resultValue != null && resultValue.toLowerCase().contains("box")) {
				this.getFrameRequestClosingListener().actionPerformed();

				WaitPopupWithCancel wpwc = new WaitPopupWithCancel("Reset Screen");
				wpwc.display("The device is resetting. " + "\n" + "You can press Cancel to skip waiting.");
			} else {
				// A null reply or one without "box" is reported as a failed reset, and the screen
				// stays open.
				LOG.error("Error while processing box reset");
				new ErrorPopup().display("Error while processing box reset");
			}
		} else {
			LOG.error("Error occurred while send task for command configuration: " + configuration.getName());
			new ErrorPopup().display("Action error");
		}
	}

	/**
	 * Method calls to init panel.
	 */
	@Override
	public void init() {
		// Starts two-way communication with a listener that ignores incoming objects, an empty
		// set, and the GET_UKEK check as its first task, whose reply goes to handleInitCallback.
		try {
			Session session = getSession();
			session.startTwoWayCommunication(object -> {}, Collections.emptySet(), //
					Task.of(this::handleInitCallback, UkekOperation.GET_UKEK.getKey(), //
							UkekCommandConfig.GET_UKEK.generate(null)));
		} catch (SessionException e) {
			// On failure the error is only logged; the screen stays open with empty fields.
			LOG.error("Cannot establish two way communication.", e);
		}
	}

	/**
	 * define behavior of receiving ukek data
	 *
	 */
	private void handleInitCallback(int callbackCode, List<Command<?>> commands) {
		if (callbackCode == 0) {
			String ukekCheckupValue = (String) UkekCommandConfig.GET_UKEK.findValue(commands);
			// Only when the device reports support are the field values fetched, through one
			// chained get task per field.
			if (ukekCheckupValue != null && ukekCheckupValue.contains(UKEK_SUPPORTED)) {
				getSession().send(this.createGetTasksChain());
			} else {
				LOG.warn("Ukek is not supported on target device");
				new ErrorPopup().display("Unique Key Encryption Key (UKEK) functionality is not supported " + "\n"
						+ "on target device." + "\n" + "UKEK screen will be closed.");
				// An unsupported device gets a popup and the screen is closed.
				this.getFrameRequestClosingListener().actionPerformed();
			}
		} else {
			// A non-zero callback code is treated the same as an unsupported device.
			LOG.warn("Ukek is not supported on target device");
			new ErrorPopup().display("Unique Key Encryption Key (UKEK) functionality is not supported " + "\n" + "on target device."
					+ "\n" + "UKEK screen will be closed.");
			this.getFrameRequestClosingListener().actionPerformed();
		}
	}

	@Override
	public FrameClosingListener getFrameClosingListener() {
		// Closing the frame ends the two-way communication that init started.
		return () -> getSession().terminateTwoWayCommunication(null);
	}

	/**
	 * not used for modal screen
	 */
	@Override
	public void decode(FspRealTimeDataObject data) {
	}

	@Override
	public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
		// Reads the button fields, so it is valid only after the constructor has created them.
		return new HashSet<>(Arrays.asList(
				new ServicePanel.StatusBarComponent(updateButton, UkekConfigurationPanel.UPDATE_BUTTON_STATUS_MESSAGE), //
				new ServicePanel.StatusBarComponent(resetAllButton, UkekConfigurationPanel.RESET_ALL_BUTTON_STATUS_MESSAGE)));
	}

	/**
	 * create get tasks for all params
	 */
	private Task createGetTasksChain() {
		// Fields that return no get task are skipped, so the chain holds at most one task per
		// field, in field order.
		return DuplexTask.createTasksChain(parameterComponents.stream().map(InputFieldComponent::createGetTask)//
				.filter(Optional::isPresent).map(Optional::get)//
				.collect(Collectors.toList()), getSession());
	}

}
