/*
 * Abstract base for panels that let the user pick a file through a JFileChooser and show its path
 * in a read-only text field. init builds the field and the browse button without adding them to
 * the panel; subclasses reach them through the protected getters and supply the SelectionListener
 * to notify. A browse click opens the chooser. On approval it stores the absolute path, shows it,
 * remembers the parent folder as the start directory and fires a FILE SelectEvent. The start
 * directory is static, so it is shared by every panel of this kind.
 */
package css.core.screens.tools.cplconverter.component;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import pnm.util.Translator;

/**
 * This base class is for file select panel. Contains one JTextField and one
 * JButton, the button is for invoke JFileChooser
 * 
 */
public abstract class FileSelectPanel extends SelectPanel {
    private static final long serialVersionUID = -8518842931990124047L;

    private static final String BROWSE_BUTTON_LABEL_KEY = "css_027.cpl.diff.dialog.screen.button.browse.name";
    private static final String OPEN_BUTTON_LABEL_KEY = "Open";
    private static final String FILE_NAME_FILTER_DESCRIPTION = "css_027.cpl.diff.dialog.screen.browse.screen.file_filter_description";
    private static final String FILE_NAME_FILTER_EXTENSION = "css_027.cpl.diff.dialog.screen.browse.screen.file_filter_extension";

    /**
     * Shared by all instances, so a folder reached in one panel becomes the starting folder in the
     * others; while it is null, JFileChooser opens in the user's default directory.
     */
    private static File CURRENT_DIR = null;

    private JTextField filePathField;
    private JButton browseBtn;
    private JFileChooser fileChooser;
    /**
     * Stays null until a file is approved, and keeps the previous path if the dialog is cancelled.
     */
    private String cplFilePath = null;

    public FileSelectPanel(String title) {
        init(title);
    }

    private void init(String title) {
        setBorder(new TitledBorder(title));
        setLayout(new GridBagLayout());
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

        // init file Path field
        Dimension textDim = new Dimension(420, 20);
        filePathField = new JTextField();
        filePathField.setPreferredSize(textDim);
        filePathField.setMinimumSize(textDim);
        filePathField.setMaximumSize(textDim);
        // Not editable, so the path can only come from the chooser.
        filePathField.setEditable(false);

        // init button
        browseBtn = new JButton(Translator.defaultTranslate(
                1, BROWSE_BUTTON_LABEL_KEY));

        browseBtn.addActionListener(new BrowseBtnListener());
    }

    protected abstract SelectionListener getSelectionListener();

    @Override
    public void addButtonActionListener(ButtonActionListener listener) {
        // empty method, need nothing event

    }

    public String getChoosedFilePath() {
        return cplFilePath;
    }

    /**
     * Sets the static start directory, so it affects every FileSelectPanel until the next approved
     * file replaces it with that file's parent folder.
     */
    public void setArchiveDirectory(String archiveDir) {
        CURRENT_DIR = new File(archiveDir);
    }

    protected JTextField getSelectedFilePathTextField() {
        return filePathField;
    }

    protected JButton getBrowseButton() {
        return browseBtn;
    }

    private class BrowseBtnListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // The chooser and its filter are created once per panel on the first click and then
            // reused.
            if (fileChooser == null) {
                fileChooser = new JFileChooser();
                FileNameExtensionFilter filter = new FileNameExtensionFilter(
                        Translator.defaultTranslate(0,
                                FILE_NAME_FILTER_DESCRIPTION),
                        Translator.defaultTranslate(0,
                                FILE_NAME_FILTER_EXTENSION));
                fileChooser.setFileFilter(filter);
            }

            // Applied on every opening so that a folder chosen in another panel or set by
            // setArchiveDirectory is picked up.
            fileChooser.setCurrentDirectory(CURRENT_DIR);

            int returnVal = fileChooser.showDialog(FileSelectPanel.this,
                    Translator.defaultTranslate(1,
                            OPEN_BUTTON_LABEL_KEY));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File choosedFile = fileChooser.getSelectedFile();
                cplFilePath = choosedFile.getAbsolutePath();
                CURRENT_DIR = choosedFile.getParentFile();
                filePathField.setText(cplFilePath);
                SelectionListener listener;
                // getSelectionListener may return null, in which case the path is stored and shown
                // but no event is sent.
                if ((listener = getSelectionListener()) != null) {
                    listener.actionPerformed(new SelectionListener.SelectEvent(FileSelectPanel.this,
                            SelectionListener.Type.FILE, cplFilePath));
                }
            }
            // Clears the selection so the next opening does not preselect the last file.
            fileChooser.setSelectedFile(null);
        }
    }
}
