package css.core.screens.component.control;

/**
 * A component implementing this interface is a field that depends on a
 * {@link PairedRegexFormattedTextField} to provide a value. When the pairing
 * field's text is set with dependent update enabled, the dependent field
 * receives that text through {@link #setDependentText(String)}.
 */
public interface DependentField {
	
	public void setDependentText(String validatedText);
	
}
