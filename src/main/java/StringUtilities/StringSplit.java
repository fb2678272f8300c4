package StringUtilities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Splits a string on a literal separator.
 */
public final class StringSplit {

    private StringSplit() {
    }

    /**
     * Splits the text on every occurrence of the separator.
     *
     * @param trim       whether each part is trimmed of surrounding white space
     * @param omitEmpty  whether empty parts (after trimming) are left out
     */
    public static List<String> split(String text, String separator, boolean trim, boolean omitEmpty) {
        List<String> result = new ArrayList<String>();
        if (text == null) {
            return result;
        }
        for (String part : text.split(Pattern.quote(separator), -1)) {
            String value = trim ? part.trim() : part;
            if (!(omitEmpty && value.isEmpty())) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Same as {@link #split(String, String, boolean, boolean)}, without repeated parts, in order.
     */
    public static Set<String> setSplit(String text, String separator, boolean trim, boolean omitEmpty) {
        return new LinkedHashSet<String>(split(text, separator, trim, omitEmpty));
    }
}
