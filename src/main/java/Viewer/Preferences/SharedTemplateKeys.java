package Viewer.Preferences;

/**
 * The kinds of shared preference templates a user's preferences start from: those of the user's
 * groups and the global one.
 */
public enum SharedTemplateKeys {
    GROUP,
    GLOBAL
}
