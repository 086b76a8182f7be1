/*
 * Searches the fields and table fields of every configuration window for a typed text, matched in
 * each field's label or name regardless of case, and lists the matches. Go To then selects the tab
 * holding the chosen field's control, restores and selects its internal frame, closes this window
 * and focuses the control. buildService wires the Find button and the Enter key to find, and the
 * Go To button to goTo. The list model is the state the two share: find fills it and goTo reads
 * its selection.
 */
package css.core.screens.tools;

import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * FindMaker finds the fields (table columns too) of the loaded configuration
 * whose label or name holds a text, and brings the chosen one into view: its
 * window to the front, its tab selected and the field focused.
 */
public class FindMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(FindMaker.class);
    private static final String TITLE = "Find Device Fields";

    private final JTextField m_text = new JTextField(20);
    /**
     * Filled by find and read through the list's selection in goTo; each entry pairs a window with
     * one of its fields.
     */
    private final DefaultListModel<Found> m_found = new DefaultListModel<Found>();
    private final JList<Found> m_list = new JList<Found>(m_found);

    @Override
    public void buildService() {
        LOG.enter("buildService");
        setAsDialogWindow(TITLE);
        JPanel gui = new JPanel(new BorderLayout(5, 5));
        gui.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel search = new JPanel(new FlowLayout(FlowLayout.LEFT));
        search.add(new JLabel(Translator.defaultTranslate(LangProperty.TITLE, "Find what:")));
        search.add(m_text);
        JButton find = new JButton(Translator.defaultTranslate(LangProperty.TITLE, "Find"));
        search.add(find);
        gui.add(search, BorderLayout.NORTH);
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setVisibleRowCount(10);
        gui.add(new JScrollPane(m_list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton goTo = new JButton(Translator.defaultTranslate(LangProperty.TITLE, "Go To"));
        JButton close = new JButton(Translator.defaultTranslate(LangProperty.TITLE, "Close"));
        buttons.add(goTo);
        buttons.add(close);
        gui.add(buttons, BorderLayout.SOUTH);
        find.addActionListener(e -> find());
        // Enter in the text box searches just as the Find button does.
        m_text.addActionListener(e -> find());
        goTo.addActionListener(e -> goTo());
        // Closing this way leaves every configuration window as it is.
        close.addActionListener(e -> m_window.dispose());
        StatusBarListener statusBarListener = new StatusBarListener(getStatusBar());
        statusBarListener.registerComponent(m_text, Translator.defaultTranslate(LangProperty.TOOLTIP, "Part of the label or the name of a field"));
        statusBarListener.registerComponent(goTo, Translator.defaultTranslate(LangProperty.TOOLTIP, "Brings the chosen field into view"));
        setStandardLayout(gui);
        m_window.pack();
        centerWindow();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    @Override
    public void initialize() {
        // Drops the previous results when the window is shown again, but keeps the typed text.
        m_found.clear();
        m_window.setVisible(true);
    }

    /** Lists the fields whose label or name holds the text typed. */
    private void find() {
        m_found.clear();
        // Trimmed and lower-cased so the match ignores case and outer spaces: " Freq " becomes
        // "freq", which a label "Frequency" holds once it is lower-cased too.
        String text = m_text.getText().trim().toLowerCase();
        // Blank text leaves the list empty and the status bar unchanged.
        if (text.isEmpty()) {
            return;
        }
        Enumeration<?> windows = Window.getInstances();
        while (windows.hasMoreElements()) {
            XWindow window = (XWindow) windows.nextElement();
            // Collections.list copies the enumeration into a new list, so the table fields can be
            // appended without touching the window.
            List<?> fields = Collections.list(window.getFieldsInWindow());
            fields.addAll(Collections.list(window.getTableFieldsInWindow()));
            for (Object each : fields) {
                XField field = (XField) each;
                // a table column is found once, by its first row's cell
                if (field.getRow() <= 0 && (label(field).toLowerCase().contains(text)
                        || field.get_field_name().toLowerCase().contains(text))) {
                    m_found.addElement(new Found(window, field));
                }
            }
        }
        // The count is shown even when it is zero.
        getStatusBar().update(m_found.size() + " " + Translator.defaultTranslate(LangProperty.TOOLTIP, "field(s) found"));
        if (!m_found.isEmpty()) {
            // The first match is preselected, so Go To works without a click in the list.
            m_list.setSelectedIndex(0);
        }
    }

    /** Brings the chosen field into view and closes the window. */
    private void goTo() {
        Found found = m_list.getSelectedValue();
        // Nothing happens, and the window stays open, when no entry is chosen or the field's id is
        // not a Swing component.
        if (found == null || !(found.m_field.get_field_id() instanceof Component)) {
            return;
        }
        Component control = (Component) found.m_field.get_field_id();
        // Only the nearest enclosing tab pane is looked up and switched.
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, control);
        if (tabs != null) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (SwingUtilities.isDescendingFrom(control, tabs.getComponentAt(i))) {
                    tabs.setSelectedIndex(i);
                }
            }
        }
        JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, control);
        if (frame != null) {
            try {
                // Restores a minimised frame before selecting it; if either step is vetoed, the
                // veto is logged and the frame still comes to the front.
                frame.setIcon(false);
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                LOG.warn("goTo - the window of " + found + " refuses the focus", e);
            }
            frame.toFront();
        }
        m_window.dispose();
        control.requestFocusInWindow();
    }

    /** The label of a field, its name when its metadata has none. */
    private static String label(XField field) {
        // Looks up the field's metadata by its name; with no metadata, the name serves as the
        // label.
        ConfigurationFields metadata = ConfigurationFields.getByKeys(field.get_field_name());
        return metadata != null ? metadata.getLabel() : field.get_field_name();
    }

    /** A field found, shown as its window's and its own label. */
    private static final class Found {
        private final XWindow m_window;
        private final XField m_field;

        Found(XWindow window, XField field) {
            m_window = window;
            m_field = field;
        }

        @Override
        public String toString() {
            // A field labelled "Frequency" in a window labelled "Radio" is listed as "Radio:
            // Frequency".
            return m_window.getLabel() + ": " + label(m_field);
        }
    }
}
