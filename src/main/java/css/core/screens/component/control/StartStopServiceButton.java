/*
 * Shows one of two buttons, start or stop, in a single grid cell, and swaps them whenever the
 * active action changes. Tooltips, status messages and action listeners can be set on one button
 * by passing START or STOP, or on both by passing null. Each button is paired with its own status
 * message for the status bar. Both buttons are placed with the same shared GridBagConstraints, so
 * the swapped-in button fills exactly the bounds of the one it replaces.
 */
package css.core.screens.component.control;

import css.core.screens.component.ServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

public abstract class StartStopServiceButton extends ServicePanel {

	private static final long serialVersionUID = 630965410705443564L;
	
	/**
	 * Starts as START because the constructor adds only the start button.
	 */
	private transient Action activeAction = Action.START;
	private final JButton startButton = new JButton();
	private final JButton stopButton = new JButton();
	/**
	 * Kept as a field so setActiveAction can reuse the same constraints: one cell at 0,0 that
	 * stretches both ways.
	 */
	private final GridBagConstraints grid = new GridBagConstraints();
	private String startStatusMessage = "";
	private String stopStatusMessage = "";
	
	public StartStopServiceButton(String label) {
		// The same label is used for both buttons.
		this(label, label);
	}
	
	public StartStopServiceButton(String startLabel, String stopLabel) {
		setLayout(new GridBagLayout());
		grid.fill = GridBagConstraints.BOTH;
		grid.anchor = GridBagConstraints.CENTER;
		grid.insets = new Insets(0, 0, 0, 0);
		grid.weightx = 1;
		grid.weighty = 1;
		grid.gridx = 0;
		grid.gridy = 0; //boundaries should be the same
		startButton.setText(startLabel);
		stopButton.setText(stopLabel);
		// Only the start button is added here; the stop button joins the panel when
		// setActiveAction(STOP) runs.
		add(startButton, grid);
	}

	@Override
	public void setToolTipText(String text) {
		startButton.setToolTipText(text);
		stopButton.setToolTipText(text);
	}

	public void setToolTipText(String text, Action action) {
		if (action == Action.START)
			startButton.setToolTipText(text);
		else if (action == Action.STOP)
			stopButton.setToolTipText(text);
		else
			setToolTipText(text);
	}

	public void setStatusMessage(String statusMessage) {
		startStatusMessage = statusMessage;
		stopStatusMessage = statusMessage;
	}

	public void setStatusMessage(String statusMessage, Action action) {
		if (action == Action.START)
			startStatusMessage = statusMessage;
		else if (action == Action.STOP)
			stopStatusMessage = statusMessage;
		else
			setStatusMessage(statusMessage);
	}
	
	public void setActiveAction(Action action) {
		// A null action or the action already shown returns early, which avoids removing and
		// re-adding a button for nothing.
		if (action == null || action == activeAction)
			return;
		if (action == Action.START) {
			remove(stopButton);
			add(startButton, grid);
		} else { //STOP
			remove(startButton);
			add(stopButton, grid); //boundaries are the same
		}
		activeAction = action;
		// The panel's children changed, so revalidate redoes the layout and repaint redraws the
		// new button.
		revalidate();
		repaint();
	}
	
	public Action getActiveAction() {
		return activeAction;
	}

	@Override
	public Set<StatusBarComponent> getStatusBarComponents() {
		// Both buttons are reported whichever one is showing. The messages are read at call time,
		// so a later setStatusMessage only takes effect on the next call.
		return new HashSet<>(Arrays.asList(
				new StatusBarComponent(startButton, startStatusMessage),
				new StatusBarComponent(stopButton, stopStatusMessage)));
	}

	public void addActionListener(ActionListener l) {
		startButton.addActionListener(l);
		stopButton.addActionListener(l);
	}

	public void addActionListener(ActionListener l, Action action) {
		if (action == Action.START)
			startButton.addActionListener(l);
		else if (action == Action.STOP)
			stopButton.addActionListener(l);
		else
			addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		startButton.removeActionListener(l);
		stopButton.removeActionListener(l);
	}

	public void removeActionListener(ActionListener l, Action action) {
		if (action == Action.START)
			startButton.removeActionListener(l);
		else if (action == Action.STOP)
			stopButton.removeActionListener(l);
		else
			removeActionListener(l);
	}

	public Collection<ActionListener> getActionListeners() {
		// Start listeners come first, then stop listeners, so a listener added to both buttons
		// appears twice.
		List<ActionListener> listeners = new ArrayList<>(Arrays.asList(startButton.getActionListeners()));
		Collections.addAll(listeners, stopButton.getActionListeners());
		return listeners;
	}
	
	public Collection<ActionListener> getActionListeners(Action action) {
		// This branch returns a fixed-size list, whereas the null branch returns a resizable
		// ArrayList.
		if (action == Action.START)
			return Arrays.asList(startButton.getActionListeners());
		else if (action == Action.STOP)
			return Arrays.asList(stopButton.getActionListeners());
		else
			return getActionListeners();
	}

	@Override
	public void setEnabled(boolean b) {
		// Both buttons are set, so the hidden button is already in the same state when it is
		// swapped in.
		startButton.setEnabled(b);
		stopButton.setEnabled(b);
	}
	
	public static enum Action {
		START, STOP
	}
}
