package css.core.cplconverter.cpl;

/**
 * Interface for listeners roughly monitoring the progress of the loading
 * process.<br/>
 * A loader will indicate that a step is finished. If the loader is done and can
 * be cancelled return <code>false</code>.
 * 
 */
public interface ProgressListener {
	
	/**
	 * Indicates the end of the next step depending on the expected number of steps. <br/>
	 * The listener will return <code>true</code> as long as the loading process
	 * should continue. If no further steps are needed the loader is indicated
	 * with <code>false</code> so that the loading process can be cancelled.
	 * 
	 * @return <code>true</code> to continue loading, <code>false</code>
	 * if this is the end.
	 */
	boolean nextStepReached();
}
