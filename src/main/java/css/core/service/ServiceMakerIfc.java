package css.core.service;

/**
 * ServiceMakerIfc starts the service of a device: its screens and the
 * Service menu items that open them.
 */
public interface ServiceMakerIfc {

    /**
     * Starts the service.
     *
     * @return 0 on success, an error code otherwise
     */
    int initiateService();
}
