package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The key-image preferences of a user: whether key images are created automatically, and whether
 * the dialog that offers it is shown.
 */
public final class KeyImagePreferences {

    static final String AUTO_CREATE_KEY = "KeyImages.AutoCreate";
    static final String AUTO_CREATE_DIALOG_KEY = "KeyImages.AutoCreateDialogShown";

    private KeyImagePreferences() {
    }

    public static boolean isAutoCreateEnabled(PreferenceNodeInterface node) {
        return node.getBoolean(AUTO_CREATE_KEY, false);
    }

    public static boolean isAutoCreateDialogShown(PreferenceNodeInterface node) {
        return node.getBoolean(AUTO_CREATE_DIALOG_KEY, true);
    }

    public static void setAutoCreateDialogShown(PreferenceNodeInterface node, boolean shown) {
        node.putBoolean(AUTO_CREATE_DIALOG_KEY, shown);
    }
}
