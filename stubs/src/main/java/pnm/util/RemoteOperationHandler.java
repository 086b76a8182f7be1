/*
 * Stand-in for the PNM engine (not the engine itself): a handler of the
 * remote access login banner that takes part in the file and device
 * operations.
 */
package pnm.util;

/**
 * Operation handler whose settings are read, written, opened and saved with
 * the configuration.
 */
public interface RemoteOperationHandler extends OperationHandlerIfc {

    /** @return true when its unsaved changes may be dropped */
    boolean discardChanges();

    /** Takes its settings from the opened archive. */
    void open();

    /** @return true when its settings were read from the device */
    boolean read();

    /** @return true when its settings were saved */
    boolean save();

    /** @return true when its settings were written to the device */
    boolean write();

    /** @param readFromDevice whether its settings come from the device */
    void setReadFromDeviceFlag(boolean readFromDevice);
}
