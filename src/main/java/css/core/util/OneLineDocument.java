package css.core.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * OneLineDocument is the document of a text field that keeps its text on one
 * line: line breaks that are typed or pasted are left out.
 */
public class OneLineDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text != null) {
            super.insertString(offset, text.replaceAll("[\r\n]", ""), attributes);
        }
    }
}
