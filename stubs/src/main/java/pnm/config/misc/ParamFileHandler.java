/*
 * Stand-in for the PNM engine (not the engine itself): the parameter file
 * (param.xml), the values of a configuration, one Window per configuration
 * window of the metadata:
 *
 * <ConfigWindowData>
 *   <Window actualWindowName=".." internalWindowName="..">
 *     <Tabs actualTabName=".." internalTabName="..">
 *       <Groups actualGroupName=".." internalGroupName="..">
 *         <Fields actualFieldName=".." actualFieldValue=".." internalFieldName=".." internalFieldValue=".."/>
 *         <TableType type="STATIC|DYNAMIC" actualTableName=".." tableInternalName="..">
 *           <TableColumn actualFieldName=".." columnInternalName=".."/>
 *           <TableRow>
 *             <TableFields columnActualName=".." columnInternalName=".." tableCellActualValue=".." tableCellInternalValue=".."/>
 *           </TableRow>
 *         </TableType>
 *
 * Actual names and values are the texts shown (labels, list labels),
 * internal ones those of the metadata. A table is the only content of its
 * group.
 */
package pnm.config.misc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pnm.config.configmetadata.ConfigurationFields;
import pnm.config.configwindow.Window;
import pnm.util.EngineUtilitiesException;
import pnm.util.PnmDocumentBuilder;

/**
 * Reads and writes parameter files.
 */
public final class ParamFileHandler {

    /** Where the values of a configuration come from. */
    public interface Values {
        /**
         * @param field metadata of a field that is not a table column
         * @return its value, null when this source has none
         */
        String field(ConfigurationFields field);

        /**
         * @param table a table group
         * @return its rows (column name to value), null when this source has none
         */
        List<Map<String, String>> rows(Window.Group table);
    }

    /** No values: every field takes its default. */
    public static final Values DEFAULTS = new Values() {
        @Override
        public String field(ConfigurationFields field) {
            return null;
        }

        @Override
        public List<Map<String, String>> rows(Window.Group table) {
            return null;
        }
    };

    private ParamFileHandler() {
    }

    /**
     * Writes the parameter file of a new configuration: every field at its default.
     *
     * @param paramFile the file
     * @throws EngineUtilitiesException when it cannot be written
     */
    public static void createDefaultParamFile(String paramFile) throws EngineUtilitiesException {
        write(paramFile, DEFAULTS, null);
    }

    /**
     * @param first the source asked first
     * @param second the source asked when the first has no value
     * @return both sources as one
     */
    public static Values firstOf(final Values first, final Values second) {
        return new Values() {
            @Override
            public String field(ConfigurationFields field) {
                String value = first.field(field);
                return value != null ? value : second.field(field);
            }

            @Override
            public List<Map<String, String>> rows(Window.Group table) {
                List<Map<String, String>> rows = first.rows(table);
                return rows != null ? rows : second.rows(table);
            }
        };
    }

    /**
     * @param values a source
     * @param field metadata of a field
     * @param defaulted where the label of the field is added when it takes its default; may be null
     * @return the value of the field: from the source, else its default
     */
    public static String fieldValue(Values values, ConfigurationFields field, List<String> defaulted) {
        String value = values.field(field);
        if (value == null) {
            value = field.get_default_value() != null ? field.get_default_value() : "";
            if (defaulted != null) {
                defaulted.add(field.getLabel());
            }
        }
        return value;
    }

