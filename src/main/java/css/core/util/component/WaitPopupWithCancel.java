package css.core.util.component;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class provides the 'wait for SC restart' dialog with a Cancel button
 */
public class WaitPopupWithCancel extends WaitPopup {
	private static final long serialVersionUID = -1897240280797994651L;

	private JPanel waitPane;
	private JButton cancelButton = new JButton();
	private GridBagConstraints gridBagConstraints;

	public WaitPopupWithCancel(String title) {
		super(title);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(e -> dispose());
		cancelButton.setEnabled(true);
		cancelButton.setVisible(true);

		waitPane = new JPanel();
		waitPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		waitPane.add(cancelButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
	}

	@Override
	public void initialize(String message) {
		super.initialize(message);
		this.getPanel().add(waitPane, gridBagConstraints);
	}
	
	/**
	 * Sets this Instances cancel button ActionListener 
	 * @param listener
	 * 				to be added with the Cancel button
	 * @return referenced Instances with new ActionListener (method chainable) 
	 */
	
	public WaitPopupWithCancel setCancelActionListener(ActionListener listener) {
		if(listener != null) {
			cancelButton.addActionListener(listener); 
		}
		return this;
	}

	public interface CancelAction {
		void PerformCancelAction();
	}
	
	/**
	 * 
	 * @throws NullPointerException
	 *             If the parameter {@code cancelAction} is null.
	 * @deprecated Use {@link #setCancelActionListener(ActionListener)}.
	 */
	@Deprecated
	public void setPostCancelActionPerformer(CancelAction cancelAction) {
		Objects.requireNonNull(cancelAction, "cancelAction cannot be null");
		cancelButton.addActionListener(e -> cancelAction.PerformCancelAction());
	}

}
