/*
 * Bottom panel with a fixed-width progress bar and one action slot that switches between a compare
 * button and a cancel button. Pressing compare swaps in cancel and reports PROCEED to the
 * registered ButtonActionListener. Pressing cancel swaps compare back and reports CANCEL. The
 * isCancelButtonActive flag tracks which button is showing, and invokeCancelAction uses it to
 * simulate a cancel click only while cancel is on screen. Progress values and whether compare is
 * enabled are pushed in from outside.
 */
package css.core.screens.tools.cplconverter.component;

import css.core.screens.tools.StatusBarListener;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JProgressBar;

import pnm.util.Translator;

public class ButtonSelectPanel extends SelectPanel {
    private static final long serialVersionUID = -6908857115128191058L;

    // button
    private static final String DIFF_BUTTON_LABEL_KEY = "css_027.cpl.diff.dialog.screen.button.compare.name";
    private static final String CANCEL_BUTTON_LABEL_KEY = "Cancel";

    private static final String DIFF_BUTTON_STATUS_MSG_KEY = "css_027.cpl.diff.dialog.screen.button.compare.status_msg";
    private static final String CANCEL_BUTTON_STATUS_MSG_KEY = "css_027.cpl.diff.dialog.screen.button.cancel.status_msg";

    private JProgressBar progressBar;
    private JButton diffButton;
    private JButton cancelButton;
    /**
     * True from a compare click until a cancel click; it starts false because only the compare
     * button is added at first.
     */
    private boolean isCancelButtonActive = false;

    /**
     * Only one listener is held, so a later addButtonActionListener call replaces the earlier one;
     * while it is null, clicks still swap the buttons but notify no one.
     */
    private ButtonActionListener buttonListener;

    public ButtonSelectPanel() {
        init();
    }

    private void init() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

        // init prgress bar
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);

        // Preferred, minimum and maximum sizes are all the same so GridBagLayout cannot stretch or
        // shrink the bar.
        Dimension progressBarDim = new Dimension(492, 20);
        progressBar.setPreferredSize(progressBarDim);
        progressBar.setMinimumSize(progressBarDim);
        progressBar.setMaximumSize(progressBarDim);

        add(progressBar, getProgressConstraints());

        // init button
        Dimension buttonDim = new Dimension(100, 26);
        diffButton = new JButton(Translator.defaultTranslate(
                1, DIFF_BUTTON_LABEL_KEY));
        diffButton.setPreferredSize(buttonDim);
        diffButton.setMinimumSize(buttonDim);
        diffButton.setMaximumSize(buttonDim);
        cancelButton = new JButton(Translator.defaultTranslate(
                1, CANCEL_BUTTON_LABEL_KEY));
        cancelButton.setPreferredSize(buttonDim);
        cancelButton.setMinimumSize(buttonDim);
        cancelButton.setMaximumSize(buttonDim);
        // Only the compare button is placed here; the cancel button is built now but added later
        // by ActionInvoker, into the same grid cell.
        add(diffButton, getButtonConstraints());

        // Each button gets its own ActionInvoker, which tells the two apart by the event source.
        diffButton.addActionListener(new ActionInvoker());
        cancelButton.addActionListener(new ActionInvoker());
    }

    @Override
    public void registerStatusBarListener(StatusBarListener listener) {
        // Registers both buttons, including the cancel button that is not yet on screen, so its
        // status message works once it is swapped in.
        listener.registerComponent(diffButton, Translator.defaultTranslate(
                7, DIFF_BUTTON_STATUS_MSG_KEY));
        listener.registerComponent(cancelButton, Translator.defaultTranslate(
                7, CANCEL_BUTTON_STATUS_MSG_KEY));
    }

    @Override
    public void addButtonActionListener(ButtonActionListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        // not implemented, as not needed
    }

    /**
     * Passed straight to the JProgressBar, which keeps its default 0 to 100 range because no
     * bounds are set here; for example, 50 shows the bar half full.
     */
    public void setProgress(int proValue) {
        progressBar.setValue(proValue);
    }

    public void setDiffButtonEnabled(boolean isEnabled) {
        diffButton.setEnabled(isEnabled);
    }

    /**
     * Runs the cancel button's listeners with a synthetic event whose source is cancelButton, so
     * ActionInvoker takes its cancel branch, swaps the buttons back and reports CANCEL; while the
     * compare button is showing it does nothing, so no CANCEL is sent without a prior PROCEED.
     */
    public void invokeCancelAction() {
        if (isCancelButtonActive) {
            ActionEvent evt = new ActionEvent(cancelButton, 0, "");
            ActionListener[] listeners = cancelButton.getActionListeners();

            for (ActionListener listener : listeners) {
                listener.actionPerformed(evt);
            }
        }
    }

    // ******************
    // internal methods
    // ******************
    private GridBagConstraints getProgressConstraints() {
        GridBagConstraints cst = new GridBagConstraints();
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.anchor = GridBagConstraints.CENTER;
        cst.insets = new Insets(5, 5, 5, 5);
        // Spans three columns so the bar sits above the button row, whose button uses column 2.
        cst.gridwidth = 3;
        cst.gridx = 0;
        cst.gridy = 0;
        return cst;
    }

    private GridBagConstraints getButtonConstraints() {
        GridBagConstraints cst = new GridBagConstraints();
        cst.fill = GridBagConstraints.NONE;
        cst.anchor = GridBagConstraints.FIRST_LINE_END;
        cst.insets = new Insets(15, 5, 5, 5);
        cst.gridx = 2;
        cst.gridy = 1;
        // A weighty of 1 gives the button row the spare vertical space, and FIRST_LINE_END pins
        // the button to that row's top right corner.
        cst.weighty = 1;
        return cst;
    }

    private class ActionInvoker implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            ButtonActionListener.ActionType type;
            // Any source other than diffButton is treated as cancel, including the event built by
            // invokeCancelAction.
            if (evt.getSource().equals(diffButton)) {
                ButtonSelectPanel.this.remove(diffButton);
                ButtonSelectPanel.this.add(cancelButton,
                        getButtonConstraints());
                isCancelButtonActive = true;
                type = ButtonActionListener.ActionType.PROCEED;
            } else {
                ButtonSelectPanel.this.remove(cancelButton);
                ButtonSelectPanel.this.add(diffButton, getButtonConstraints());
                isCancelButtonActive = false;
                type = ButtonActionListener.ActionType.CANCEL;
            }

            // validate and repaint are needed after remove and add so the swapped button is laid
            // out and drawn right away.
            ButtonSelectPanel.this.validate();
            ButtonSelectPanel.this.repaint();
            // The listener is called after the swap, so it already sees the new button state.
            if (buttonListener != null) {
                buttonListener.actionPerformed(type);
            }
        }
    }
}
