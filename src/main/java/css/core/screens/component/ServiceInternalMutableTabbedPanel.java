/*
 * Hosts child components in one grid cell using one of two swappable containers: a bordered panel
 * while at most one child is registered, and a tabbed pane once a second child arrives. Every add
 * overload funnels into add(String, Component), which records each child with its title so it can
 * be moved when the container is swapped. Removing down to one child swaps back to the bordered
 * panel. The tabbed pane tells StateResponder tabs when they become SELECTED or UNSELECTED.
 */
package css.core.screens.component;

import css.core.protocol.fsp.FspRealTimeDataObject;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Internal panel of ServiceInternalFrame which have ability to manage a lot of ServiceInternalPanel like tabComponent.
 * If there is more than one compound panel content added, this class process its as tabComponent with name. Otherwise, it is treated as compound panel inside
 * compound panel.
 * 
 */
@SuppressWarnings("java:S1168")
public class ServiceInternalMutableTabbedPanel extends ServicePanel {

	private static final long serialVersionUID = -83051097989843176L;
	/**
	 * Replaced, not mutated, on each switch between layouts, so it must be read through this field
	 * after add or remove return.
	 */
	private JComponent mainContainer = new InternalPanel();
	/**
	 * Reused for every replacement container so it lands in the same cell with the same fill and
	 * weights.
	 */
	private GridBagConstraints mainContainerGrig;
	/**
	 * Its size decides when to switch layouts: one entry before an add, or one left after a
	 * remove.
	 */
	private List<TitledComponent> registeredComponents = new ArrayList<>();

	public ServiceInternalMutableTabbedPanel() {
		setLayout(new GridBagLayout());
		final GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(0, 0, 0, 0);
		gc.weightx = 1.0d;
		gc.weighty = 1.0d;
		gc.gridx = 0;
		gc.gridy = 1;
		super.add(mainContainer, gc);
		// We need to preserve consistent grig placement in order to not screw up with children views.
		mainContainerGrig = (GridBagConstraints) gc.clone();
	}

	@Override
	public void decode(final FspRealTimeDataObject object) {
		// Empty implementation
	}

	@Override
	public void init() {
		// Empty implementation
	}

