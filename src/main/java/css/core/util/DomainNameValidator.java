package css.core.util;

/**
 * DomainNameValidator checks a domain name against the rules of RFC 1035:
 * labels of letters, digits and hyphens, each starting with a letter or a
 * digit and not ending with a hyphen, at most 63 characters a label and 255
 * in all.
 */
public final class DomainNameValidator {

    /** The name is valid. */
    public static final int VALID = 0;
    /** The name is empty or null. */
    public static final int EMPTY = -1;
    /** The name is longer than 255 characters. */
    public static final int TOO_LONG = -2;
    /** A label is empty or longer than 63 characters. */
    public static final int BAD_LABEL_LENGTH = -3;
    /** A label holds a character other than a letter, a digit or a hyphen, or starts or ends with a hyphen. */
    public static final int BAD_CHARACTER = -4;

    private static final int MAX_NAME_LENGTH = 255;
    private static final int MAX_LABEL_LENGTH = 63;

    private DomainNameValidator() {
    }

    /**
     * Checks a domain name.
     *
     * @param name the name, a trailing dot allowed
     * @return {@link #VALID} or the code of the first rule broken
     */
    public static int validate(String name) {
        if (name == null || name.isEmpty()) {
            return EMPTY;
        }
        String fqdn = name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
        if (fqdn.length() > MAX_NAME_LENGTH) {
            return TOO_LONG;
        }
        for (String label : fqdn.split("\\.", -1)) {
            if (label.isEmpty() || label.length() > MAX_LABEL_LENGTH) {
                return BAD_LABEL_LENGTH;
            }
            if (!label.matches("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?")) {
                return BAD_CHARACTER;
            }
        }
        return VALID;
    }
}
