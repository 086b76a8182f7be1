package css.core.appservices.metadataservices;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * MetadataServicesProvider is where the objects of the loaded metadata
 * register for CSS events. It is emptied when other metadata is loaded.
 */
public final class MetadataServicesProvider {

    private static MetadataServicesProvider c_instance = new MetadataServicesProvider();

    private final Set<MetadataEventSource> m_sources = Collections.synchronizedSet(
            new LinkedHashSet<MetadataEventSource>());

    private MetadataServicesProvider() {
    }

    /** @return the provider of the loaded metadata */
    public static synchronized MetadataServicesProvider getInstance() {
        return c_instance;
    }

    /** Forgets every registered object, when other metadata is loaded. */
    public static synchronized void reset() {
        c_instance = new MetadataServicesProvider();
    }

    /**
     * Registers an object of the loaded metadata.
     *
     * @param source the object
     */
    public void register(MetadataEventSource source) {
        m_sources.add(source);
    }

    /**
     * @param type an event source type
     * @return the registered objects of that type, null when there is none;
     *         iterate while holding the lock of the set
     */
    public Set<MetadataEventSource> getEventSourcesFor(Class<?> type) {
        Set<MetadataEventSource> result = Collections.synchronizedSet(new HashSet<MetadataEventSource>());
        synchronized (m_sources) {
            for (MetadataEventSource source : m_sources) {
                if (type.isInstance(source)) {
                    result.add(source);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }
}
