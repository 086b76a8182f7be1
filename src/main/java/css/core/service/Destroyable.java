package css.core.service;

/**
 * Destroyable is a part that releases its resources (sessions, threads,
 * sockets) when it is destroyed.
 */
public interface Destroyable {

    /**
     * Releases the resources of this part.
     */
    void destroy();
}
