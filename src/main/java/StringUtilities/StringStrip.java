package StringUtilities;

/**
 * Removes repeated characters from the ends of a string.
 */
public final class StringStrip {

    private StringStrip() {
    }

    /** Removes every trailing occurrence of the given character. */
    public static String trailing(String input, char character) {
        int end = input.length();
        while (end > 0 && input.charAt(end - 1) == character) {
            end--;
        }
        return input.substring(0, end);
    }
}
