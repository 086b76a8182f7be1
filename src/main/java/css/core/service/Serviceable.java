package css.core.service;

/**
Any class which implements this interface (shown below) ie implements Serviceable;
Must provide a body to the method closeScreen.
<P>
The ScreenManager calls closeScreen on every registered screen
when the device service ends.
</P>
*/


public interface Serviceable
{
	/**
	 * Starts the screen; does nothing by default.
	 * 
	 */
	default public void startScreen(){

	}
	
	/**
	 * Signals that this Device Service will close. If the accompanying flag is 
	 * true, then NO dialogs are to be enabled regardless of any conditions.
	 * 
	 * @param aForce indicator that prevents the service from 
	 * requesting approval from the user on closure. 
	 */
	public void closeScreen(boolean aForce);
}
