package css.core.util.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box whose item listeners are only triggered when a different item
 * is selected, and which can select an item without notifying them.
 *
 * <i>If 2 or more objects are {@code equal} (i.e. 
 * {@code object1.equals(object2)}) switching between them does not notify the listeners.</i>
 *
 * @param <E> the type of items to deal with
 */
public class SilentComboBox<E> extends JComboBox<E> {

    /** serialVersionUID */
    private static final long serialVersionUID = 7790002617887651481L;
    
    private volatile boolean changeEventMuted = false;
    
    private volatile E lastDeselected; // used to see if newly selected item is equal to the last deselected item
    
    private transient Map<ItemListener, ItemListener> wrappers; // assigned lazily, addItemListener may run during super construction
    
    /**
     * Constructs a {@code SilentComboBox} with a custom {@code ComboBoxModel} to back it.
     *
     * @param aModel the aModel
     */
    public SilentComboBox(ComboBoxModel<E> aModel) {
        super(aModel);
    }
    
    /**
     * Constructs a {@code SilentComboBox} pre-loaded with a given array of objects.
     *
     * @param items an array of objects to insert into the combo box
     */
    public SilentComboBox(E[] items) {
        super(items);
    }
    
    /**
     * Constructs a {@code SilentComboBox} pre-loaded with a given vector of objects.
     *
     * @param items a vector of objects to insert into the combo box
     */
    public SilentComboBox(Vector<E> items) {
        super(items);
    }
    
    /**
     * Constructs a {@code SilentComboBox} pre-loaded with a given list of objects.
     *
     * @param items a list of objects to insert into the combo box
     */
    public SilentComboBox(List<E> items) {
        super((E[]) items.toArray());
    }
    
    /**
     * Adds custom, unified {@code ItemListener} capable of muting it's source.
     *
     * @param aListener the item listener that will be triggered upon event
     */
    @Override
    public void addItemListener(ItemListener aListener) {
        
        ItemListener wrapper = (ItemEvent aEvent) -> {

            if (aEvent.getStateChange() == ItemEvent.DESELECTED) {
                
                // When the new selection is null, null is stored, so selecting the previous item
                // again afterwards counts as a change.
                lastDeselected = getSelectedItem() == null ? null : (E) aEvent.getItem();
                
            } else if (aEvent.getStateChange() == ItemEvent.SELECTED) {
                
                // DESELECTED events are never forwarded, only SELECTED ones whose item differs by
                // equals.
                if (isNewItemSelected((E) aEvent.getItem())) {
                    // Muted events still pass through the DESELECTED branch, so lastDeselected
                    // stays current for the next comparison.
                    if (!changeEventMuted) {
                        aListener.itemStateChanged(aEvent);
                    }
                }
                
            }
            
        };
        if (wrappers == null) {
            wrappers = new HashMap<>();
        }
        // Keyed by the caller's listener so removeItemListener can find the wrapper that was
        // actually registered.
        wrappers.put(aListener, wrapper);
        super.addItemListener(wrapper);
    }

    @Override
    public void removeItemListener(ItemListener aListener) {
        ItemListener wrapper = wrappers != null ? wrappers.remove(aListener) : null;
        // Falls back to the given listener when the map holds no wrapper for it.
        super.removeItemListener(wrapper != null ? wrapper : aListener);
    }

    @Override
    protected void fireItemStateChanged(ItemEvent anEvent) {
        // Unmute only after every listener has seen the SELECTED event, so one mute covers exactly
        // one selection.
        super.fireItemStateChanged(anEvent);
        if (anEvent.getStateChange() == ItemEvent.SELECTED) {
            changeEventMuted = false;
        }
    }

    /**
     * If new selected item is different than last deselected item.
     *
     * @param a_selected the new item selected
     * @return true if a different item selected
     */
    private boolean isNewItemSelected(E a_selected) {
        // Null-safe inequality in both directions: two nulls, or "A" after an equal "A", give
        // false.
        return (a_selected != null && !a_selected.equals(lastDeselected)) || 
               (lastDeselected != null && !lastDeselected.equals(a_selected));
    }
    
    /**
     * Mutes the next event.
     *
     * @return this instance with muted {@code ItemListener}
     */
    public SilentComboBox<E> muteItemListener() {
        changeEventMuted = true;
        return this;
    }
    
    /**
     * Sets the selected item silently.
     *
     * @param anItem the item object to select
     * @return this instance with {@code setSelectedItem(...)} call done silently
     */
    public SilentComboBox<E> setSelectedItemSilently(Object anItem) {
        
        // Mute only when the selection will really change. Selecting null or an equal item fires
        // no SELECTED event, so the flag would otherwise stay set and swallow the next real
        // selection.
        if (anItem != null && !anItem.equals(getSelectedItem())) {
            muteItemListener();
        }
        
        setSelectedItem(anItem);
        
        return this;
    }
    
    /**
     * Adds all items in the list to the menu.
     *
     * @param someItems the list of items to add
     * @return this instance with a added items
     */
    public SilentComboBox<E> addItems(List<E> someItems) {

        for (Object item : someItems) {
            addItem((E) item);
        }
        
        return this;
    }
}
