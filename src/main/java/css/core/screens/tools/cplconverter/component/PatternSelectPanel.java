/*
 * Offers a choice between a "default" option and a file, shown as two grouped radio buttons with
 * the inherited path field and browse button beside the second. The constructor flag decides the
 * start. With it true, "default" is selected and the file controls are disabled. With it false,
 * "from file" is selected and "default" is disabled, and setEnabled leaves it disabled.
 * RadioListener switches the file controls on or off with the choice, stores it in
 * isFromFileBtnEnabled so setEnabled can restore it, and sends a BASE or FILE event to the single
 * SelectionListener.
 */
package css.core.screens.tools.cplconverter.component;

import css.core.screens.tools.StatusBarListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The panel for pattern select
 * 
 */
public class PatternSelectPanel extends FileSelectPanel {
    private static final long serialVersionUID = 1570934304324957503L;

    private static final String FROM_FILE_LABEL = "from file:";

    private static final String FROM_FILE_TOOL_TIP_TEXT = "need to be set";

    private static final String FROM_FILE_STATUS_MSG = "need to be set";

    private static final String CURRENT_FILE_LABEL = "default";
    private static final String CURRENT_FILE_TOOL_TIP_TEXT = "need to be set";

    private static final String CURRENT_FILE_STATUS_MSG = "need to be set";

    private JRadioButton defaultRadioBtn;
    private JRadioButton fromFileRadioBtn;

    /**
     * Set once in the constructor; when false the default button stays disabled whatever
     * setEnabled is given.
     */
    private boolean isBaseRadioBtnEnabled;
    /**
     * Tracks whether the file option is chosen, so setEnabled knows whether to re-enable the path
     * field and browse button.
     */
    private boolean isFromFileBtnEnabled;

    /**
     * No-op until addSelectionListener is called, letting RadioListener fire without a null check.
     */
    private SelectionListener listener = new SelectionListener() {

        @Override
        public void actionPerformed(SelectEvent evt) {
            // default do nothing, avoid Null pointer exception
        }
    };

    /**
     * Starts with the file option selected and the default option disabled.
     */
    public PatternSelectPanel(String title) {
        this(title, false);
    }

    public PatternSelectPanel(String title, boolean isBaseRadioBtnEnabled) {
        super(title);
        this.isBaseRadioBtnEnabled = isBaseRadioBtnEnabled;
        isFromFileBtnEnabled = !isBaseRadioBtnEnabled;
        init();
    }

    private void init() {
        // The same constraints object serves every add, so each block sets its own grid position
        // before adding.
        GridBagConstraints cst = new GridBagConstraints();
        cst.insets = new Insets(2, 2, 2, 2);
        cst.fill = GridBagConstraints.NONE;
        cst.anchor = GridBagConstraints.LINE_START;
        cst.gridx = 0;
        cst.gridy = 0;

        // init radio buttons
        defaultRadioBtn = new JRadioButton();
        defaultRadioBtn.setToolTipText(CURRENT_FILE_TOOL_TIP_TEXT);
        defaultRadioBtn.setText(CURRENT_FILE_LABEL);

        fromFileRadioBtn = new JRadioButton();
        fromFileRadioBtn.setToolTipText(FROM_FILE_TOOL_TIP_TEXT);
        fromFileRadioBtn.setText(FROM_FILE_LABEL);
        // The default button goes in row 0, column 0; the file button and its field and browse
        // button share row 1.
        add(defaultRadioBtn, cst);

        cst.fill = GridBagConstraints.NONE;
        cst.anchor = GridBagConstraints.LINE_START;
        cst.gridx = 0;
        cst.gridy = 1;
        add(fromFileRadioBtn, cst);

		// add file path text field
        cst.fill = GridBagConstraints.NONE;
		cst.anchor = GridBagConstraints.LINE_START;
        cst.gridx = 1;
		cst.gridy = 1;
		add(getSelectedFilePathTextField(), cst);

		// add browse button
		cst.fill = GridBagConstraints.NONE;
		cst.anchor = GridBagConstraints.LINE_START;
        cst.gridx = 2;
		cst.gridy = 1;
		add(getBrowseButton(), cst);
		
        // init radio button group
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(defaultRadioBtn);
        radioGroup.add(fromFileRadioBtn);

        // set panel enabled status
        if (isBaseRadioBtnEnabled) {
            defaultRadioBtn.setSelected(true);
            getSelectedFilePathTextField().setEnabled(false);
            getBrowseButton().setEnabled(false);
        } else {
            fromFileRadioBtn.setSelected(true);
            defaultRadioBtn.setEnabled(false);
        }

        defaultRadioBtn.addActionListener(new RadioListener());
        fromFileRadioBtn.addActionListener(new RadioListener());
    }

    /**
     * Example: built with true, the file controls start disabled; setEnabled(true) then enables
     * both buttons but keeps the field and browse button off until the file button is clicked.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        defaultRadioBtn.setEnabled(isBaseRadioBtnEnabled ? isEnabled : false);
        fromFileRadioBtn.setEnabled(isEnabled);
        getBrowseButton().setEnabled(isFromFileBtnEnabled ? isEnabled : false);
        getSelectedFilePathTextField().setEnabled(
                isFromFileBtnEnabled ? isEnabled : false);
    }

    @Override
    public void registerStatusBarListener(StatusBarListener listener) {
        listener.registerComponent(defaultRadioBtn, CURRENT_FILE_STATUS_MSG);
        listener.registerComponent(fromFileRadioBtn, FROM_FILE_STATUS_MSG);
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        // Each call replaces the earlier listener; only one receives events.
        this.listener = listener;
    }

    @Override
    protected SelectionListener getSelectionListener() {
        return listener;
    }

    private class RadioListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Anything but the default button is handled as the file button, since only these two
            // are attached.
            if (evt.getSource().equals(defaultRadioBtn)) {
                PatternSelectPanel.this.getSelectedFilePathTextField()
                        .setEnabled(false);
                PatternSelectPanel.this.getBrowseButton().setEnabled(false);
                isFromFileBtnEnabled = false;
                listener.actionPerformed(new SelectionListener.SelectEvent(PatternSelectPanel.this,
                        SelectionListener.Type.BASE));
            } else {
                PatternSelectPanel.this.getSelectedFilePathTextField()
                        .setEnabled(true);
                PatternSelectPanel.this.getBrowseButton().setEnabled(true);
                // Remembered so setEnabled re-enables the file controls only while this option is
                // chosen.
                isFromFileBtnEnabled = true;
                listener.actionPerformed(new SelectionListener.SelectEvent(PatternSelectPanel.this,
                        SelectionListener.Type.FILE));
            }
        }
    }
}
