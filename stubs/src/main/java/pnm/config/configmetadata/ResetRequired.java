/*
 * Stand-in for the PNM engine (not the engine itself): a field whose change
 * needs the device (site_reset="0") or the whole site (site_reset="1") to
 * reset. Read from the ResetRequired elements of the device's configuration
 * file.
 */
package pnm.config.configmetadata;

import java.util.Enumeration;

import pnm.config.MetadataObject;

/**
 * A field whose change needs a reset.
 */
public class ResetRequired extends MetadataObject {

    /** @return every such field */
    public static Enumeration getInstances() {
        return getInstances(ResetRequired.class);
    }

    @Override
    public String getKey() {
        return get_field_name();
    }

    /** @return name of the field */
    public String get_field_name() {
        return get("field_name");
    }

    /** @return whether a change resets the whole site */
    public boolean isSiteReset() {
        return getInt("site_reset", 0) == 1;
    }
}
