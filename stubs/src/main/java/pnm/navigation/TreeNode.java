/*
 * Stand-in for the PNM engine (not the engine itself): a node of the
 * navigation of a device's metadata, one per configuration window; its
 * object bundle is <pnm.objectbundlesdir>/<node_name><pnm.objectbundlesuffix>.
 * Read from the TreeNode elements (node_name, label) of the navigation file.
 */
package pnm.navigation;

import java.util.Enumeration;

import pnm.config.MetadataObject;

/**
 * A navigation node: a configuration window.
 */
public class TreeNode extends MetadataObject {

    /** @return every node, in navigation order */
    public static Enumeration getInstances() {
        return getInstances(TreeNode.class);
    }

    @Override
    public String getKey() {
        return get_node_name();
    }

    /** @return name of the node (of its window and object bundle) */
    public String get_node_name() {
        return get("node_name");
    }
}
