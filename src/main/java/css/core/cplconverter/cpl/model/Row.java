package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.CellAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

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
	private Map<String, Cell> cells = new LinkedHashMap<String, Cell>();

	@XmlTransient
	private String index;

	/**
	 * Sets the number of the row in its table.
	 *
	 * @param index
	 *            the number, from "1"
	 */
	void setIndex(String index) {
		this.index = index;
	}

	/**
	 * @return the cells of the row
	 */
	Collection<Cell> getCells() {
		return cells.values();
	}

	@Override
	public String getInternalName() {
		return index;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return cells;
	}

	@Override
	public String getName() {
		return index;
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
		LOG.enter("injectConfigurations", index);
		for (Cell cell : cells.values()) {
			cell.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cells == null) ? 0 : cells.hashCode());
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
		Row other = (Row) obj;
		if (cells == null) {
			if (other.cells != null)
				return false;
		} else if (!cells.equals(other.cells))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "row-" + getInternalName();
	}
}
