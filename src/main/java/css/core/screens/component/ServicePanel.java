/*
 * A Swing panel that forms a tree of nested service panels, where injecting a session, clearing,
 * decoding real-time data, collecting status-bar entries and firing closing listeners each run on
 * this panel and then recurse into its sub panels. Sub panels join the tree either through
 * registerPanel or automatically when a ServicePanel is added as a Swing child, and leave it when
 * removed. inject wraps the session in a DispatchSession, so FSP data arriving over two-way
 * communication is passed to every sub panel's invokeDecoding as well as to the caller's listener.
 */
package css.core.screens.component;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.service.session.Operation;
import css.core.service.session.Session;
import css.core.service.session.SessionException;
import css.core.service.session.Task;
import css.core.service.session.UpdateListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import pnm.util.Translator;

/**
 * Encapsulates service relevant information.
 */
public abstract class ServicePanel extends JPanel implements Clearable {

	private static final long serialVersionUID = -1912489184248192044L;

	/**
	 * Set by inject and null until then, so getSession returns null for a panel that was never
	 * injected.
	 */
	private Session session;
	/**
	 * Holds only the last listener passed to addFrameRequestClosingListener; a new call replaces
	 * it rather than adding to it.
	 */
	private FrameRequestClosingListener closingListener;

	/**
	 * Child panels visited by every recursive operation, in the order they were added or
	 * registered.
	 */
	private List<ServicePanel> subPanelList = new ArrayList<>();
	
	@Override
	public void inject(Session session) {
		// Wrapping only a session that is not already a DispatchSession stops wrappers from
		// stacking: a child receives the parent's wrapper unchanged, so its updates are dispatched
		// through the parent's sub panel list.
		if (!(session instanceof DispatchSession))
			session = new DispatchSession(session);
		this.session = session;
		// Only panels already present get the session; a panel registered after inject has none
		// until inject is called again.
		subPanelList.forEach(sp -> sp.inject(this.session));
	}
	
	public abstract void init();
	
	@Override
	public void clear() {
		// The panel resets itself through init before its children are cleared.
		init();
		subPanelList.forEach(sp -> sp.clear());
	}
	
	public abstract void decode(FspRealTimeDataObject fspRtdo);
	
	public void invokeDecoding(FspRealTimeDataObject fspRtdo) {
		// Depth-first: this panel decodes before any of its children.
		decode(fspRtdo);
		subPanelList.forEach(sp -> sp.invokeDecoding(fspRtdo));
	}
	
	public abstract Set<StatusBarComponent> getStatusBarComponents();
	
	/**
	 * Collects all components of this instance AND of all {@link ServicePanel}
	 * instances that are aggregated by this instance.
	 * 
	 * @return all components of this instance AND of all {@link ServicePanel}
	 *         instances that are aggregated by this instance.
	 */
	public Set<StatusBarComponent> collectComponentsToRegister() {
		// Copying into a new set keeps the subclass's returned set unmodified; StatusBarComponent
		// does not override equals, so only identical instances collapse.
		HashSet<StatusBarComponent> set = new HashSet<>(getStatusBarComponents());
		subPanelList.forEach(sp -> set.addAll(sp.collectComponentsToRegister()));
		return set;
	}
	
	protected Session getSession() {
		return session;
	}
	
	public FrameClosingListener getFrameClosingListener() {
		// No-op by default, so invokeFrameClosingListeners does nothing for panels that do not
		// override this.
		return () -> {};
	}
	
	public void invokeFrameClosingListeners() {
		// Children run first, giving bottom-up order with the outermost panel's listener last.
		subPanelList.forEach(sp -> sp.invokeFrameClosingListeners());
		getFrameClosingListener().actionPerformed();
	}
	
	protected void registerPanel(ServicePanel...panels) {
		Collections.addAll(subPanelList, panels);
	}
	
	protected List<ServicePanel> getRegisteredPanels() {
		// Returns a copy, so changing it does not change the registered panels.
		return new ArrayList<>(subPanelList);
	}
	
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index); // first, add component
		if (comp instanceof ServicePanel) // then, alter subPanelList
			subPanelList.add((ServicePanel) comp);
	}

	@Override
	public void remove(Component comp) {
		if (comp instanceof ServicePanel) // first alter subPanelList
			subPanelList.remove(comp);
		super.remove(comp); // then remove component
	}

	@Override
	public void remove(int index) {
		// The component is fetched before removal because the index no longer points to it
		// afterwards.
		Component comp = getComponent(index);
		super.remove(index);
		if (comp instanceof ServicePanel) {
			subPanelList.remove(comp);
		}
	}

	@Override
	public void removeAll() {
		super.removeAll();
		// Also drops panels registered through registerPanel that were never Swing children.
		subPanelList.clear();
	}
	
	public void addFrameRequestClosingListener(FrameRequestClosingListener l) {
		closingListener = l;
		// Only current children receive the listener; panels added later keep none.
		subPanelList.forEach(sp -> sp.addFrameRequestClosingListener(l));	
	}
	
	public FrameRequestClosingListener getFrameRequestClosingListener() {
		return closingListener;
	}
	
	/**
	 * As an inner class it reads the subPanelList of the panel that created it.
	 */
	private class DispatchSession implements Session {
		
		private Session baseSession;
		
		DispatchSession(Session session) {
			baseSession = session;
		}
		
		@Override
		public void startTwoWayCommunication(UpdateListener l, Set<Operation> operations, Task task)
				throws SessionException {
			// Wraps the caller's listener, which may be null: it is called first, then FSP objects
			// go to every sub panel.
			baseSession.startTwoWayCommunication(rtdo -> {
					if (l != null)
						l.updatePerformed(rtdo);
					// Other real-time data types reach only the caller's listener.
					if (rtdo instanceof FspRealTimeDataObject)
						subPanelList.forEach(sp -> sp.invokeDecoding((FspRealTimeDataObject) rtdo));
				}, operations, task);
		}

		@Override
		public void terminateTwoWayCommunication(Task task) {
			baseSession.terminateTwoWayCommunication(task);
		}

		@Override
		public void send(Task task) {
			baseSession.send(task);
		}
		
	}
	
	/**
	 * Pairs a component with its status-bar message; without an equals override, sets compare
	 * instances by identity.
	 */
	public class StatusBarComponent {
		
		private Component component;
		private String message;
		
		public StatusBarComponent(Component component, String message) {
			this.component = component;
			this.message = message;
		}
		
		public Component getComponent() {
			return component;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	/**
	 * A fluent builder whose setters return the same wrapper so calls can be chained before build.
	 */
	public class ComponentWrapper<T extends JComponent> {
		
		private T component;
		
	    public ComponentWrapper(T comp) {
	        this.component = comp;
	    }
	    public ComponentWrapper<T> setToolTipCode(String code) {
	    	// The tooltip shows the text Translator returns for the code, not the code itself.
	    	component.setToolTipText(Translator.defaultTranslate(6, code));
	        return this;
	    }    
	    public ComponentWrapper<T> setBorder(Border border) {
	    	component.setBorder(border);
	        return this;
	    }
	    public T build() {
	        return component;
	    }
	}
}
