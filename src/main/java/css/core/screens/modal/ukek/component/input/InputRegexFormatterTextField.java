/*
 * Regex-limited text field whose consistency check also requires values to match a second,
 * stricter pattern.
 */
package css.core.screens.modal.ukek.component.input;

import css.core.screens.component.control.RegexFormattedTextField;

import java.util.regex.Pattern;

public class InputRegexFormatterTextField extends RegexFormattedTextField {

    private Pattern typedMarkPattern;

    private static final long serialVersionUID = 8325835280762702501L;

    public InputRegexFormatterTextField(String regexRangeOfCharacters, String regexValue) {
        super(regexRangeOfCharacters, regexRangeOfCharacters);
        this.typedMarkPattern = Pattern.compile(regexValue);
    }

    @Override
    public String checkValueConsistency(String value, String remembered) {

        // Null, empty, or a full match of the second pattern keeps the new value; otherwise the
        // remembered argument is returned. For example, under "\\d{0,5}", "NO" yields the
        // remembered value.
        return value == null || value.equals("") || typedMarkPattern.matcher(value).matches()
            ? value
            : remembered;
    }
}
