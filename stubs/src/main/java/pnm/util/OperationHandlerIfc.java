/*
 * Stand-in for the PNM engine (not the engine itself): what the engine calls
 * when a menu or toolbar operation is selected.
 */
package pnm.util;

/**
 * Handler of menu operations. The engine makes one instance of each handler
 * class named in the shell and calls it for each operation it handles.
 */
public interface OperationHandlerIfc {

    /**
     * Runs an operation.
     *
     * @param operation the operation string of the selected item
     * @param argument what the engine hands with it, null for menu selections
     */
    void operationSelected(String operation, Object argument);
}
