package css.core.util;

/**
 * CSSException is the checked exception of CSS operations. Its message is a
 * translation key (or a text) that the caller shows with PnmDialog when the
 * exception is to be shown to the user.
 */
public class CSSException extends Exception {

    private static final long serialVersionUID = 1L;

    private final boolean m_shown;

    /**
     * An exception to be shown.
     *
     * @param key translation key or text
     */
    public CSSException(String key) {
        this(true, true, key);
    }

    /**
     * @param shown whether the caller shows the message
     * @param key translation key or text
     */
    public CSSException(boolean shown, String key) {
        this(true, shown, key);
    }

    /**
     * @param logged whether the failure is an error worth a log entry (not
     *            kept: nothing asks for it)
     * @param shown whether the caller shows the message
     * @param key translation key or text
     */
    public CSSException(boolean logged, boolean shown, String key) {
        super(key);
        m_shown = shown;
    }

    /**
     * @return whether the message is to be shown to the user
     */
    public boolean isShown() {
        return m_shown;
    }
}
