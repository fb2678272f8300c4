package StringUtilities;

/**
 * Tests on strings that accept null.
 */
public final class StringCheck {

    private StringCheck() {
    }

    /** True when the string is null or has no characters. */
    public static boolean isStringEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** True when the string is null or holds only white space. */
    public static boolean isStringBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** True when both strings are null or equal. */
    public static boolean stringsEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
