package StringUtilities;

/**
 * A C-style format string applied to values ({@code %06x}, {@code %s}, {@code %d}, ...).
 */
public class PrintfFormat {

    private final String format;

    public PrintfFormat(String format) {
        this.format = format;
    }

    public String sprintf(Object... values) {
        return String.format(format, values);
    }
}
