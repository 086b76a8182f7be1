/*
 * Shows a Clearable ServicePanel in a resizable, maximizable, closable, iconifiable internal
 * frame, above a status bar and under a glass pane. Close requests from the close button or from
 * the panel go to one InternalFrameListener, whose default hides the frame. The overridden
 * setVisible runs the lifecycle. The first show registers the frame with ScreenManager and the
 * navigator's workspace, injects a fresh glass session and clears the panel. Hiding a registered
 * frame fires the panel's closing listeners, unregisters it and removes it from the workspace.
 * dispose also unregisters and removes the frame, and closeScreen does its work on the event
 * dispatch thread.
 */
package css.core.screens.component;

import css.core.screens.tools.StatusBarListener;
import css.core.service.ScreenManager;
import css.core.service.Serviceable;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.Objects;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;

public class ServiceInternalFrame<T extends ServicePanel & Clearable> extends JInternalFrame implements Serviceable {

	private static final long serialVersionUID = -2763308045336122674L;
	private static final CssLogger LOG = CssLogger.getCssLogger(ServiceInternalFrame.class);
	private ServiceGlassPanel glass = new ServiceGlassPanel();
	private T mainPanel;
	private StatusBarListener statusBarListener;
	/**
	 * The default handler hides the frame, which for a registered frame runs the
	 * unregister-and-remove path in setVisible.
	 */
	private InternalFrameListener internalFrameListener = new InternalFrameAdapter() {
		@Override
		public void internalFrameClosing(final InternalFrameEvent event) {
			event.getInternalFrame().setVisible(false);
		}
	};

	private volatile boolean isRegistered = false;
	private volatile boolean isSetToTerminate = false;

	/**
	 * Creates an internal frame with
	 * <ul>
	 * <li> Assigned title.
	 * <li> Assigned main panel.
	 * </ul>
	 * 
	 * @param panel
	 *            Main panel of the ServiceInternalFrame.
	 * @param title
	 *            Title of the ServiceInternalFrame
	 */
	public ServiceInternalFrame(final T panel, final String title) {
		super();
		Objects.requireNonNull(panel, "Main Panel cannot be null");
		setTitle(title);
		mainPanel = panel;
		// The lambda reads the field when it is called, so it follows whatever listener
		// addInternalFrameListener installed last.
		mainPanel.addFrameRequestClosingListener(() -> internalFrameListener.internalFrameClosing(new InternalFrameEvent(this, InternalFrameEvent.INTERNAL_FRAME_CLOSING)));
		init();
	}

	/**
	 * Creates an internal frame with
	 * <ul>
	 * <li> Assigned title.
	 * <li> Assigned main panel.
	 * <li> Specifies listener for closing internal frame event and window operation
	 * </ul>
	 * 
	 * @param panel
	 *            {@link ServicePanel} which is added to InternalFrame.
	 * @param title
	 *            Title of the ServiceInternalFrame
	 * @param internalFrameListener
	 *            InternalFrameListener that specifies JInternalFrame default operation and adds decorator.
	 */
	public ServiceInternalFrame(final T panel, final String title, final InternalFrameListener internalFrameListener) {
		super();
		Objects.requireNonNull(panel, "Main Panel cannot be null");
		setTitle(title);
		mainPanel = panel;
		this.internalFrameListener = internalFrameListener;
		mainPanel.addFrameRequestClosingListener(() -> this.internalFrameListener.internalFrameClosing(new InternalFrameEvent(this, InternalFrameEvent.INTERNAL_FRAME_CLOSING)));
		init();
	}

	private void init() {
		setResizable(true);
		setMaximizable(true);
		setClosable(true);
		setIconifiable(true);
		getContentPane().add(new JPanel(new BorderLayout()), BorderLayout.SOUTH);
		// Leaves the close button's effect to internalFrameListener alone.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(internalFrameListener);
		final UIStatusBar statusBar = new UIStatusBar();
		statusBarListener = new StatusBarListener(statusBar);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		mainPanel.collectComponentsToRegister().forEach(comp -> statusBarListener.registerComponent(comp.getComponent(), comp.getMessage()));
		setGlassPane(glass);
	}

	/**
	 * Lets subclasses run the panel's closing listeners.
	 */
	protected void fireFrameClosingListeners() {
		mainPanel.invokeFrameClosingListeners();
	}

	@Override
	public void addInternalFrameListener(final InternalFrameListener l) {
		// Keeps one tracked listener attached: the previous one is detached before the new one is
		// stored and added.
		removeInternalFrameListener(internalFrameListener);
		internalFrameListener = l;
		super.addInternalFrameListener(l);
	}

	@Override
	public void dispose() {
		super.dispose();
		// We have to remove the frame from registered ones, disposing will not do that.
		ScreenManager.removeScreen(this);
		EngineUtilities.getMainApplicationNavigator().removeFromWorkspace(this, getTitle());
	}

	@Override
	public void setVisible(final boolean flag) {
		if (flag) {
			if (!isRegistered) {
				frameRegistrationInMainWindow();
				mainPanel.inject(glass.getNewGlassSession());
				mainPanel.clear();

			}
			frameSetupWhenVisible();
		}
		// A show leaves the flag unchanged, a hide while registered sets it true, and a hide while
		// unregistered keeps it. It is never reset, so after the first such hide every call ends
		// in the else branch and the frame stays hidden.
		isSetToTerminate = !flag && isRegistered || isSetToTerminate;
		isRegistered = flag;
		if (isSetToTerminate == false) super.setVisible(flag);
		else {
			fireFrameClosingListeners();
			ScreenManager.removeScreen(this);
			super.setVisible(false);
			// Undoes the isRegistered = flag above, which is true when a show reaches this branch.
			isRegistered = false;
			EngineUtilities.getMainApplicationNavigator().removeFromWorkspace(this, getTitle());
		}
	}

	private void frameRegistrationInMainWindow() {
		isRegistered = true;
		ScreenManager.registerScreen(this);
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(this, getTitle(), false);
	}

	private void frameSetupWhenVisible() {
		toFront();
		requestFocusInWindow();
		try {
			// A vetoed selection is only logged; the frame stays shown but unselected.
			setSelected(true);
		} catch (final PropertyVetoException e) {
			LOG.warn("Could not select internal frame.", e);
		}
		LOG.debug("Window has been set visible with parameters: size " + getSize() + " location " + getLocation());
	}

	@Override
	public void closeScreen(final boolean confirmClosing) {
		if (SwingUtilities.isEventDispatchThread()) invokeClosing(confirmClosing);
		else SwingUtilities.invokeLater(() -> invokeClosing(confirmClosing));
	}

	private void invokeClosing(final boolean confirmClosing) {
		// setClosed(true) consults vetoable-change listeners, and a veto leaves the frame open
		// with a warning logged; without confirmClosing the frame is just hidden.
		if (confirmClosing) try {
			setClosed(true);
		} catch (final PropertyVetoException e) {
			LOG.warn("Service internal frame has not been disposed - veto exception occurred", e);
		}
		else setVisible(false);
	}

	@Override
	public String toString() {
		// A frame titled Alarms yields its fully qualified class name followed by [Alarms].
		return getClass().getName() + '[' + getTitle() + ']';
	}

}
