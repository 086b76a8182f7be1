/*
 * Turns text into HTML-safe text by replacing markup characters, the space, the double quote, the
 * ampersand, and a fixed set of accented Latin letters and symbols with named HTML entities; other
 * characters are copied as they are. html2Txt is the public entry point and substitutes a
 * placeholder for null before handing the text to escapeHtml. Both methods trace their input and
 * result through the logger's enter and exit calls.
 */
package css.core.io;

import css.core.util.CssLogger;

/**
 * The HtmlUtils class provides some generic utility methods for dealing with Html strings.
 */
public class HtmlUtils {
    /**
     * Instance of a logger
     */
    private static final CssLogger LOG = CssLogger.getCssLogger(HtmlUtils.class);

    /**
     * Converts a Html string into a text string.
     * 
     * @param p_htmlString
     *            the html string to process
     * @return the text string
     */
    public static final String html2Txt(String p_htmlString) {
        // The input is not stripped of tags but escaped: "<b>x</b>" becomes
        // "&lt;b&gt;x&lt;/b&gt;".
        LOG.enter("html2Txt", new Object[] {p_htmlString});
        String txtString;
        if (p_htmlString != null) {
            txtString = escapeHtml(p_htmlString);
        } else {

            // A null input yields the escaped placeholder
            // "&lt;Value&nbsp;not&nbsp;determined&gt;", so the result is never null.
            txtString = escapeHtml("<Value not determined>");

        }
        LOG.exit("html2Txt", txtString);
        return txtString;
    }

    /**
     * Escapes the HTML entities in a string for display in a browser
     * and converts some entities.
     * 
     * @param p_input
     *            the string to convert
     * @return the escaped string
     */
    private static final String escapeHtml(String p_input) {

        LOG.enter("escapeHtml", new Object[] {p_input});

        // Built one char at a time; a null or empty input gives "".
        StringBuffer filtered = new StringBuffer();

        char ch = 0;
        // Null reaches this point only from other callers, since html2Txt already replaces it.
        if (p_input != null) {
            final int length = p_input.length();
            // Works per UTF-16 char, so each char is mapped on its own, and characters outside the
            // basic plane pass through as their two halves, unchanged.
            for (int i = 0; i < length; i++) {
                ch = p_input.charAt(i);
                switch (ch) {
                    // '<' and '>' are escaped so that the text cannot open or close tags.
                    case '<':
                        filtered.append("&lt;");
                        break;
                    case '>':
                        filtered.append("&gt;");
                        break;
                    // 32 is the ASCII space; mapping it to &nbsp; keeps runs of spaces from
                    // collapsing, so "a  b" becomes "a&nbsp;&nbsp;b".
                    case (char) 32:
                        filtered.append("&nbsp;");
                        break;
                    // 34 is the ASCII double quote.
                    case (char) 34:
                        filtered.append("&quot;");
                        break;
                    // 38 is '&'. Because each character is mapped only once, entities already in
                    // the input are escaped again, so "&lt;" becomes "&amp;lt;".
                    case (char) 38:
                        filtered.append("&amp;");
                        break;
                    // Only the letters listed below are mapped; others, such as 'Á' or 'í', are
                    // copied unchanged.
                    case (char) 'À':
                        filtered.append("&Agrave;");
                        break;
                    case (char) 'Â':
                        filtered.append("&Acirc;");
                        break;
                    case (char) 'Ä':
                        filtered.append("&Auml;");
                        break;
                    case (char) 'Å':
                        filtered.append("&Aring;");
                        break;
                    case (char) 'Æ':
                        filtered.append("&AElig;");
                        break;
                    case (char) 'Ç':
                        filtered.append("&Ccedil;");
                        break;
                    case (char) 'È':
                        filtered.append("&Egrave;");
                        break;
                    case (char) 'É':
                        filtered.append("&Eacute;");
                        break;
                    case (char) 'Ê':
                        filtered.append("&Ecirc;");
                        break;
                    case (char) 'Ë':
                        filtered.append("&Euml;");
                        break;
                    case (char) 'Ï':
                        filtered.append("&Iuml;");
                        break;
                    case (char) 'Ô':
                        filtered.append("&Ocirc;");
                        break;
                    case (char) 'Ö':
                        filtered.append("&Ouml;");
                        break;
                    case (char) 'Ø':
                        filtered.append("&Oslash;");
                        break;
                    case (char) 'Ù':
                        filtered.append("&Ugrave;");
                        break;
                    case (char) 'Û':
                        filtered.append("&Ucirc;");
                        break;
                    case (char) 'Ü':
                        filtered.append("&Uuml;");
                        break;
                    case (char) 'ß':
                        filtered.append("&szlig;");
                        break;
                    case (char) 'à':
                        filtered.append("&agrave;");
                        break;
                    case (char) 'â':
                        filtered.append("&acirc;");
                        break;
                    case (char) 'ä':
                        filtered.append("&auml;");
                        break;
                    case (char) 'å':
                        filtered.append("&aring;");
                        break;
                    case (char) 'æ':
                        filtered.append("&aelig;");
                        break;
                    case (char) 'ç':
                        filtered.append("&ccedil;");
                        break;
                    case (char) 'è':
                        filtered.append("&egrave;");
                        break;
                    case (char) 'é':
                        filtered.append("&eacute;");
                        break;
                    case (char) 'ê':
                        filtered.append("&ecirc;");
                        break;
                    case (char) 'ë':
                        filtered.append("&euml;");
                        break;
                    case (char) 'ï':
                        filtered.append("&iuml;");
                        break;
                    case (char) 'ô':
                        filtered.append("&ocirc;");
                        break;
                    case (char) 'ö':
                        filtered.append("&ouml;");
                        break;
                    case (char) 'ø':
                        filtered.append("&oslash;");
                        break;
                    case (char) 'ù':
                        filtered.append("&ugrave;");
                        break;
                    case (char) 'û':
                        filtered.append("&ucirc;");
                        break;
                    case (char) 'ü':
                        filtered.append("&uuml;");
                        break;
                    // Extended Chars
                    case (char) '®':
                        filtered.append("&reg;");
                        break;
                    case (char) '©':
                        filtered.append("&copy;");
                        break;
                    case (char) '€':
                        filtered.append("&euro;"); // the euro symbol
                        break;
                    default:
                        // Anything without a case, including the single quote, is appended as it
                        // is.
                        filtered.append(ch);
                }
            }
        }
        // The escaped result is logged in full on every call.
        LOG.exit("escapeHtml", filtered.toString());

        return (filtered.toString());
    }

}
