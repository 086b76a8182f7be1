/*
 * Stand-in for the Java version check library of CSS: compares Java
 * version strings of the old ("1.8.0_162") and the new ("17.0.21") form.
 */
package com.motorolasolutions.css.verifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that the running Java is not older than a minimum version.
 */
public final class JavaVersionVerifier {

    private JavaVersionVerifier() {
    }

    /**
     * @param minimum oldest version allowed, e.g. "1.8.0_162"
     * @param actual version of the running Java, e.g. "17.0.21"
     * @return whether actual is the same as or newer than minimum
     */
    public static boolean isJavaVersionAllowed(String minimum, String actual) {
        if (minimum == null || actual == null) {
            return false;
        }
        List<Integer> min = parse(minimum);
        List<Integer> act = parse(actual);
        for (int i = 0; i < Math.max(min.size(), act.size()); i++) {
            int a = i < act.size() ? act.get(i) : 0;
            int m = i < min.size() ? min.get(i) : 0;
            if (a != m) {
                return a > m;
            }
        }
        return true;
    }

    /**
     * Splits a version into its numbers, the "1." prefix of the old form left
     * out: "1.8.0_162" gives 8, 0, 162 and "17.0.21" gives 17, 0, 21.
     */
    private static List<Integer> parse(String version) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (String part : version.split("[._+-]")) {
            if (!part.matches("\\d+")) {
                break;
            }
            numbers.add(Integer.valueOf(part));
        }
        if (numbers.size() > 1 && numbers.get(0) == 1) {
            numbers.remove(0);
        }
        return numbers;
    }
}
