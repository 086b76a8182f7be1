/*
 * Shows a Clearable ServicePanel in a modal, resizable dialog owned by the main application
 * window, above a status bar and under a glass pane. Close requests from the title bar or from the
 * panel go to one WindowListener, which by default disposes the dialog. The overridden setVisible
 * runs the lifecycle. The first show registers with ScreenManager, injects a fresh glass session
 * and clears the panel, and a hide fires the panel's closing listeners and unregisters. dispose
 * hides first so that this path runs.
 */
package css.core.screens.component;

import css.core.screens.tools.StatusBarListener;
import css.core.service.ScreenManager;
import css.core.service.Serviceable;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;
import pnm.util.Translator;

public class ServiceDialogFrame<T extends ServicePanel & Clearable> extends JDialog implements Serviceable{
	
	private final static CssLogger LOG = CssLogger.getCssLogger(ServiceDialogFrame.class);
    
    /**
     * Default close handling disposes the window, which through the dispose override also hides
     * and unregisters it; a listener passed to the constructor replaces it.
     */
    private WindowListener serviceWindowListener = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            e.getWindow().dispose();
        }
    };
    private final T mainPanel;
    private StatusBarListener statusBarListener;
    
    private volatile boolean isRegistered = false;
    /**
     * Once true this is never reset, so every later setVisible call ends in the terminate branch.
     */
    private volatile boolean isSetToTerminate = false;
    
    private ServiceGlassPanel glassPanel = new ServiceGlassPanel();
	private static final int PREFERRED_WIDTH = 600;
	private static final int PREFERRED_HEIGHT = 400;
    
    public ServiceDialogFrame(T panel, String title) {
        this(panel, title, null);
    }
    
    public ServiceDialogFrame(T panel, String title, WindowListener windowListener) {
        super(EngineUtilities.getMainApplicationWindow(), Translator.defaultTranslate(2, title), true);
        Objects.requireNonNull(panel);
        this.mainPanel = panel;
        if(windowListener != null)
            serviceWindowListener = windowListener;
        initFrameContent();
    }
    
    private void initFrameContent(){
    	// Turns a close request from the panel into a synthetic WINDOW_CLOSING event for the same
    	// listener the title bar uses, so both paths behave alike.
    	mainPanel.addFrameRequestClosingListener(() -> serviceWindowListener.windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
    	setResizable(true);
    	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(serviceWindowListener);
        getContentPane().add(new JPanel(new BorderLayout()), BorderLayout.SOUTH);
        UIStatusBar statusBar = new UIStatusBar();
        statusBarListener = new StatusBarListener(statusBar); 
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(mainPanel), BorderLayout.CENTER);
        mainPanel.collectComponentsToRegister().forEach(comp -> statusBarListener.registerComponent(comp.getComponent(), comp.getMessage()));
        setGlassPane(glassPanel);
    }
    
    @Override
    public void setVisible(boolean flag){
        if(flag){
            // Injection and clearing happen only on the first show after a hide, so repeated shows
            // just refit and refocus.
            if(!isRegistered){
                ScreenManager.registerScreen(this);
                mainPanel.inject(glassPanel.getNewGlassSession());
                mainPanel.clear();
            }
            setupFrameWhenVisible();
        }else if(isRegistered){
        	mainPanel.invokeFrameClosingListeners();
            ScreenManager.removeScreen(this);
        }
        
        // A hide while registered leaves the flag false; a hide while unregistered, such as
        // dispose after an earlier hide, sets it true.
        isSetToTerminate = !flag && !isRegistered || isSetToTerminate;
        isRegistered = flag;
        
        if(isSetToTerminate == false){
        	// On this modal dialog, showing blocks the caller until the dialog is hidden.
        	super.setVisible(flag);
        }else{
        	mainPanel.invokeFrameClosingListeners();
        	ScreenManager.removeScreen(this);
        	super.setVisible(false);
        }
    }
    
    @Override
    public void dispose(){
    	setVisible(false);
    	super.dispose();
    }
    
    private void setupFrameWhenVisible(){
    	pack();
    	setSize(checkSize(getPreferredSize()));
        setLocationRelativeTo(getOwner());
    	toFront();
    	requestFocusInWindow();
        LOG.debug("Window has been set visible with parameters: size " + getSize() + " location " + getLocation());
    }
    
    /**
     * Replaces any dimension below 1 with its default and keeps the other: 0 x 250 gives 600 x
     * 250, 500 x 0 gives 500 x 400, and 0 x 0 gives 600 x 400.
     */
    private Dimension checkSize(final Dimension dim){
		if(dim.getHeight() < 1){
			LOG.debug("Improper size: " + getSize() + " preferred size: " + getPreferredSize());
			if(dim.getWidth() < 1){
				return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
			}else{
				return new Dimension((int)dim.getWidth(), PREFERRED_HEIGHT);
			}
		}else{
			if(dim.getWidth() < 1){
				LOG.debug("Improper size: " + getSize() + " preferred size: " + getPreferredSize());
				return new Dimension(PREFERRED_WIDTH, (int)dim.getHeight());
			}
		}
		return dim;
    }

	@Override
	public void startScreen() {
		// Empty implementation
	}
	
    @Override
    public void closeScreen(boolean confirmClosing) {
        // confirmClosing is unused; the hide runs on the event dispatch thread, queued with
        // invokeLater when called from another thread.
        if(SwingUtilities.isEventDispatchThread()) setVisible(false);
        else SwingUtilities.invokeLater(() -> setVisible(false));
    }
    
}
