/*
 * Models one configuration window of a codeplug, read by JAXB from param.xml, with its tabs mapped
 * through EclipseLink MOXy directly under the window element. As a tree item its only children are
 * its tabs, held in document order, and injectConfigurations forwards the field definitions to
 * each tab in that order. Identity for equals and hashCode is the internal name plus the tab map;
 * the shown window name plays no part.
 */
package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.adapter.WindowTabAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;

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

	@XmlAttribute
	private String actualWindowName;

	@XmlAttribute(required = true)
	private String internalWindowName;

	/**
	 * The adapter turns each tab element into a map entry by key, and the LinkedHashMap keeps the
	 * order of the codeplug.
	 */
	@XmlPath(".")
	@XmlJavaTypeAdapter(WindowTabAsMapElement.class)
	private Map<String, WindowTab> tabs = new LinkedHashMap<String, WindowTab>();

	@Override
	public String getInternalName() {
		return internalWindowName;
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		// Unlike Group, the tab map is returned itself rather than copied.
		return tabs;
	}

	@Override
	public String getName() {
		// The stored shown name is a translation key passed through the field-label bundle.
		return Translator.defaultTranslate(LangProperty.FIELD, actualWindowName);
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
		LOG.enter("injectConfigurations", internalWindowName);
		for (WindowTab tab : tabs.values()) {
			tab.injectConfigurations(config);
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
		// actualWindowName is left out here and in equals alike, so hashCode stays consistent with
		// equals.
		result = prime * result + ((internalWindowName == null) ? 0 : internalWindowName.hashCode());
		result = prime * result + ((tabs == null) ? 0 : tabs.hashCode());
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
		InternalWindow other = (InternalWindow) obj;
		if (internalWindowName == null) {
			if (other.internalWindowName != null)
				return false;
		} else if (!internalWindowName.equals(other.internalWindowName))
			return false;
		if (tabs == null) {
			if (other.tabs != null)
				return false;
		} else if (!tabs.equals(other.tabs))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "window-" + getInternalName();
	}
}
