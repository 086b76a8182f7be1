/*
 * A service panel holding one button that fills the whole panel; tooltip, enablement and action
 * listeners go to that button, and the button with its status message is the panel's single
 * status-bar entry. Subclasses still provide init and decode.
 */
package css.core.screens.component.control;

import css.core.screens.component.ServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;

public abstract class ServiceButton extends ServicePanel {

	private static final long serialVersionUID = 1840846056106536233L;
	
	private JButton button = new JButton();
	private String statusMessage = "";
	
	public ServiceButton(String label) {
		// Fill BOTH with weights of 1 in cell 0,0 stretches the button over the entire panel.
		setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();	
		cs.fill = GridBagConstraints.BOTH;
		cs.anchor = GridBagConstraints.CENTER;
		cs.insets = new Insets(0, 0, 0, 0);
		cs.weightx = 1;
		cs.weighty = 1;
		button.setText(label);
		cs.gridx = 0;
		cs.gridy = 0;
		add(button, cs);
	}

	@Override
	public void setToolTipText(String text) {
		// The button covers the panel, so the tooltip is set on the button where it can show.
		button.setToolTipText(text);
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Override
	public Set<StatusBarComponent> getStatusBarComponents() {
		// A new entry is built on each call, so a later setStatusMessage does not change entries
		// collected earlier.
		return new HashSet<>(Arrays.asList(
				new StatusBarComponent(button, statusMessage)));
	}

	public void addActionListener(ActionListener l) {
		button.addActionListener(l);
	}
	
	public void removeActionListener(ActionListener l) {
		button.removeActionListener(l);
	}
	
	public Collection<ActionListener> getActionListeners() {
		return Arrays.asList(button.getActionListeners());
	}

	@Override
	public void setEnabled(boolean b) {
		// Only the button is disabled; the panel's own enabled state stays unchanged.
		button.setEnabled(b);
	}
}
