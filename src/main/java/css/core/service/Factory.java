/*
 * Declares a functional interface whose single operation is a no-argument close.
 */
package css.core.service;

public @FunctionalInterface interface Factory 
{
	public abstract void close();
}
