/*
 * Stand-in for the PNM engine (not the engine itself): an operation of the
 * shell, the class of its handler and its operation class (a number the
 * application may set; the engine keeps it).
 */
package pnm.navigation;

import pnm.config.MetadataObject;

/**
 * An operation and its handler.
 */
public class OperationCommand extends MetadataObject {

    /**
     * Makes and keeps an operation.
     *
     * @param operationName the operation string
     * @param handlerClass class name of its handler
     */
    public OperationCommand(String operationName, String handlerClass) {
        set("operation_name", operationName);
        set("handler_class", handlerClass);
        register(this);
    }

    /**
     * @param operationName an operation string
     * @return the operation, null when none
     */
    public static OperationCommand getByKeys(String operationName) {
        return getByKey(OperationCommand.class, operationName);
    }

    @Override
    public String getKey() {
        return get("operation_name");
    }

    /** @param operationClass the operation class */
    public void set_operation_class(int operationClass) {
        set("operation_class", Integer.toString(operationClass));
    }
}
