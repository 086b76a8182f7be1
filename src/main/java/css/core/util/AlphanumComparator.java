package css.core.util;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * AlphanumComparator orders strings the way people read them: runs of digits
 * compare by their numeric value, so "1.9" comes before "1.10".
 */
public class AlphanumComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        int i = 0;
        int j = 0;
        while (i < first.length() && j < second.length()) {
            String chunk1 = chunk(first, i);
            String chunk2 = chunk(second, j);
            i += chunk1.length();
            j += chunk2.length();
            int result;
            if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
                result = new BigInteger(chunk1).compareTo(new BigInteger(chunk2));
            } else {
                result = chunk1.compareTo(chunk2);
            }
            if (result != 0) {
                return result;
            }
        }
        return (first.length() - i) - (second.length() - j);
    }

    /** The run of digits or of other characters starting at index start. */
    private static String chunk(String text, int start) {
        boolean digits = Character.isDigit(text.charAt(start));
        int end = start + 1;
        while (end < text.length() && Character.isDigit(text.charAt(end)) == digits) {
            end++;
        }
        return text.substring(start, end);
    }
}
