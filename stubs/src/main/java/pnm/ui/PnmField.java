/*
 * Stand-in for the PNM engine (not the engine itself): the controls of
 * configuration fields: their change indicator (background colour) and
 * whether they take edits.
 */
package pnm.ui;

import java.awt.Color;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Helpers for the control of a field (its field id).
 */
public final class PnmField {

    /** Background of a changed field or table row. */
    public static final Color CHANGED_COLOR = new Color(255, 250, 190);
    /** Background of a field or table row that is not valid. */
    public static final Color INVALID_COLOR = new Color(255, 200, 200);

    /** Client property set on a list control while its choices are replaced. */
    public static final String REBUILDING = "pnm.rebuilding";

    private PnmField() {
    }

    /**
     * Shows the change indicator of a field.
     *
     * @param fieldId the control of the field; null (hidden field) is ignored
     * @param type 0 unchanged, 1 changed, 2 not valid
     */
    public static void setIndicator(final Object fieldId, final int type) {
        if (!(fieldId instanceof JTextComponent || fieldId instanceof JComboBox)) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JComponent control = (JComponent) fieldId;
                if (type == 1 || type == 2) {
                    control.setBackground(type == 2 ? INVALID_COLOR : CHANGED_COLOR);
                } else if (control.getBackground() == INVALID_COLOR || control.getBackground() == CHANGED_COLOR) {
                    control.setBackground(UIManager.getColor(control.getUIClassID().replace("UI", ".background")));
                }
            }
        });
    }

    /**
     * @param fieldId the control of a field; null (hidden field) and tables are ignored
     * @param editable whether it takes edits
     */
    public static void setEditable(final Object fieldId, final boolean editable) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (fieldId instanceof JTextComponent) {
                    ((JTextComponent) fieldId).setEditable(editable);
                } else if (fieldId instanceof JComboBox) {
                    ((JComboBox<?>) fieldId).setEnabled(editable);
                }
            }
        });
    }

    /**
     * Gives a list control new choices.
     *
     * @param fieldId the control
     * @param rows number of choices shown at once
     * @param labels the choices
     */
    public static void setEnumList(final Object fieldId, final int rows, final Collection<String> labels) {
        if (!(fieldId instanceof JComboBox)) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                JComboBox<String> combo = (JComboBox<String>) fieldId;
                Object selected = combo.getSelectedItem();
                combo.putClientProperty(REBUILDING, Boolean.TRUE);
                try {
                    combo.removeAllItems();
                    for (String label : labels) {
                        combo.addItem(label);
                    }
                    combo.setMaximumRowCount(Math.max(1, rows));
                    combo.setSelectedItem(selected);
                } finally {
                    combo.putClientProperty(REBUILDING, null);
                }
            }
        });
    }
}
