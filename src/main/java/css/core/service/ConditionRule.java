package css.core.service;

import css.core.util.CssLogger;

/**
 * A conditional rule is set of rules.  Processing proceeds as follows:<br>
   <ul>
     <li> The condition method returns "true" if any of the rules in the set of rules return "true".  The rule
 	which returns "true" is stored for later use.
     <li> If the condition method does not return "true", then the condition method returns "false".
     <li> The getMessage and update methods use the stored rule.
   </ul>
 */

public class ConditionRule extends Rule
{ 

	private static final CssLogger LOG = CssLogger.getCssLogger(ConditionRule.class);
	private Rule ruleArray[] = null;	
	private Rule firstPositiveRule = null;	
	
	public ConditionRule (Rule... rule) 
	{
		ruleArray = rule;
	}	

	public boolean condition (SessionIfc session) 
	{
		firstPositiveRule = null;			
		for (Rule rule : ruleArray) {
			if (rule.condition(session)) {
				firstPositiveRule = rule;				
				return true;
			}
		}
		return false;
	}

	public MessageIfc getMessage (SessionIfc session)
	{  
		if (null != firstPositiveRule)
			return firstPositiveRule.getMessage(session);
		else
			return null;
	}
	
	public boolean update (SessionIfc session, int whichParamesis, MessageIfc msg)
	{
		return firstPositiveRule.update(session, whichParamesis, msg);
	}
}
