/*
 * Stand-in for the PNM engine (not the engine itself): an action item of the
 * main window (a menu or toolbar item of the shell) and the operation it
 * runs.
 */
package pnm.navigation;

import pnm.config.MetadataObject;

/**
 * An action item: its name and operation.
 */
public class ActionItem extends MetadataObject {

    /**
     * Makes and keeps an action item.
     *
     * @param name its name
     * @param operationName the operation string it runs
     */
    public ActionItem(String name, String operationName) {
        set("action_item_name", name);
        set("operation_name", operationName);
        register(this);
    }

    /**
     * @param name name of an action item
     * @return the item, null when none
     */
    public static ActionItem getByKeys(String name) {
        return getByKey(ActionItem.class, name);
    }

    @Override
    public String getKey() {
        return get("action_item_name");
    }

    /** @return the operation string it runs */
    public String get_operation_name() {
        return get("operation_name");
    }
}
