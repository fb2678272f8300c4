package StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a command line into words on white space, keeping quoted parts together. The quote
 * characters themselves are removed; an empty quoted part gives an empty word.
 */
public class SplitQuoted {

    private final char quote;

    public SplitQuoted(char quote) {
        this.quote = quote;
    }

    public List<String> split(String text) {
        List<String> words = new ArrayList<String>();
        if (text == null) {
            return words;
        }
        StringBuilder word = new StringBuilder();
        boolean inQuotes = false;
        boolean hasWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == quote) {
                inQuotes = !inQuotes;
                hasWord = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (hasWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    hasWord = false;
                }
            } else {
                word.append(c);
                hasWord = true;
            }
        }
        if (hasWord) {
            words.add(word.toString());
        }
        return words;
    }
}
