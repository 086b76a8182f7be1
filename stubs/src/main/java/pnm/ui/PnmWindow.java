/*
 * Stand-in for the PNM engine (not the engine itself): a built
 * configuration window, an internal frame of the main window's workspace
 * with one tab per tab of the metadata window, one titled panel per group,
 * and in it one control per field (a list for a list field, else a text
 * field) or the group's table. Each control and cell is a field (XField).
 * While context help is on, a click on a field shows its help.
 */
package pnm.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.configwindow.TableRow;
import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.config.misc.ParamFileHandler;
import pnm.util.EngineUtilities;

/**
 * A configuration window built from the metadata and a configuration.
 */
public class PnmWindow extends JInternalFrame implements PnmWindowIfc {

    private static final long serialVersionUID = 1L;

    /** The built windows. */
    private static final List<PnmWindow> c_windows = new ArrayList<PnmWindow>();

    private final XWindow m_window;
    private final JTabbedPane m_tabs = new JTabbedPane();
    private final List<String> m_tabNames = new ArrayList<String>();

    /**
     * Builds the window (on the event thread) and its fields.
     *
     * @param window the metadata window
     * @param values values of the configuration
     * @param defaulted where the labels of the fields that take their defaults are added
     */
    public PnmWindow(XWindow window, ParamFileHandler.Values values, List<String> defaulted) {
        super(window.getLabel(), true, false, true, true);
        m_window = window;
        window.setPopulating(true);
        window.clearFields();
        for (Window.Tab tab : window.getTabs()) {
            JPanel groups = new JPanel();
            groups.setLayout(new BoxLayout(groups, BoxLayout.Y_AXIS));
            for (Window.Group group : tab.getGroups()) {
                groups.add(group.isTable() ? buildTable(group, values, defaulted) : buildGroup(group, values, defaulted));
            }
            groups.add(Box.createVerticalGlue());
            JPanel page = new JPanel(new BorderLayout());
            page.add(groups, BorderLayout.NORTH);
            m_tabs.addTab(tab.getLabel(), new JScrollPane(page));
            m_tabNames.add(tab.getName());
        }
        getContentPane().add(m_tabs, BorderLayout.CENTER);
        window.setWindowId(this);
        java.util.Enumeration fields = window.getFieldsInWindow();
        while (fields.hasMoreElements()) {
            ((XField) fields.nextElement()).runFieldDependencies(false);
        }
        fields = window.getTableFieldsInWindow();
        while (fields.hasMoreElements()) {
            ((XField) fields.nextElement()).runFieldDependencies(false);
        }
        pack();
        setSize(Math.min(getWidth(), 640), Math.min(getHeight(), 480));
        window.setPopulating(false);
        synchronized (c_windows) {
            c_windows.add(this);
        }
    }

    /**
     * @param tabName internal name of a tab
     * @return the built window holding it, null when none
     */
    public static Object getWindowByTabName(String tabName) {
        synchronized (c_windows) {
            for (PnmWindow window : c_windows) {
                if (window.m_tabNames.contains(tabName)) {
                    return window;
                }
            }
        }
        return null;
    }

    /** @return the built windows */
    public static List<PnmWindow> getWindows() {
        synchronized (c_windows) {
            return new ArrayList<PnmWindow>(c_windows);
        }
    }

    /** Removes every built window from the workspace. */
    public static void closeAll() {
        for (PnmWindow window : getWindows()) {
            window.m_window.setWindowId(null);
            window.m_window.clearFields();
            if (window.getParent() != null) {
                window.getParent().remove(window);
            }
            window.dispose();
        }
        synchronized (c_windows) {
            c_windows.clear();
        }
        PnmTable.clearTables();
    }

    @Override
    public void selectTab(String tabName) {
        int index = m_tabNames.indexOf(tabName);
        if (index >= 0) {
            m_tabs.setSelectedIndex(index);
        }
    }

    @Override
    public void setEnabledTab(String tabName, boolean enabled) {
        int index = m_tabNames.indexOf(tabName);
        if (index >= 0) {
            m_tabs.setEnabledAt(index, enabled);
        }
    }

