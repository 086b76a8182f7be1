/*
 * Blocks mouse input and shows a wait cursor while tasks sent through a wrapped session await
 * their callbacks. getNewGlassSession wraps the supplied session in a GlassSession. Each task
 * passed on through it increments that session's counter and makes the pane visible. Each task is
 * wrapped so its callback runs on the event dispatch thread, decrements the counter, and hides the
 * pane once no task is pending before running the original callback. Update listener calls are
 * likewise moved onto the event dispatch thread.
 */
package css.core.screens.component;

import css.core.service.session.CallbackAction;
import css.core.service.session.Command;
import css.core.service.session.Operation;
import css.core.service.session.Session;
import css.core.service.session.SessionException;
import css.core.service.session.SessionFactory;
import css.core.service.session.Task;
import css.core.service.session.UpdateListener;

import java.awt.Cursor;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class ServiceGlassPanel extends JComponent{

	private static final long serialVersionUID = -1216615652762609867L;
	
	/**
	 * Source of the session that every new GlassSession delegates to.
	 */
	private Supplier<Session> sessionSupplier = SessionFactory.INSTANCE::getSession;
	
	ServiceGlassPanel(){
		// The empty adapter registered for both click and motion events makes the visible pane
		// receive mouse events, so components beneath it get none.
		MouseInputAdapter adapter = new MouseInputAdapter(){};
		addMouseListener(adapter);
		addMouseMotionListener(adapter);
	}
	
	Session getNewGlassSession(){
		return new GlassSession(sessionSupplier.get());
	}
	
	private void activate(final boolean flag){
		setVisible(flag);
		// setVisible is called on the caller's thread, while the cursor change is done on, or
		// queued to, the event dispatch thread.
		if(SwingUtilities.isEventDispatchThread()) setCursor(new Cursor(flag ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		else SwingUtilities.invokeLater(() -> setCursor(new Cursor(flag ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR)));
	}
	
	private class GlassSession implements Session{
		
		/**
		 * Tasks still waiting for a callback in this session. For example, two sends bring it to
		 * 2; the first callback brings it to 1 and the pane stays; the second brings it to 0 and
		 * hides it.
		 */
		private final AtomicInteger counter = new AtomicInteger(0);
		private final Session baseSession;
		
		private GlassSession(final Session session){
			baseSession = session;
		}
		
		
		@Override
		public void startTwoWayCommunication(final UpdateListener updateListener,
				final Set<Operation> operations, final Task task) throws SessionException {
			baseSession.startTwoWayCommunication(object -> {
				if(updateListener != null){
					if(SwingUtilities.isEventDispatchThread()) updateListener.updatePerformed(object);
					else SwingUtilities.invokeLater(() ->  updateListener.updatePerformed(object));
				}
			}, operations, task != null ? new ExtendedTask(task) : null);
			// Counting follows the delegate call, so a SessionException thrown there leaves the
			// counter and pane unchanged.
			if(task != null){
				counter.incrementAndGet();
				activate(true);
			}
		}

		@Override
		public void terminateTwoWayCommunication(final Task task) {
			baseSession.terminateTwoWayCommunication(task != null ? new ExtendedTask(task) : null);
			if(task != null){
				counter.incrementAndGet();
				activate(true);
			}
		}
	
		@Override
		public void send(final Task task) {
			// A null task is dropped: nothing is sent and the pane is not shown.
			if(task != null){
				baseSession.send(new ExtendedTask(task));
				counter.incrementAndGet();
				activate(true);
			}
		}
		
		private class ExtendedTask implements Task{
			
			private Task baseTask;
			
			private ExtendedTask(final Task task){
				baseTask = task;
			}

			@Override
			public CallbackAction getCallbackAction() {
				return (responseKey, responseObjects) -> {
					if (SwingUtilities.isEventDispatchThread()) invokeCallbackAction(responseKey, responseObjects);
					else SwingUtilities.invokeLater(() -> invokeCallbackAction(responseKey, responseObjects));
				};
			}
			
			private void invokeCallbackAction(final int responseKey, final List<Command<?>> responseObjects){
				// The counter is updated before the wrapped callback runs, so the pane is released
				// even if that callback throws.
				if(counter.decrementAndGet() == 0) activate(false);
				final CallbackAction baseCallbackAction = baseTask.getCallbackAction();
				if(baseCallbackAction != null) baseCallbackAction.actionPerformed(responseKey, responseObjects);
			}

			@Override
			public int getProtocolKey() {
				return baseTask.getProtocolKey();
			}

			@Override
			public List<Command<?>> getCommands() {
				return baseTask.getCommands();
			}
			
		}
		
	}
	
}
