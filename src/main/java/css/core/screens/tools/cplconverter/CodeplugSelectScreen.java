/*
 * A modal dialog in which the user picks a compared codeplug and a pattern codeplug, each either
 * from a file or from a non-file option, and then starts a comparison. Selection events from both
 * panels update two SelectedParameters records, and validate enables the diff button from them.
 * Proceeding builds and runs a CodeplugDiffDrawer; its progress events drive the button panel. On
 * success the dialog disposes itself and opens CodeplugDifferenceScreen with the result; on
 * failure it shows an error and runs the cancel action.
 */
package css.core.screens.tools.cplconverter;

import css.core.screens.tools.StatusBarListener;
import css.core.screens.tools.cplconverter.component.ButtonActionListener;
import css.core.screens.tools.cplconverter.component.ButtonSelectPanel;
import css.core.screens.tools.cplconverter.component.ComparedSelectPanel;
import css.core.screens.tools.cplconverter.component.FileSelectPanel;
import css.core.screens.tools.cplconverter.component.PatternSelectPanel;
import css.core.screens.tools.cplconverter.component.SelectionListener;
import css.core.screens.tools.cplconverter.component.tree.TreeTableAdapter;
import css.core.screens.tools.cplconverter.util.CodeplugDiffDrawer;
import css.core.screens.tools.cplconverter.util.DrawerListener;
import css.core.screens.tools.cplconverter.util.WindowInvoker;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;
import pnm.util.Translator;
import pnm.util.path.PathConstants;

public class CodeplugSelectScreen extends JDialog {
	private static final long serialVersionUID = 6960784648754147463L;
	private static final String COMPARED_GROUP_NAME_KEY = "css_027.cpl.diff.dialog.screen.group.compared.name";
	private static final String PATTERN_GROUP_NAME_KEY = "css_027.cpl.diff.dialog.screen.group.pattern.name";
	private static final String COMPARISON_SCREEN_NAME_KEY = "css_027.cpl.diff.comparison.screen.name";
	private static final String ERROR_NAME_KEY = "Error";
	/**
	 * The archive path is the start directory of both file panels, and the temporary path is the
	 * prefix of each run's work directory.
	 */
	private static final String ARCHIVE_CPL_PATH = PathConstants.CSS_ARCHIVE_CHAIN.toString();
	private static final String TEMPORARY_DIR = PathConstants.CSS_TEMPDIR_CHAIN.toString();
	private FileSelectPanel comparedCplPane;
	private FileSelectPanel patternCplPane;
	private ButtonSelectPanel progressPane;
	/**
	 * State for one side: isFileChoosen tells whether a file was selected rather than the non-file
	 * option, and path keeps the last non-null path reported.
	 */
	private SelectedParameters comparedParams = new SelectedParameters();
	private SelectedParameters patternParams = new SelectedParameters();
	private UIStatusBar statusBar;
	private CodeplugDiffDrawer task;
	private class SelectedParameters {
		boolean isFileChoosen = false;
		String path = null;
	}
	
	private CodeplugSelectScreen(java.awt.Frame owner, String title) {
		super(owner, title, true);
		init();
	}
	
	private void init() {
		
		// создается статус бар, который будет принимать обновленные данные
		statusBar = new UIStatusBar();
		StatusBarListener statusBarListener = new StatusBarListener(statusBar);
		DiffSelectionListener selectionListener = new DiffSelectionListener();		
		setLayout(new BorderLayout());
		
		JPanel mainPanel = new JPanel(new GridLayout(3, 1, 10, 10));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		add(mainPanel);
		
		
		comparedCplPane = new ComparedSelectPanel(Translator.defaultTranslate(2, COMPARED_GROUP_NAME_KEY));		
		comparedCplPane.setArchiveDirectory(ARCHIVE_CPL_PATH);
		comparedCplPane.registerStatusBarListener(statusBarListener);
		comparedCplPane.addSelectionListener(selectionListener);
		// Both sides start as file choices with no path, so the first validate call counts them as
		// incomplete.
		this.comparedParams.isFileChoosen = true;
		mainPanel.add(comparedCplPane);
		
		
		patternCplPane = new PatternSelectPanel(Translator.defaultTranslate(2, PATTERN_GROUP_NAME_KEY));
		patternCplPane.setArchiveDirectory(ARCHIVE_CPL_PATH);
		patternCplPane.registerStatusBarListener(statusBarListener);
		patternCplPane.addSelectionListener(selectionListener);
		this.patternParams.isFileChoosen = true;
		mainPanel.add(patternCplPane);
		
		progressPane = new ButtonSelectPanel();
		progressPane.registerStatusBarListener(statusBarListener);
		progressPane.setDiffButtonEnabled(false);
		progressPane.addButtonActionListener(new ButtonActionListener() {			
			@Override
			public void actionPerformed(ActionType actionType) {
				// Proceed locks both selection panels so the parameters cannot change while the
				// drawer runs; any other action unlocks them and cancels a task that was started.
				if(ActionType.PROCEED == actionType) {
					patternCplPane.setEnabled(false);
					comparedCplPane.setEnabled(false);
					
					// A non-file choice means the current codeplug on the compared side and the
					// default codeplug on the pattern side. The work directory gets a 12-hour time
					// suffix; for example, 03-15-42-007 is appended to the temporary path.
					task = new CodeplugDiffDrawer.Builder()
							.setComparedCplPath(comparedParams.path)
							.setComparedCplIsCurrent(!comparedParams.isFileChoosen)
							.setPatternCplPath(patternParams.path)
							.setPatternCplIsDefault(!patternParams.isFileChoosen)
							.setTempDirectory(TEMPORARY_DIR + 
									(new SimpleDateFormat("hh-mm-ss-SSS")).format(new Date()))
							.create();
					task.addPropertyChangeListener(new PropertyChange());
					task.addDrawerListener(new DiffDrawerListener());
					task.execute();
				} else {
					patternCplPane.setEnabled(true);
					comparedCplPane.setEnabled(true);
					
					if(task != null) {
						task.cancel(true);
					}
				}
			}
		});
		mainPanel.add(progressPane);
		
		add(statusBar, BorderLayout.SOUTH);
	}
	
