/*
 * Stand-in for the PNM engine (not the engine itself): a configuration
 * window of the metadata, read from the WindowType element of its object
 * bundle objects/<window>.xml (the window is named after the file). Its
 * WindowTab children (tab_name, label) are its tabs; the ConfigurationFields
 * of a tab form one group named after the tab, each ConfigurationGroups
 * (first_UI_field, group_name, label, and for a table table_type "STATIC" or
 * "DYNAMIC" and rows, the number of rows of a new configuration) is a group
 * of its own. The label of the window is that of its navigation TreeNode.
 */
package pnm.config.configwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pnm.config.MetadataObject;
import pnm.navigation.TreeNode;

/**
 * A configuration window: its tabs, their groups and the fields of these.
 */
public class Window extends MetadataObject {

    private String m_windowName = null;
    private final List<Tab> m_tabs = new ArrayList<Tab>();

    /** @return every window, in navigation order */
    public static Enumeration getInstances() {
        return getInstances(Window.class);
    }

    @Override
    public void load(Element element, File file) {
        super.load(element, file);
        if (m_windowName == null) {
            String name = file.getName();
            m_windowName = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
        }
        m_tabs.clear();
        int index = 1;
        for (Node tab = element.getFirstChild(); tab != null; tab = tab.getNextSibling()) {
            if (tab instanceof Element && "WindowTab".equals(tab.getNodeName())) {
                m_tabs.add(new Tab(m_windowName, (Element) tab, index++));
            }
        }
    }

    @Override
    public String getKey() {
        return m_windowName;
    }

    @Override
    protected Class<?> getKind() {
        return Window.class;
    }

    /** @return the internal name of the window */
    public String get_window_name() {
        return m_windowName;
    }

    /** @return the text shown for the window */
    public String getLabel() {
        TreeNode node = getByKey(TreeNode.class, m_windowName);
        return node != null && node.get("label") != null ? node.get("label") : m_windowName;
    }

    /** @return its tabs */
    public List<Tab> getTabs() {
        return Collections.unmodifiableList(m_tabs);
    }

    /** A tab of a window. */
    public static final class Tab {
        private final String m_name;
        private final String m_label;
        private final List<Group> m_groups = new ArrayList<Group>();

        Tab(String windowName, Element tab, int index) {
            m_name = tab.hasAttribute("tab_name") ? tab.getAttribute("tab_name") : windowName + "Tab" + index;
            m_label = tab.hasAttribute("label") ? tab.getAttribute("label") : m_name;
            Group fields = new Group(m_name, m_label, null, 0, null);
            m_groups.add(fields);
            for (Node child = tab.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (!(child instanceof Element)) {
                    continue;
                }
                Element element = (Element) child;
                if ("ConfigurationFields".equals(element.getNodeName())) {
                    fields.m_fieldNames.add(element.getAttribute("field_name"));
                } else if ("ConfigurationGroups".equals(element.getNodeName())) {
                    String first = element.getAttribute("first_UI_field");
                    Group group = new Group(element.hasAttribute("group_name") ? element.getAttribute("group_name") : first,
                            element.getAttribute("label"), element.hasAttribute("table_type")
                                    ? element.getAttribute("table_type") : null,
                            parseInt(element.getAttribute("rows"), 1), first);
                    for (Node field = element.getFirstChild(); field != null; field = field.getNextSibling()) {
                        if (field instanceof Element && "ConfigurationFields".equals(field.getNodeName())) {
                            group.m_fieldNames.add(((Element) field).getAttribute("field_name"));
                        }
                    }
                    m_groups.add(group);
                }
            }
            if (fields.m_fieldNames.isEmpty()) {
                m_groups.remove(fields);
            }
        }

        /** @return internal name of the tab */
        public String getName() {
            return m_name;
        }

        /** @return text shown for the tab */
        public String getLabel() {
            return m_label;
        }

        /** @return its groups */
        public List<Group> getGroups() {
            return Collections.unmodifiableList(m_groups);
        }
    }

    /** A group of fields of a tab: plain fields, or the columns of a table. */
    public static final class Group {
        private final String m_name;
        private final String m_label;
        private final String m_tableType;
        private final int m_rows;
        private final String m_firstField;
        private final List<String> m_fieldNames = new ArrayList<String>();

        Group(String name, String label, String tableType, int rows, String firstField) {
            m_name = name;
            m_label = label == null || label.isEmpty() ? name : label;
            m_tableType = tableType;
            m_rows = rows;
            m_firstField = firstField;
        }

        /** @return internal name of the group (and of its table) */
        public String getName() {
            return m_name;
        }

        /** @return text shown for the group */
        public String getLabel() {
            return m_label;
        }

        /** @return whether the group is a table */
        public boolean isTable() {
            return m_tableType != null;
        }

        /** @return "STATIC" or "DYNAMIC" for a table, null otherwise */
        public String getTableType() {
            return m_tableType;
        }

        /** @return number of rows of the table in a new configuration */
        public int getDefaultRows() {
            return m_rows;
        }

        /** @return the first field (column) of the group, whose default in a new table row is the row number */
        public String getFirstField() {
            return m_firstField;
        }

        /** @return names of its fields (columns), in order */
        public List<String> getFieldNames() {
            return Collections.unmodifiableList(m_fieldNames);
        }
    }
}
