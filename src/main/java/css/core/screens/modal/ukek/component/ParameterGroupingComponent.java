/*
 * Lays out service panels as a two-column form. Each added ServicePanel gets a label in column 0,
 * whose text is the string constraint and whose tooltip is the panel's, and the panel itself sits
 * in column 1 on the same row. Two rigid-area limiters always sit on the row below the last entry,
 * so each addition removes them and re-adds them one row lower. The init, decode and status-bar
 * hooks do nothing, so this panel only arranges its children.
 */
package css.core.screens.modal.ukek.component;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.screens.component.ServicePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;

public class ParameterGroupingComponent extends ServicePanel {

    private static final long serialVersionUID = 4406390282343184502L;

    /**
     * A 150-pixel-wide, 1-pixel-high spacer that keeps column 0 at least that wide; it is moved
     * down on every addition.
     */
    private final Component leftLimiter = Box.createRigidArea(new Dimension(150, 1));

    private final Component centerLimiter = Box.createRigidArea(new Dimension(150, 1));

    /**
     * Row of the latest labelled entry; starting at -1 makes the first panel land on row 0.
     */
    private int lastY = -1;

    public ParameterGroupingComponent() {
        setLayout(new GridBagLayout());
    }

    @Override
    public void init() {

    }

    @Override
    public void decode(FspRealTimeDataObject data) {

    }

    @Override
    public Set<StatusBarComponent> getStatusBarComponents() {
        return Collections.emptySet();
    }

    private GridBagConstraints getGridConstrainsFor(int x, int y) {
        return getGridConstrainsFor(x, y, false);
    }

    /**
     * Only the limiter row asks for vertical stretch: weighty 1 makes that trailing row take the
     * spare height, so the entries stay packed at the top.
     */
    private GridBagConstraints getGridConstrainsFor(int x, int y, boolean gridVerticalStretch) {
        GridBagConstraints gc = new GridBagConstraints();

        gc.fill = gridVerticalStretch ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;

        gc.anchor = GridBagConstraints.LINE_START;
        gc.insets = new Insets(3, 5, 3, 5);
        gc.weightx = 0.0d;
        gc.weighty = gridVerticalStretch ? 1.0 : 0.0;

        gc.gridx = x;
        gc.gridy = y;

        return gc;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof ServicePanel) {
            remove(leftLimiter);
            remove(centerLimiter);

            // For the second panel, lastY goes from 0 to 1, so its label and the panel take row 1
            // and the limiters move to row 2.
            lastY++;

            JLabel jLabel = new JLabel(constraints instanceof String ? (String) constraints : "");
            super.addImpl(new ComponentWrapper<JLabel>(jLabel).setToolTipCode(((ServicePanel) comp).getToolTipText()).build(), getGridConstrainsFor(0, lastY), index);
            super.addImpl(comp, getGridConstrainsFor(1, lastY), index);

            super.addImpl(leftLimiter, getGridConstrainsFor(0, lastY + 1, true), -1);

            GridBagConstraints limiterCg = getGridConstrainsFor(1, lastY + 1, true);
            // weightx 1 on the center limiter gives column 1 all the extra width, which stretches
            // every panel horizontally.
            limiterCg.weightx = 1.0;
            super.addImpl(centerLimiter, limiterCg, -1);
        } else {
            // Children that are not ServicePanels skip the grid logic and keep the caller's
            // constraints.
            super.addImpl(comp, constraints, index);
        }
    }
}