	@Override
	public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
		return Collections.emptySet();
	}

	/**
	 * Every add overload ignores constraints and index and takes the title from the component's
	 * name, so children should be named before they are added.
	 */
	@Override
	public Component add(final Component comp) {
		final String title = comp.getName();
		return add(title, comp);
	}

	@Override
	public void add(final Component comp, final Object constraints) {
		final String title = comp.getName();
		add(title, comp);
	}

	@Override
	public Component add(final Component comp, final int index) {
		final String title = comp.getName();
		return add(title, comp);
	}

	@Override
	public void add(final Component comp, final Object constraints, final int index) {
		final String title = comp.getName();
		add(title, comp);
	}

	@Override
	public Component add(final String name, final Component comp) {
		// One registered child means this add is the second, so the first is re-added to a new
		// tabbed pane under its recorded title. With zero children the component goes straight
		// into the bordered panel, which shows the name as its border title.
		if (registeredComponents.size() == 1) {
			mainContainer = swichToMultiTabContener();
			final TitledComponent tabtitledComponent = registeredComponents.get(0);
			mainContainer.add(tabtitledComponent.title, tabtitledComponent.component);
		}

		mainContainer.add(name, comp);
		mainContainer.revalidate();
		// Recorded after insertion so the size check above counts only earlier children.
		registeredComponents.add(new TitledComponent(comp, name));
		if (comp instanceof ServicePanel) registerPanel((ServicePanel) comp);
		return comp;
	}

	/**
	 * The caller must assign the result to mainContainer, because this method only swaps this
	 * panel's child.
	 */
	private JComponent swichToMultiTabContener() {
		super.remove(mainContainer);

		final InternalTabbedPane tabbedPane = new InternalTabbedPane();
		super.add(tabbedPane, mainContainerGrig);
		revalidate();
		// We need change listener for state change in compound panel used as tab
		// componenet.
		// We have to inform component that it was selected as active
		// tab
		// or deselected.
		// Usually there should be complex components that require some asynchronous data polling task with show submission.
		tabbedPane.addChangeListener(event -> {
			// Tabs that do not implement StateResponder have no map entry, so they get no state
			// call.
			final StateResponder stateResponseTab = tabbedPane.getSelectedTab();
			if (stateResponseTab != null) {
				final StateChangeListener stateChangeListener = stateResponseTab.getStateChangeListener();
				stateChangeListener.stateChanged(StateChangeListener.State.SELECTED);
			}
			final StateResponder stateResponseTabDeselect = tabbedPane.getDeselectTab();
			if (stateResponseTabDeselect != null) {
				final StateChangeListener stateChangeListener = stateResponseTabDeselect.getStateChangeListener();
				stateChangeListener.stateChanged(StateChangeListener.State.UNSELECTED);
			}
		});
		return tabbedPane;
	}

	/**
	 * Stripping the old pane's listeners stops a discarded pane from notifying tabs. The remaining
	 * child must be re-added by the caller.
	 */
	private JComponent swichToSingleContener() {
		final JComponent oldTabbedPane = mainContainer;
		super.remove(mainContainer);
		final InternalPanel newContener = new InternalPanel();
		super.add(newContener, mainContainerGrig);
		revalidate();
		if (oldTabbedPane instanceof InternalTabbedPane) ((InternalTabbedPane) oldTabbedPane).clearListeners();
		return newContener;
	}

	@Override
	public void remove(final Component comp) {
		// Matches with equals and removes only the first match; an unregistered component leaves
		// the list unchanged.
		final TitledComponent titledComponentToRemove = registeredComponents.stream().filter(titledCom -> titledCom.component.equals(comp)).findFirst().orElse(null);
		if (titledComponentToRemove != null) {
			registeredComponents.remove(titledComponentToRemove);
			mainContainer.remove(comp);
		}
		// Runs even when nothing was removed, so any remove call with one registered child
		// rebuilds the bordered panel.
		if (registeredComponents.size() == 1) {
			mainContainer = swichToSingleContener();
			final TitledComponent tabtitledComponent = registeredComponents.get(0);
			mainContainer.add(tabtitledComponent.title, tabtitledComponent.component);
		}
		super.remove(comp);
	}

	@Override
	public void removeAll() {
		// super.removeAll also drops the current container, so a fresh empty panel is installed
		// for later adds.
		registeredComponents.clear();
		super.removeAll();
		mainContainer = swichToSingleContener();
	}

	private class TitledComponent {

		private Component component;
		private String title;

		public TitledComponent(final Component component, final String title) {
			this.component = component;
			this.title = title;
		}
	}

	private static class InternalTabbedPane extends JTabbedPane {

		private static final long serialVersionUID = 5953196506628975766L;
		/**
		 * Keys are tab indices; only StateResponder tabs have entries.
		 */
		private Map<Integer, StateResponder> map = new HashMap<>();
		/**
		 * Selected index from before the latest setSelectedIndex call, or -1 if nothing was
		 * selected.
		 */
		private int deselected = -1;
		/**
		 * Stays 0 until the first insertTab finishes, so getSelectedTab returns null for any
		 * selection event fired during that insert.
		 */
		private int tabCount = getTabCount();

		public InternalTabbedPane() {
			super();
		}

		@Override
		public void insertTab(final String title, final Icon icon, final Component component, final String tip, final int index) {
			if (component != null) {
				super.insertTab(title, icon, component, tip, index);
				// Shifts later entries up from the end so none is overwritten. For example, an
				// insert at 0 with two existing tabs moves entry 1 to 2, then entry 0 to 1.
				for (int i = getTabCount() - 1; i > index; i--) map.put(i, map.remove(i - 1));
				if (component instanceof StateResponder) map.put(index, (StateResponder) component);
				tabCount = getTabCount();
			}
		}

		@Override
		public void removeTabAt(final int index) {
			super.removeTabAt(index);
			map.remove(index);
			// For example, removing tab 1 of 3 moves entry 2 down to 1.
			for (int i = index; i < getTabCount(); i++) map.put(i, map.remove(i + 1));
		}

		@Override
		@SuppressWarnings("java:S1166")
		public void setSelectedIndex(final int index) {
			// Recorded before the super call so listeners fired by the change can find the
			// previous tab.
			deselected = super.getSelectedIndex();
			super.setSelectedIndex(index);
		}

		public StateResponder getSelectedTab() {
			if (tabCount == 0) return null;
			return map.get(super.getSelectedIndex());
		}

		public StateResponder getDeselectTab() {
			return map.get(deselected);
		}

		public void clearListeners() {
			Arrays.asList(getChangeListeners()).forEach(this::removeChangeListener);
		}

	}

	/**
	 * Places each child in one stretched cell with its own constraints, ignoring any passed
	 * constraints. A String constraint or name becomes the border title; otherwise the title is
	 * empty.
	 */
	private static class InternalPanel extends JPanel {

		private static final long serialVersionUID = -6394321641973986998L;
		private GridBagConstraints grid = new GridBagConstraints();

		public InternalPanel() {
			super();
			setLayout(new GridBagLayout());
			grid.gridx = 0;
			grid.weightx = 1.0d;
			grid.weighty = 1.0d;
			grid.gridy = 1;
			grid.anchor = GridBagConstraints.WEST;
			grid.fill = GridBagConstraints.BOTH;
			grid.insets = new Insets(0, 0, 0, 0);
		}

		@Override
		public Component add(final Component comp) {
			return add(comp, -1);
		}

		@Override
		public Component add(final Component comp, final int index) {
			final TitledBorder titledBorder = BorderFactory.createTitledBorder("");
			setBorder(titledBorder);
			super.add(comp, grid, index);
			return comp;
		}

		@Override
		public void add(final Component comp, final Object constraints) {
			add(comp, constraints, -1);
		}

		@Override
		public void add(final Component comp, final Object constraints, final int index) {
			final TitledBorder titledBorder;
			if (constraints instanceof String) {
				titledBorder = BorderFactory.createTitledBorder((String) constraints);
				setBorder(titledBorder);
			} else {
				titledBorder = BorderFactory.createTitledBorder("");
				setBorder(titledBorder);
			}
			super.add(comp, grid, index);
		}

		@Override
		public Component add(final String name, final Component comp) {
			final TitledBorder titledBorder = BorderFactory.createTitledBorder(name);
			setBorder(titledBorder);
			super.add(comp, grid, -1);
			return comp;
		}

	}

}
