package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The presentation-state preferences of a user, kept in the presentation feature's preference
 * node: whether saved zoom and pan are restored, whether presentation states are saved
 * automatically, and whether automatic saving also covers the comparison studies shown.
 */
public final class PresentationStatePreferences {

    static final String RESTORE_ZOOM_KEY = "RestoreZoom";
    static final String AUTO_SAVE_KEY = "AutoSave";
    static final String AUTO_SAVE_COMPARISON_KEY = "AutoSaveComparison";

    static final boolean RESTORE_ZOOM_DEFAULT = true;
    static final boolean AUTO_SAVE_DEFAULT = false;
    static final boolean AUTO_SAVE_COMPARISON_DEFAULT = false;

    private PresentationStatePreferences() {
    }

    public static boolean getRestoreZoom(PreferenceNodeInterface node) {
        return node.getBoolean(RESTORE_ZOOM_KEY, RESTORE_ZOOM_DEFAULT);
    }

    public static void setRestoreZoom(PreferenceNodeInterface node, boolean value) {
        node.putBoolean(RESTORE_ZOOM_KEY, value);
    }

    public static boolean getAutoSave(PreferenceNodeInterface node) {
        return node.getBoolean(AUTO_SAVE_KEY, AUTO_SAVE_DEFAULT);
    }

    public static void setAutoSave(PreferenceNodeInterface node, boolean value) {
        node.putBoolean(AUTO_SAVE_KEY, value);
    }

    public static boolean getAutoSaveComparison(PreferenceNodeInterface node) {
        return node.getBoolean(AUTO_SAVE_COMPARISON_KEY, AUTO_SAVE_COMPARISON_DEFAULT);
    }

    public static void setAutoSaveComparison(PreferenceNodeInterface node, boolean value) {
        node.putBoolean(AUTO_SAVE_COMPARISON_KEY, value);
    }
}
