package css.core.service;

public abstract class Rule implements RuleIfc

{

    /**
     * Default implementations, meant to be overridden
     */
    public boolean condition(SessionIfc session)
    {
        return true;
    }

    public MessageIfc getMessage(@SuppressWarnings("unused") SessionIfc session)
    {
        return new Message();
    }

    public boolean update(@SuppressWarnings("unused") SessionIfc session,
            @SuppressWarnings("unused") int messageKey, 
            @SuppressWarnings("unused") MessageIfc message)
    {
        return false;
    }

    /**
     * Processes the rule
     * 
     * @param session - SessionIfc
     */
    @Override
	final public boolean process(SessionIfc session)
    {
        // If the rule condition applies
        if (condition(session))
        {
            // Get the message for the instruments and sends it out
            MessageIfc msg = getMessage(session);
            session.sendCmd(msg);
            return isUpdated(session, msg);
        }

        return false;
    }

    /**
     * Checks that object is updated
     *
     * @param session - SessionIfc
     * @param msg - MessageIfc
     */
    private boolean isUpdated(SessionIfc session, MessageIfc msg)
    {
        int messageKey = msg.getError();
        
        // If there was no error
        if (msg.getDataObject().getError() >= 0)
        {
            msg.getDataObject().convertAllTypeToDefault();
            // Lets the rule update from the message
            return update(session, messageKey, msg);
        }

        // On error, report true
        return true;
    }
}
