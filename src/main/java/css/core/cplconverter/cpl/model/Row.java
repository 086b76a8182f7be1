package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.CellAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * A row of a table (element TableRow of param.xml), holding one cell per
 * column. A row has no name of its own: its table numbers it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TableRow")
public class Row extends TreeItemImpl implements Configurable {

	private static final CssLogger LOG = CssLogger.getCssLogger(Row.class);

	/** Label of a row node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.row";

	@XmlPath(".")
	@XmlJavaTypeAdapter(CellAsMapElement.class)
	private Map<String, Cell> m_cells = new LinkedHashMap<String, Cell>();

	@XmlTransient
	private String m_index;

	/**
	 * Sets the number of the row in its table.
	 *
	 * @param index
	 *            the number, from "1"
	 */
	void setIndex(String index) {
		m_index = index;
	}

	/**
	 * @return the cells of the row
	 */
	Collection<Cell> getCells() {
		return m_cells.values();
	}

	@Override
	public String getInternalName() {
		return m_index;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return m_cells;
	}

	@Override
	public String getName() {
		return m_index;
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
	 * Passes the field definitions to the cells of this row.
	 *
	 * @param config
	 *            the definitions of the window
	 */
	@Override
	public void injectConfigurations(FieldsConfiguration config) {
		LOG.enter("injectConfigurations", m_index);
		for (Cell cell : m_cells.values()) {
			cell.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_cells);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(m_cells, ((Row) obj).m_cells);
	}

	@Override
	public String toString() {
		return "row-" + getInternalName();
	}
}
