package css.core.screens.component.control;

/**
 * Extending {@link RegexFormattedTextField}, this type of field can pass its
 * text on to a {@link DependentField}. For this,
 * {@link #setText(String, boolean)} can be used. {@code setText(String)}
 * will simply set the text without updating the dependent field.
 */
public abstract class PairedRegexFormattedTextField<T extends DependentField>
		extends RegexFormattedTextField {

	private static final long serialVersionUID = -9016821036082302888L;

	private T dependentField = null;

	public PairedRegexFormattedTextField(String enterRegex) {
		this(enterRegex, null, null);
	}

	public PairedRegexFormattedTextField(String enterRegex, T dependentField) {
		this(enterRegex, null, dependentField);
	}

	public PairedRegexFormattedTextField(String enterRegex, String finalRegex, T dependentField) {
		super(enterRegex, finalRegex);
		setDependentField(dependentField);
	}

	@Override
	public void setText(String text) {
		setText(text, false);
	}

	public void setText(String text, boolean updateDependentField) {
		super.setText(text);
		if (updateDependentField && dependentField != null)
			dependentField.setDependentText(text);
	}

	public void setDependentField(T dependentField) {
		this.dependentField = dependentField;
	}

}
