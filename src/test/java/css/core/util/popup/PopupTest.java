/*
 * Checks that Popup.display turns an error code into the text it shows. A subclass captures the
 * text handed to showDialog instead of opening a dialog.
 */
package css.core.util.popup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PopupTest {

    /** Keeps the message instead of showing it. */
    private static class KeptPopup extends Popup {
        String m_shown;

        @Override
        public void showDialog(String message) {
            m_shown = message;
        }
    }

    @Test
    public void displayLooksTheMessageUpByItsCode() {
        // With the properties set, code -666 is looked up and shown as its message.
        Popup.setPopupProperties(PopupProperties.getInstance());
        KeptPopup popup = new KeptPopup();

        popup.display(-666);

        assertEquals("Another instance of CSS is already running.", popup.m_shown);
    }

    @Test
    public void aCodeWithoutMessageIsNamed() {
        KeptPopup popup = new KeptPopup();

        // -9999 has no message, so the text falls back to Error followed by the code.
        popup.display(-9999);

        assertEquals("Error -9999", popup.m_shown);
    }
}
