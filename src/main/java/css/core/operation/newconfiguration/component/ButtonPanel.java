/*
 * Lays out an Open and a Cancel button side by side in a grid and lets callers attach click
 * listeners to each one. Open starts disabled and changes state only through enableOpenButton.
 */
package css.core.operation.newconfiguration.component;

import css.core.fixture.ConfigurationGridBag;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {

    private static final String OPEN_BUTTON_LABEL = "Open";
    private static final String CANCEL_BUTTON_LABEL = "Cancel";

    private final JButton openButton;
    private final JButton cancelButton;

    public ButtonPanel() {

        setLayout(new GridBagLayout());

        openButton = new JButton(OPEN_BUTTON_LABEL);
        cancelButton = new JButton(CANCEL_BUTTON_LABEL);

        // Open is disabled at construction so nothing can be opened until a caller switches it on.
        openButton.setEnabled(false);

        add(openButton, ConfigurationGridBag.create(1, 0));
        add(cancelButton, ConfigurationGridBag.create(3, 0));

        // These invisible struts in row 1 set the column widths to 20, 80, 10, 80 and 20 pixels.
        // The buttons in columns 1 and 3 therefore get at least 80 pixels each, with a 10-pixel
        // gap between them.
        add(Box.createRigidArea(new Dimension(20, 1)), ConfigurationGridBag.create(0, 1));
        add(Box.createRigidArea(new Dimension(80, 1)), ConfigurationGridBag.create(1, 1));
        add(Box.createRigidArea(new Dimension(10, 1)), ConfigurationGridBag.create(2, 1));
        add(Box.createRigidArea(new Dimension(80, 1)), ConfigurationGridBag.create(3, 1));
        add(Box.createRigidArea(new Dimension(20, 1)), ConfigurationGridBag.create(4, 1));
    }

    /**
     * Passing false disables Open again; nothing else in this class changes its state.
     */
    public void enableOpenButton(boolean enable) {
        openButton.setEnabled(enable);
    }

    public void addOpenButtonListener(ActionListener actionListener) {
        openButton.addActionListener(actionListener);
    }

    public void addCancelButtonListener(ActionListener actionListener) {
        cancelButton.addActionListener(actionListener);
    }

}