    /**
     * Blocks the mouse in the window (while an operation runs) or lets it through.
     *
     * @param blocked whether it is blocked
     */
    public void setBlocked(boolean blocked) {
        if (!(getGlassPane() instanceof JPanel) || getGlassPane().getMouseListeners().length == 0) {
            JPanel glass = new JPanel();
            glass.setOpaque(false);
            glass.addMouseListener(new MouseAdapter() {
            });
            setGlassPane(glass);
        }
        getGlassPane().setVisible(blocked);
    }

    private JComponent buildGroup(Window.Group group, ParamFileHandler.Values values, List<String> defaulted) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(group.getLabel()));
        int row = 0;
        for (ConfigurationFields config : ParamFileHandler.getFields(group)) {
            XField field = new XField(m_window, config, group.getName(), -1, null,
                    ParamFileHandler.fieldValue(values, config, defaulted));
            if (config.get_display() == 0) {
                continue;
            }
            JComponent control = buildControl(field);
            GridBagConstraints at = new GridBagConstraints();
            at.gridy = row++;
            at.insets = new Insets(2, 4, 2, 4);
            at.anchor = GridBagConstraints.WEST;
            panel.add(new JLabel(config.getLabel()), at);
            at.gridx = 1;
            at.weightx = 1;
            at.fill = GridBagConstraints.HORIZONTAL;
            panel.add(control, at);
        }
        return panel;
    }

    @SuppressWarnings("unchecked")
    private JComponent buildControl(final XField field) {
        final ConfigurationFields config = field.getConfiguration();
        final JComponent control;
        if (!config.getEnumValues().isEmpty()) {
            final JComboBox<String> combo = new JComboBox<String>(config.getEnumValues().values().toArray(new String[0]));
            combo.setSelectedItem(field.toActual(field.get_current_value()));
            combo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (combo.getClientProperty(PnmField.REBUILDING) == null && combo.getSelectedItem() != null) {
                        field.edited(field.toInternal(combo.getSelectedItem().toString()));
                    }
                }
            });
            combo.setEnabled(!config.isReadOnly());
            field.setView(combo, new XField.View() {
                @Override
                public void show(XField shown, String internalValue) {
                    ((JComboBox<String>) shown.get_field_id()).setSelectedItem(shown.toActual(internalValue));
                }
            });
            control = combo;
        } else {
            final JTextField text = new JTextField(field.get_current_value(), 20);
            text.setEditable(!config.isReadOnly());
            text.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    field.edited(text.getText());
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    field.edited(text.getText());
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    field.edited(text.getText());
                }
            });
            field.setView(text, new XField.View() {
                @Override
                public void show(XField shown, String internalValue) {
                    ((JTextField) shown.get_field_id()).setText(internalValue);
                }
            });
            control = text;
        }
        control.setName(config.get_field_name());
        control.setToolTipText(config.getHelp());
        control.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showHelp(config);
            }
        });
        return control;
    }

    private JComponent buildTable(Window.Group group, ParamFileHandler.Values values, List<String> defaulted) {
        final List<ConfigurationFields> columns = ParamFileHandler.getFields(group);
        final PnmTable table = new PnmTable(group.getTableType(), columns);
        table.setName(group.getName());
        List<Map<String, String>> rows = ParamFileHandler.tableRows(values, group, columns, defaulted);
        for (int r = 0; r < rows.size(); r++) {
            String rowId = m_window.get_window_name() + "|" + group.getName() + "|" + r;
            TableRow.register(new TableRow(rowId, table, r));
            XField[] cells = new XField[columns.size()];
            for (int c = 0; c < columns.size(); c++) {
                cells[c] = new XField(m_window, columns.get(c), group.getName(), r, rowId,
                        rows.get(r).get(columns.get(c).get_field_name()));
                cells[c].setView(table, PnmTable.CELL_VIEW);
            }
            table.addRow(cells);
        }
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int column = table.columnAtPoint(e.getPoint());
                if (column >= 0) {
                    showHelp(columns.get(column));
                }
            }
        });
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(520, Math.min(300, 40 + rows.size() * table.getRowHeight())));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(group.getLabel()));
        panel.add(scroll, BorderLayout.CENTER);
        return panel;
    }

    /** While context help is on, shows the help of a field. */
    private static void showHelp(ConfigurationFields config) {
        if (EngineUtilities.isContextHelpEnable()) {
            Component parent = EngineUtilities.getMainApplicationWindow();
            PnmDialog.info(parent, config.getLabel() + ": "
                    + (config.getHelp() != null ? config.getHelp() : "no help is given for this field."));
        }
    }
}
