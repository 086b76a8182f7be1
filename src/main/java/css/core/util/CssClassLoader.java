package css.core.util;

import css.core.cplconverter.MetadataClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * CssClassLoader loads the classes of the loaded metadata (from the folder
 * the metadata is unzipped into) and of the device's service (from its
 * service jar); the other classes come from CSS.
 */
public class CssClassLoader extends MetadataClassLoader {

    private static final CssLogger LOG = CssLogger.getCssLogger(CssClassLoader.class);

    private static String c_metadataRootPath = null;
    private static String c_serviceRootPath = null;

    /** A loader over the metadata folder and the service jar set last. */
    public CssClassLoader() {
        super(getUrls());
    }

    /** @param path folder the metadata is unzipped into */
    public static void setMetadataRootPath(String path) {
        c_metadataRootPath = path;
    }

    /** @param serviceJar path of the service jar of the device */
    public static void setServiceRootPath(String serviceJar) {
        c_serviceRootPath = serviceJar;
    }

    private static URL[] getUrls() {
        List<URL> urls = new ArrayList<URL>();
        for (String path : new String[] { c_metadataRootPath, c_serviceRootPath }) {
            if (path != null) {
                try {
                    urls.add(new File(path).toURI().toURL());
                } catch (MalformedURLException e) {
                    LOG.error("getUrls - bad path " + path, e);
                }
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }
}
