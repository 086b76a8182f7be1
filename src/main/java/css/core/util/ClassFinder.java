package css.core.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ClassFinder finds classes by their simple name among the classes of a jar
 * whose packages lie under a package prefix (for instance the device
 * service makers "css.device.&lt;device&gt;.service.ServiceMaker" of a
 * service jar). The classes are not loaded.
 */
public class ClassFinder {

    private static final CssLogger LOG = CssLogger.getCssLogger(ClassFinder.class);

    private static final String CLASS_SUFFIX = ".class";

    private final JarFile m_jarFile;
    private final String m_packagePrefix;

    /**
     * @param jarFile the jar searched
     * @param packagePrefix the package the classes must lie under, e.g. "css.device"
     */
    public ClassFinder(JarFile jarFile, String packagePrefix) {
        m_jarFile = jarFile;
        m_packagePrefix = packagePrefix;
    }

    /**
     * Finds the classes of the jar with a simple name whose package lies a
     * number of levels under the package prefix: with the prefix "css.device"
     * and 2 levels, "css.device.convbr.service.ServiceMaker" is found for the
     * name "ServiceMaker". Nested classes are not found.
     *
     * @param simpleName simple name of the classes
     * @param levels number of package names between the prefix and the simple name
     * @return the fully qualified names of the classes found, in the order of the jar
     */
    public Iterator<String> findClass(String simpleName, int levels) {
        LOG.enter("findClass", simpleName, levels);
        List<String> found = new ArrayList<String>();
        String prefix = m_packagePrefix + ".";
        Enumeration<JarEntry> entries = m_jarFile.entries();
        while (entries.hasMoreElements()) {
            String entryName = entries.nextElement().getName();
            if (entryName.endsWith(CLASS_SUFFIX)) {
                String className = entryName.substring(0, entryName.length() - CLASS_SUFFIX.length()).replace('/', '.');
                if (className.startsWith(prefix) && className.endsWith("." + simpleName)) {
                    String packages = className.substring(prefix.length(), className.length() - simpleName.length() - 1);
                    int depth = packages.isEmpty() ? 0 : packages.split("\\.").length;
                    if (depth == levels) {
                        found.add(className);
                    }
                }
            }
        }
        LOG.exit("findClass", found);
        return found.iterator();
    }
}
