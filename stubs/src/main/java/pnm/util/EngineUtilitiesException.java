/*
 * Stand-in for the PNM engine (not the engine itself): the engine's checked
 * exception.
 */
package pnm.util;

import pnm.util.resourcebundle.LangProperty;

/**
 * Failure of an engine operation; its message is a translation key or a text.
 */
public class EngineUtilitiesException extends Exception {

    private static final long serialVersionUID = 1L;

    private final boolean m_shown;

    /**
     * @param message translation key or text
     */
    public EngineUtilitiesException(String message) {
        this(true, message);
    }

    /**
     * @param shown whether the message is for the user
     * @param message translation key or text
     */
    public EngineUtilitiesException(boolean shown, String message) {
        super(message);
        m_shown = shown;
    }

    /** @return whether the message is for the user */
    public boolean isShown() {
        return m_shown;
    }

    @Override
    public String toString() {
        return Translator.defaultTranslate(LangProperty.MESSAGE, getMessage());
    }
}
