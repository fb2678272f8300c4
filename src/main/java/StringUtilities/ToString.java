package StringUtilities;

import java.util.Set;

/**
 * Text forms of collections for logs.
 */
public final class ToString {

    private ToString() {
    }

    /** Writes the set as {@code {a, b, c}}; null is written as "null". */
    public static String set(Set<?> values) {
        if (values == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder("{");
        boolean first = true;
        for (Object value : values) {
            if (!first) {
                result.append(", ");
            }
            result.append(value);
            first = false;
        }
        return result.append('}').toString();
    }
}
