/*
 * Root binding for an ObjectBundle document. With access NONE, only the two annotated setters take
 * part, and each setter receives a map built by TabToMapAdapter from an XPath-style location. One
 * setter fills the current map from WindowType and the other fills the old map from
 * VersionedObjectType/WindowType. Readers call getConfigurations, which prefers the current map
 * and falls back to the old one.
 */
package css.core.cplconverter.cpl.model.field;

import css.core.cplconverter.cpl.model.adapter.TabToMapAdapter;
import css.core.util.CssLogger;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ObjectBundle")
public class FieldsConfiguration {
	
	private final static CssLogger LOG = CssLogger.getCssLogger(FieldsConfiguration.class);

	/**
	 * Both maps are created once and only ever merged into, so their references never change.
	 */
	private Map<String, Configuration> configMap;
	private Map<String, Configuration> oldConfigMap;
	
	
	public FieldsConfiguration() {
		this.configMap = new HashMap<>();
		this.oldConfigMap = new HashMap<>();
	}
	
	/**
	 * This returns the internal map itself, not a copy. If both maps are empty, the empty old map
	 * is returned after a warning, so callers get an empty map, never null.
	 */
	public Map<String, Configuration> getConfigurations(){
		if(configMap.isEmpty()){
			LOG.info("Configuration map is empty - old configuration map is used.");
			if (oldConfigMap.isEmpty()){
				LOG.warn("Old configuration map is empty.");
			}
			return oldConfigMap;
		}
		return configMap;
	}
	
	private Map<String, Configuration> getConfigMap() {
		return configMap;
	}

	private Map<String, Configuration> getOldConfigMap() {
		return oldConfigMap;
	}

	
	@XmlPath("WindowType")
	@XmlJavaTypeAdapter(TabToMapAdapter.class)
	public void setConfigMap(Map<String, Configuration> map){
		// putAll merges instead of replacing. Repeated calls accumulate entries, and a later entry
		// with the same key overwrites an earlier one.
		this.configMap.putAll(map);
	}
	
	@XmlPath("VersionedObjectType/WindowType")
	@XmlJavaTypeAdapter(TabToMapAdapter.class)
	public void setOldConfigMap(Map<String, Configuration> map){
		// This uses the same merge rule as setConfigMap, applied to the fallback map.
		this.oldConfigMap.putAll(map);
	}
}
