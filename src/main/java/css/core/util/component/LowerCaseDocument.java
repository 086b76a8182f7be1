package css.core.util.component;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * LowerCaseDocument is the document of a text field whose text is always in
 * lower case.
 */
public class LowerCaseDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text != null) {
            super.insertString(offset, text.toLowerCase(), attributes);
        }
    }
}
