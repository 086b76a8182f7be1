package css.core.service;

/**
 * ComplexRule runs several rules as one: each in turn, through the same
 * session.
 */
public class ComplexRule implements RuleIfc {

    private final RuleIfc[] m_rules;

    /**
     * @param rules the rules, in the order they run
     */
    public ComplexRule(RuleIfc... rules) {
        m_rules = rules;
    }

    /**
     * Runs every rule.
     *
     * @param session the session the rules' messages are sent through
     * @return true when any of the rules updated its screen or met an error
     */
    @Override
    public boolean process(SessionIfc session) {
        boolean isUpdated = false;
        for (RuleIfc rule : m_rules) {
            isUpdated |= rule.process(session);
        }
        return isUpdated;
    }
}
