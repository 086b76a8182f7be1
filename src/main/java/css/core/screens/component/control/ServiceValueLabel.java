/*
 * Shows one text value in a bevelled, padded label that fills the panel, and forwards tooltip and
 * enabled-state calls to that label so callers deal with the label through the panel. The same
 * label is offered to the status bar together with a status message that can be replaced later.
 */
package css.core.screens.component.control;

import css.core.screens.component.ServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public abstract class ServiceValueLabel extends ServicePanel {

	private static final long serialVersionUID = 706512253006752222L;
	
	private final JLabel label;
	private String statusMessage = "";
	
	public ServiceValueLabel(String name) {
		this(name, "");
	}
	
	public ServiceValueLabel(String name, String value) {
		Objects.requireNonNull(name);
		Objects.requireNonNull(value);
		setLayout(new GridBagLayout());
		// Padding of 1, 3, 1, 2 pixels (top, left, bottom, right) sits inside a lowered bevel
		// whose colours come from the panel background at construction time.
		Border border = BorderFactory.createEmptyBorder(1, 3, 1, 2);
		CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(
						BevelBorder.LOWERED,
						getBackground().brighter(),
						getBackground().darker()),
				border);
		// One cell at 0,0 with both weights 1 and BOTH fill lets the label take all the space the
		// panel gets.
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.BOTH;
		cs.anchor = GridBagConstraints.CENTER;
		cs.insets = new Insets(0, 0, 0, 0);
		cs.weightx = 1;
		cs.weighty = 1;
		cs.gridx = 0;
		cs.gridy = 0;
		label = new ComponentWrapper<>(new JLabel(value))
				.setToolTipCode("")
				.setBorder(compoundBorder)
				.build();
		add(label, cs);
	}
	
	@Override
	public Set<StatusBarComponent> getStatusBarComponents() {
		// A new set is built on each call, so a later setStatusMessage shows only in later calls.
		return new HashSet<>(Arrays.asList(
				new StatusBarComponent(label, statusMessage)));
	}

	@Override
	public void setToolTipText(String text) {
		label.setToolTipText(text);
	}
	
	@Override
	public String getToolTipText() {
		return label.getToolTipText();
	}
	
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	
	public void setValue(String value) {
		label.setText(value);
	}
	
	/**
	 * Only the label changes state; the panel's own enabled flag is left as it was.
	 */
	@Override
	public void setEnabled(boolean b) {
		label.setEnabled(b);
	}
	
	@Override
	public boolean isEnabled() {
		return label.isEnabled();
	}
}