    /**
     * @param values a source
     * @param table a table group
     * @param columns metadata of its columns
     * @param defaulted where labels of what takes defaults are added; may be null
     * @return the rows of the table: from the source (missing cells at their
     *         defaults), else the default rows, whose first column counts the rows
     */
    public static List<Map<String, String>> tableRows(Values values, Window.Group table,
            List<ConfigurationFields> columns, List<String> defaulted) {
        List<Map<String, String>> rows = values.rows(table);
        if (rows == null) {
            if (defaulted != null) {
                defaulted.add(table.getLabel());
            }
            rows = new ArrayList<Map<String, String>>();
            for (int i = 1; i <= table.getDefaultRows(); i++) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (ConfigurationFields column : columns) {
                    row.put(column.get_field_name(), column.get_field_name().equals(table.getFirstField())
                            ? Integer.toString(i) : fieldValue(DEFAULTS, column, null));
                }
                rows.add(row);
            }
        }
        List<Map<String, String>> complete = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows) {
            Map<String, String> full = new LinkedHashMap<String, String>();
            for (ConfigurationFields column : columns) {
                String value = row.get(column.get_field_name());
                if (value == null) {
                    value = fieldValue(DEFAULTS, column, null);
                    if (defaulted != null && !defaulted.contains(column.getLabel())) {
                        defaulted.add(column.getLabel());
                    }
                }
                full.put(column.get_field_name(), value);
            }
            complete.add(full);
        }
        return complete;
    }

    /**
     * @param group a group of a window
     * @return the metadata of its fields (those the metadata defines)
     */
    public static List<ConfigurationFields> getFields(Window.Group group) {
        List<ConfigurationFields> fields = new ArrayList<ConfigurationFields>();
        for (String name : group.getFieldNames()) {
            ConfigurationFields field = ConfigurationFields.getByKeys(name);
            if (field != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Writes a parameter file of every window of the loaded metadata.
     *
     * @param paramFile the file
     * @param values where the values come from; fields it has no value for take their defaults
     * @param defaulted where the labels of what took defaults are added; may be null
     * @throws EngineUtilitiesException when it cannot be written
     */
    public static void write(String paramFile, Values values, List<String> defaulted)
            throws EngineUtilitiesException {
        Document document = PnmDocumentBuilder.getDocumentBuilder().newDocument();
        Element root = document.createElement("ConfigWindowData");
        document.appendChild(root);
        Enumeration windows = Window.getInstances();
        while (windows.hasMoreElements()) {
            Window window = (Window) windows.nextElement();
            Element windowElement = add(root, "Window", "actualWindowName", window.getLabel(), "internalWindowName",
                    window.get_window_name());
            for (Window.Tab tab : window.getTabs()) {
                Element tabElement = add(windowElement, "Tabs", "actualTabName", tab.getLabel(), "internalTabName",
                        tab.getName());
                for (Window.Group group : tab.getGroups()) {
                    Element groupElement = add(tabElement, "Groups", "actualGroupName", group.getLabel(),
                            "internalGroupName", group.getName());
                    List<ConfigurationFields> fields = getFields(group);
                    if (group.isTable()) {
                        writeTable(groupElement, group, fields, tableRows(values, group, fields, defaulted));
                    } else {
                        for (ConfigurationFields field : fields) {
                            String value = fieldValue(values, field, defaulted);
                            add(groupElement, "Fields", "actualFieldName", field.getLabel(), "actualFieldValue",
                                    field.toActual(value), "internalFieldName", field.get_field_name(),
                                    "internalFieldValue", value);
                        }
                    }
                }
            }
        }
        try {
            File file = new File(paramFile);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new EngineUtilitiesException(true, "Unable to write the parameter file " + paramFile + ": " + e);
        }
    }

    /**
     * Reads the values of a parameter file.
     *
     * @param paramFile the file
     * @return its values
     * @throws EngineUtilitiesException when it cannot be read
     */
    public static Values read(String paramFile) throws EngineUtilitiesException {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
        Element root;
        try {
            root = PnmDocumentBuilder.getDocumentBuilder().parse(new File(paramFile)).getDocumentElement();
        } catch (Exception e) {
            throw new EngineUtilitiesException(true, "Unable to read the parameter file " + paramFile + ": " + e);
        }
        NodeList fieldElements = root.getElementsByTagName("Fields");
        for (int i = 0; i < fieldElements.getLength(); i++) {
            Element field = (Element) fieldElements.item(i);
            fields.put(field.getAttribute("internalFieldName"), field.getAttribute("internalFieldValue"));
        }
        NodeList tableElements = root.getElementsByTagName("TableType");
        for (int i = 0; i < tableElements.getLength(); i++) {
            Element table = (Element) tableElements.item(i);
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            NodeList rowElements = table.getElementsByTagName("TableRow");
            for (int j = 0; j < rowElements.getLength(); j++) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                NodeList cells = ((Element) rowElements.item(j)).getElementsByTagName("TableFields");
                for (int k = 0; k < cells.getLength(); k++) {
                    Element cell = (Element) cells.item(k);
                    row.put(cell.getAttribute("columnInternalName"), cell.getAttribute("tableCellInternalValue"));
                }
                rows.add(row);
            }
            tables.put(table.getAttribute("tableInternalName"), rows);
        }
        return new Values() {
            @Override
            public String field(ConfigurationFields field) {
                return fields.get(field.get_field_name());
            }

            @Override
            public List<Map<String, String>> rows(Window.Group table) {
                List<Map<String, String>> rows = tables.get(table.getName());
                return rows == null ? null : Collections.unmodifiableList(rows);
            }
        };
    }

    private static void writeTable(Element group, Window.Group table, List<ConfigurationFields> columns,
            List<Map<String, String>> rows) {
        Element tableElement = add(group, "TableType", "type", table.getTableType(), "actualTableName",
                table.getLabel(), "tableInternalName", table.getName());
        for (ConfigurationFields column : columns) {
            add(tableElement, "TableColumn", "actualFieldName", column.getLabel(), "columnInternalName",
                    column.get_field_name());
        }
        for (Map<String, String> row : rows) {
            Element rowElement = add(tableElement, "TableRow");
            for (ConfigurationFields column : columns) {
                String value = row.get(column.get_field_name());
                add(rowElement, "TableFields", "columnActualName", column.getLabel(), "columnInternalName",
                        column.get_field_name(), "tableCellActualValue", column.toActual(value),
                        "tableCellInternalValue", value);
            }
        }
    }

    private static Element add(Element parent, String name, String... attributes) {
        Element element = parent.getOwnerDocument().createElement(name);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            element.setAttribute(attributes[i], attributes[i + 1] == null ? "" : attributes[i + 1]);
        }
        parent.appendChild(element);
        return element;
    }
}
