package css.core.appservices.metadataservices.eventsources;

import css.core.appservices.metadataservices.MetadataEventSource;

/**
 * WriteDoneListener is told when a configuration was written to the device.
 */
public interface WriteDoneListener extends MetadataEventSource {

    /** Called once a write to the device is done. */
    void writeDone();
}
