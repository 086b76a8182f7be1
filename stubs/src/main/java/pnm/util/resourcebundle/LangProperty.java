/*
 * Stand-in for the PNM engine (not the engine itself): the kinds of text the
 * Translator looks up.
 */
package pnm.util.resourcebundle;

/**
 * Kinds of translated text.
 */
public final class LangProperty {

    /** A message. */
    public static final int MESSAGE = 0;
    /** A title or a label. */
    public static final int TITLE = 2;
    /** The label of a configuration field. */
    public static final int FIELD = 3;
    /** A tooltip or a status-bar text. */
    public static final int TOOLTIP = 6;

    private LangProperty() {
    }
}
