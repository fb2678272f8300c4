package Viewer.Preferences;

import java.util.Locale;

/**
 * The display languages the viewer offers, each with the locale it selects. DEFAULT keeps the
 * locale of the system.
 */
public enum LanguageType {
    DEFAULT(null, "Default"),
    ENGLISH(Locale.ENGLISH, "English"),
    FRENCH(Locale.FRENCH, "French");

    private final Locale locale;
    private final String label;

    LanguageType(Locale locale, String label) {
        this.locale = locale;
        this.label = label;
    }

    /** The locale this language selects; for DEFAULT, the system's locale. */
    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public String getLabel() {
        return label;
    }

    /** The language with the given name, ignoring case; DEFAULT when none has it. */
    public static LanguageType lookup(String name) {
        for (LanguageType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DEFAULT;
    }

    /**
     * The language whose label, in English or in its own language, is the given display name
     * (as {@link Locale#getDisplayLanguage()} gives it); DEFAULT when none matches.
     */
    public static LanguageType lookupWithLabel(String displayLanguage) {
        for (LanguageType type : values()) {
            if (type.label.equalsIgnoreCase(displayLanguage)
                    || (type.locale != null && type.locale.getDisplayLanguage(type.locale).equalsIgnoreCase(displayLanguage))) {
                return type;
            }
        }
        return DEFAULT;
    }
}
