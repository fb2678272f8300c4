package Viewer.Preferences;

import java.util.regex.Pattern;

/**
 * A set of preference paths (such as {@code /Feature/key}), given by a regular expression.
 */
public final class PreferencePattern {

    private final Pattern pattern;

    private PreferencePattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public static PreferencePattern fromRegex(String regex) {
        return new PreferencePattern(Pattern.compile(regex));
    }

    /** Whether the path, with or without its leading '/', is in the set. */
    public boolean matches(String path) {
        String absolute = path.startsWith("/") ? path : "/" + path;
        return pattern.matcher(absolute).matches();
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
