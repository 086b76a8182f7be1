package css.core.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagAdder adds a component to a container laid out by a GridBagLayout,
 * with all its constraints given in one call.
 */
public final class GridBagAdder {

    private GridBagAdder() {
    }

    /**
     * Adds a component with the same internal padding in both directions.
     *
     * @param container container with a GridBagLayout
     * @param component component to add
     * @param gridx column
     * @param gridy row
     * @param weightx horizontal weight
     * @param weighty vertical weight
     * @param gridheight rows taken
     * @param gridwidth columns taken
     * @param anchor anchor
     * @param fill fill
     * @param top top inset
     * @param left left inset
     * @param bottom bottom inset
     * @param right right inset
     * @param ipad internal padding
     */
    public static void add(Container container, Component component, int gridx, int gridy, double weightx,
            double weighty, int gridheight, int gridwidth, int anchor, int fill, int top, int left, int bottom,
            int right, int ipad) {
        add(container, component, gridx, gridy, weightx, weighty, gridheight, gridwidth, anchor, fill, top, left,
                bottom, right, ipad, ipad);
    }

    /**
     * Adds a component.
     *
     * @param container container with a GridBagLayout
     * @param component component to add
     * @param gridx column
     * @param gridy row
     * @param weightx horizontal weight
     * @param weighty vertical weight
     * @param gridheight rows taken
     * @param gridwidth columns taken
     * @param anchor anchor
     * @param fill fill
     * @param top top inset
     * @param left left inset
     * @param bottom bottom inset
     * @param right right inset
     * @param ipadx horizontal internal padding
     * @param ipady vertical internal padding
     */
    public static void add(Container container, Component component, int gridx, int gridy, double weightx,
            double weighty, int gridheight, int gridwidth, int anchor, int fill, int top, int left, int bottom,
            int right, int ipadx, int ipady) {
        container.add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                anchor, fill, new Insets(top, left, bottom, right), ipadx, ipady));
    }
}
