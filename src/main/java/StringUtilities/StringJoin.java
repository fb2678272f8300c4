/*
 * Builds one string from an array, list or collection by writing each element with the separator
 * between neighbouring elements. The array and list forms both go through collectionJoin.
 */
package StringUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Joins values into one string with a separator (null values are written as "null").
 */
public final class StringJoin {

    private StringJoin() {
    }

    public static String arrayJoin(Object[] values, String separator) {
        // A null array returns "" before Arrays.asList is called, since that call would throw on
        // null.
        return values == null ? "" : collectionJoin(Arrays.asList(values), separator);
    }

    public static String listJoin(List<?> values, String separator) {
        return collectionJoin(values, separator);
    }

    public static String collectionJoin(Collection<?> values, String separator) {
        if (values == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // The flag puts the separator only between elements. For example, [a, b, c] with "," gives
        // "a,b,c", and an empty collection gives "".
        boolean first = true;
        for (Object value : values) {
            if (!first) {
                result.append(separator);
            }
            result.append(value);
            first = false;
        }
        return result.toString();
    }
}
