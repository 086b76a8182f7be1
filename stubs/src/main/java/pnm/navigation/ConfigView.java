/*
 * Stand-in for the PNM engine (not the engine itself): a view of the engine,
 * such as the core view of the shell (named by the system property
 * pnm.viewname) and its version. Made from the root of the shell's
 * navigation file (attributes view and version).
 */
package pnm.navigation;

import pnm.config.MetadataObject;

/**
 * A named view and its version.
 */
public class ConfigView extends MetadataObject {

    /**
     * Makes and keeps a view.
     *
     * @param viewName its name
     * @param versionInfo its version
     */
    public ConfigView(String viewName, String versionInfo) {
        set("view_name", viewName);
        set("version_info", versionInfo);
        register(this);
    }

    /**
     * @param viewName name of a view
     * @return the view, null when none
     */
    public static ConfigView getByKeys(String viewName) {
        return getByKey(ConfigView.class, viewName);
    }

    @Override
    public String getKey() {
        return get("view_name");
    }

    /** @return version of the view */
    public String get_version_info() {
        return get("version_info");
    }
}
