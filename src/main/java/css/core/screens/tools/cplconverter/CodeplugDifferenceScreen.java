/*
 * Shows a comparison result as a tree table, built from a TreeTableAdapter, inside a fixed-size
 * frame. Callers use createAndShow. It builds the frame and centres it over an owner window. It
 * disposes the previously shown frame held in a static field. It then makes the new frame visible
 * on the Swing event dispatch thread.
 */
package css.core.screens.tools.cplconverter;

import css.core.screens.tools.cplconverter.component.table.TreeTable;
import css.core.screens.tools.cplconverter.component.tree.TreeTableAdapter;
import css.core.screens.tools.cplconverter.util.WindowInvoker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import pnm.ui.UIConstants;
import pnm.util.EngineUtilities;

public class CodeplugDifferenceScreen extends JFrame {
	private static final long serialVersionUID = 662522631827152420L;
	private static final int DEFAULT_FRAME_WIDTH = 1024;
	private static final int DEFAULT_FRAME_HEIGHT = 600;
	/**
	 * Holds the most recently created difference frame; each createAndShow call replaces it, and
	 * the window adapter disposes it on closing.
	 */
	private static JFrame diffScreen;
	
	
	private CodeplugDifferenceScreen(
			String tabTitle, 
			TreeTableAdapter drawAdapter) 
			throws HeadlessException {
		super(tabTitle);
		init(drawAdapter);
	}
	
	private void init(TreeTableAdapter drawAdapter) {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(UIConstants.DEFAULT_ICON.getImage());
		// Minimum, maximum and preferred sizes all equal the 1024 by 600 default, which pins the
		// frame to that single size.
		Dimension dim = new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT);
		setSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setPreferredSize(dim);
		setMinimumSize(dim);
		JPanel contentPanel = new JPanel();
		Container container = getContentPane();
		container.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JTable treeTable = new TreeTable(drawAdapter);
		JScrollPane scrollPane = new JScrollPane(treeTable);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		// The table takes the panel's colours so that it blends with the surrounding frame.
		treeTable.setBackground(contentPanel.getBackground());
		treeTable.setForeground(contentPanel.getForeground());
		
	}
	
	/**
	 * Uses the main application window as the owner, so the new frame is centred over it.
	 */
	public static void createAndShow(
			String tabTitle,
			final TreeTableAdapter drawAdapter) {
		Frame rootFrame = EngineUtilities.getMainApplicationWindow();
		createAndShow(rootFrame, tabTitle, drawAdapter);
	}
	
	public static void createAndShow(
			Frame ownerFrame,
			String tabTitle,
			final TreeTableAdapter drawAdapter) {
		CodeplugDifferenceScreen diffRepeater = new CodeplugDifferenceScreen(tabTitle, drawAdapter);
		diffRepeater.addWindowListener(diffRepeater.new ScreenWindowAdapter());	
		diffRepeater.setLocationRelativeTo(ownerFrame);
		// A previous frame is disposed only while it is still enabled, and then the new frame
		// takes its place in the static field.
		if(diffScreen != null && diffScreen.isEnabled()) {
			diffScreen.dispose();
		}
		diffScreen = diffRepeater;
		Runnable windowInvoker = new WindowInvoker(diffScreen);
		// Runs the invoker at once when already on the event dispatch thread; otherwise it queues
		// the invoker there.
		if(SwingUtilities.isEventDispatchThread()) {
			windowInvoker.run();
		} else {
			SwingUtilities.invokeLater(windowInvoker);
		}
	}
	
	
	private class ScreenWindowAdapter extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			// Disposes whichever frame the static field holds at the moment of closing.
			diffScreen.dispose();
		}
	}
}
