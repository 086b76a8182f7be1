/*
 * Loads classes whose names start with css.metadata. or css.device. from its own jar URLs and
 * caches them, and sends every other name to Class.forName. Because of the cache, each such class
 * is defined once per loader, and later calls get back the same Class object.
 */
package css.core.cplconverter;

import css.core.util.CssLogger;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

public class MetadataClassLoader extends URLClassLoader {

	private static final CssLogger LOG = CssLogger.getCssLogger(MetadataClassLoader.class);
	
	private static final String PREFIX = "css.metadata.";
	private static final String PREFIX2 = "css.device.";
	
	private Map<String, Class<?>> loadedClasses= new HashMap<String, Class<?>>(16);
	
	public MetadataClassLoader(URL... jars) {
		super(jars, ClassLoader.getSystemClassLoader());
	}
	
	
	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		LOG.debug("loading class " + name);
		Class <?> clazz;
		// all classes of our jars have package css.metadata or css.device - all other classes should be loaded by delegation
		// to parent class loader
		
		if ((name.indexOf(PREFIX) == 0) || (name.indexOf(PREFIX2) == 0)){
			clazz = this.loadedClasses.get(name);
		} else{
			// Class.forName resolves through the loader that defined this class, not through the
			// jar URLs.
			clazz = Class.forName(name);
		}
		
		if (clazz== null) {
			clazz = findClass(name);
			if (clazz == null) throw new ClassNotFoundException("Could not find class "+name);
			this.loadedClasses.put(name, clazz);
		}
		
		return clazz;
	}
}
