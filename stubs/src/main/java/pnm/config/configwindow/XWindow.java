/*
 * Stand-in for the PNM engine (not the engine itself): a configuration
 * window of the metadata together with what the engine built for it: its
 * internal frame and the fields (XField) of its controls and table cells.
 */
package pnm.config.configwindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A configuration window and its built fields.
 */
public class XWindow extends Window {

    private final List<XField> m_fields = new ArrayList<XField>();
    private final List<XField> m_tableFields = new ArrayList<XField>();
    private volatile Object m_windowId = null;
    private volatile int m_populating = 0;

    /** @return the fields of the window that are not table cells */
    public synchronized Enumeration getFieldsInWindow() {
        return Collections.enumeration(new ArrayList<XField>(m_fields));
    }

    /** @return the fields of the table cells of the window */
    public synchronized Enumeration getTableFieldsInWindow() {
        return Collections.enumeration(new ArrayList<XField>(m_tableFields));
    }

    /** @return 1 while the window is being filled, else 0 */
    public int get_populating_window() {
        return m_populating;
    }

    /** @return the Swing container of the window, null when not built */
    public Object get_window_id() {
        return m_windowId;
    }

    /**
     * @param windowId the Swing container built for the window, null when removed
     */
    public void setWindowId(Object windowId) {
        m_windowId = windowId;
    }

    /**
     * @param populating whether the window is being filled
     */
    public void setPopulating(boolean populating) {
        m_populating = populating ? 1 : 0;
    }

    /**
     * Adds a field built for the window.
     *
     * @param field the field
     */
    public synchronized void addField(XField field) {
        (field.isTableCell() ? m_tableFields : m_fields).add(field);
    }

    /** Forgets the fields built for the window. */
    public synchronized void clearFields() {
        m_fields.clear();
        m_tableFields.clear();
    }
}
