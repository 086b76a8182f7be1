package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.WindowTabAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * A configuration window of a codeplug (element Window of param.xml). Its
 * internal name is also the name of its definition objects/&lt;name&gt;.xml in
 * the metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Window")
public class InternalWindow extends TreeItemImpl implements Configurable {

	private static final CssLogger LOG = CssLogger.getCssLogger(InternalWindow.class);

	/** Label of a window node. */
	private static final String LABEL = "css_027.cpl.diff.model.label.window";

	@XmlAttribute(name = "actualWindowName")
	private String m_actualName;

	@XmlAttribute(name = "internalWindowName", required = true)
	private String m_internalName;

	@XmlPath(".")
	@XmlJavaTypeAdapter(WindowTabAsMapElement.class)
	private Map<String, WindowTab> m_tabs = new LinkedHashMap<String, WindowTab>();

	@Override
	public String getInternalName() {
		return m_internalName;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		return m_tabs;
	}

	@Override
	public String getName() {
		return Translator.defaultTranslate(LangProperty.FIELD, m_actualName);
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
	 * Passes the field definitions of this window down to its fields and cells.
	 *
	 * @param config
	 *            the definitions read from the metadata
	 */
	@Override
	public void injectConfigurations(FieldsConfiguration config) {
		LOG.enter("injectConfigurations", m_internalName);
		for (WindowTab tab : m_tabs.values()) {
			tab.injectConfigurations(config);
		}
		LOG.exit("injectConfigurations");
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_internalName, m_tabs);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		InternalWindow other = (InternalWindow) obj;
		return Objects.equals(m_internalName, other.m_internalName) && Objects.equals(m_tabs, other.m_tabs);
	}

	@Override
	public String toString() {
		return "window-" + getInternalName();
	}
}
