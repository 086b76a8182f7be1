package css.core.appservices.metadataservices;

/**
 * MetadataEventSource is an object of the loaded metadata that is told of
 * CSS events; its subtypes name the events it takes.
 */
public interface MetadataEventSource {
}
