package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Reads the presentation-state preferences ({@link PresentationStatePreferences}) as the presentation
 * session state asks for them: whether zoom and pan of saved states may be applied, whether
 * states are saved automatically, and whether that covers the comparison studies too.
 */
public final class PresentationPreferences {

    private PresentationPreferences() {
    }

    /** Whether the zoom and pan of presentation states are applied (restored). */
    public static boolean isAutoSaveAllowed(PreferenceNodeInterface node) {
        return PresentationStatePreferences.getRestoreZoom(node);
    }

    public static void setAutoSaveAllowed(PreferenceNodeInterface node, boolean allowed) {
        PresentationStatePreferences.setRestoreZoom(node, allowed);
    }

    public static boolean isAutoSaveEnabled(PreferenceNodeInterface node) {
        return PresentationStatePreferences.getAutoSave(node);
    }

    /** Whether automatic saving also covers the comparison studies shown in the frame. */
    public static boolean isAutoSaveEnabledForUser(PreferenceNodeInterface node) {
        return PresentationStatePreferences.getAutoSaveComparison(node);
    }
}
