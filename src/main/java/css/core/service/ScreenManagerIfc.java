package css.core.service;

/**
 * ScreenManagerIfc closes the service screens of the loaded service.
 */
public interface ScreenManagerIfc {

    /** Closes the service screen that is open. */
    void closeScreenImplementation();

    /** Closes every service screen and stops their sessions. */
    void shutDownImplementation();
}
