package Viewer.Launch3rdParty;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the third-party launches, from the bundle Viewer/Launch3rdParty/LauncherMessages.properties.
 */
public final class LauncherMessages {

    private static final String BUNDLE_NAME = "Viewer.Launch3rdParty.LauncherMessages";

    private LauncherMessages() {
    }

    /** Returns the text of the key, or the key between '!' when the bundle lacks it. */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
