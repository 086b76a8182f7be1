package css.core.service;

/**
Any class which implements this interface 
ie implements ServicePrecloseable; must provide a body to the method
preclose.  A component registers (via ScreenManager)
using the declaration shown below:
<PRE>
ScreenManager.registerPrecloseOperation( this );
</PRE>
<P>
All implementers will have the public void preclose() method,
which is called before the registered screens are closed.
</P>
*/

public interface ServicePrecloseable
{
	/**
	 *  Called before the registered screens are closed, when the service
	 *  shuts down or is suspended.
	 */
	public void preclose();
}
