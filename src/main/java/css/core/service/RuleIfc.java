package css.core.service;

/**
 * RuleIfc is a rule of a screen: a step of work with the device that a
 * {@link SessionManager} runs when the screen opens or when the user acts on
 * one of its components.
 */
public interface RuleIfc {

    /**
     * Runs the rule through a session.
     *
     * @param session the session the rule's messages are sent through
     * @return true when the rule updated its screen or met an error
     */
    boolean process(SessionIfc session);
}