	public static void createAndShow(String tabTitle) {
		Frame rootFrame = EngineUtilities.getMainApplicationWindow();
		createAndShow(rootFrame, tabTitle);
	}
	
	public static void createAndShow(Frame ownerFrame, String tabTitle) {
		CodeplugSelectScreen diffDialog = new CodeplugSelectScreen(ownerFrame, tabTitle);
		diffDialog.addWindowListener(diffDialog.new ScreenWindowAdapter());	
		// The dialog is fixed at 550 by 360, and because it is modal it blocks input to the owner
		// while shown.
		diffDialog.setSize(550, 360);
		diffDialog.setResizable(false);	
		diffDialog.setLocationRelativeTo(ownerFrame);
		
		Runnable windowInvoker = new WindowInvoker(diffDialog);
		if(SwingUtilities.isEventDispatchThread()) {
			windowInvoker.run();
		} else {
			SwingUtilities.invokeLater(windowInvoker);
		}
	}
	
	private class DiffSelectionListener implements SelectionListener {
		
		@Override
		public void actionPerformed(SelectEvent selectEvent) {
			// Events from any source other than the compared panel update the pattern side.
			if(selectEvent.getSource().equals(comparedCplPane)) {
				updateState(comparedParams, selectEvent);
			} else {
				updateState(patternParams, selectEvent);
			}
			validate();
		}
		
		private void updateState(SelectedParameters selectedParams, SelectEvent selectEvent) {
			// A null path leaves the earlier one in place, so switching back to a file choice
			// reuses the last path.
			selectedParams.isFileChoosen = Type.FILE == selectEvent.getType();
			String path = selectEvent.getText();
			if(path != null) {
				selectedParams.path = path;
			}
		}
		
		private void validate() {
			// Each side scores 1 unless it is a file choice without a path. For example, a
			// compared file with a path plus a pattern file with a null path gives 1 + 0 = 1, so
			// the button stays disabled; two non-file choices give 2 and enable it.
			int isEmptyCount = comparedParams.isFileChoosen && 
					(comparedParams.isFileChoosen && comparedParams.path == null) ? 0 : 1;
			isEmptyCount = isEmptyCount + (patternParams.isFileChoosen 
					&& (patternParams.isFileChoosen && patternParams.path == null)  ? 0 : 1);				
			
			if(isEmptyCount == 2) {
				progressPane.setDiffButtonEnabled(true);
			} else {
				progressPane.setDiffButtonEnabled(false);
			}
		}
		
	}
	
	private class DiffDrawerListener implements DrawerListener {

		@Override
		public void actionDone(TreeTableAdapter result) {
			String tabTitle = Translator.defaultTranslate(2, COMPARISON_SCREEN_NAME_KEY);
			// Disposes this dialog before opening the result frame.
			dispose();
			CodeplugDifferenceScreen.createAndShow(tabTitle, result);
		}

		@Override
		public void actionFailed(String reason) {
			String errorTitle = Translator.defaultTranslate(0, ERROR_NAME_KEY);
			JOptionPane.showMessageDialog(
					CodeplugSelectScreen.this, 
					new JLabel(reason), 
					errorTitle, 
					JOptionPane.ERROR_MESSAGE);
			// Runs after the error dialog is closed, because showMessageDialog blocks until then.
			progressPane.invokeCancelAction();
		}
		
	}
	
	private class ScreenWindowAdapter extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			// Clears the status bar text before the dialog is disposed.
			statusBar.update("");
			dispose();
		}
	}
	
	private class PropertyChange implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Handles only progress events; their new value is unboxed as an Integer and passed to
			// the button panel.
			if("progress" == evt.getPropertyName()) {
            	int progress = (Integer) evt.getNewValue();
            	progressPane.setProgress(progress);
			}
		}
	}
}
