package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.ColumnAsMapElement;
import css.core.cplconverter.cpl.model.adapter.RowAsMapElement;
import css.core.cplconverter.cpl.model.adapter.StringToTableTypeAdapter;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * A table of a group (element TableType of param.xml): its columns and its
 * rows, numbered from 1 in the order of the codeplug. The rows are its
 * children in the tree; each cell is linked to the column of its internal
 * name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TableType")
public class Table extends TreeItemImpl implements Configurable {

	private static final CssLogger LOG = CssLogger.getCssLogger(Table.class);

	/** Label of a table node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.table";

	@XmlAttribute
	@XmlJavaTypeAdapter(StringToTableTypeAdapter.class)
	private TableType type = TableType.NONE;

	@XmlAttribute
	private String actualTableName;

	@XmlAttribute(required = true)
	private String tableInternalName;

	@XmlPath(".")
	@XmlJavaTypeAdapter(ColumnAsMapElement.class)
	private Map<String, Column> columns = new LinkedHashMap<String, Column>();

	@XmlPath(".")
	@XmlJavaTypeAdapter(RowAsMapElement.class)
	private Map<String, Row> rows = new LinkedHashMap<String, Row>();

	@Override
	public String getInternalName() {
		return tableInternalName;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return rows;
	}

	@Override
	public String getName() {
		return Translator.defaultTranslate(LangProperty.FIELD, actualTableName);
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public String getLabel() {
		return Translator.defaultTranslate(LangProperty.FIELD, LABEL);
	}

	/**
	 * Passes the field definitions to the cells of this table.
	 *
	 * @param config
	 *            the definitions of the window
	 */
	@Override
	public void injectConfigurations(FieldsConfiguration config) {
		LOG.enter("injectConfigurations", tableInternalName);
		for (Row row : rows.values()) {
			row.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	/**
	 * Called by JAXB once the table is read: gives each row its number and
	 * links each cell to its column.
	 *
	 * @param unmarshaller
	 *            the unmarshaller
	 * @param parent
	 *            the group of the table
	 */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		for (Map.Entry<String, Row> entry : rows.entrySet()) {
			Row row = entry.getValue();
			row.setIndex(entry.getKey());
			for (Cell cell : row.getCells()) {
				Column column = columns.get(cell.getInternalName());
				if (column == null) {
					LOG.error("Table " + tableInternalName + " has no column " + cell.getInternalName());
				}
				cell.setColumn(column);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tableInternalName == null) ? 0 : tableInternalName.hashCode());
		result = prime * result + ((rows == null) ? 0 : rows.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Table other = (Table) obj;
		if (tableInternalName == null) {
			if (other.tableInternalName != null)
				return false;
		} else if (!tableInternalName.equals(other.tableInternalName))
			return false;
		if (rows == null) {
			if (other.rows != null)
				return false;
		} else if (!rows.equals(other.rows))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "table-" + getInternalName();
	}
}
