package Viewer.Gui.Mainframe;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the main windows, from the bundle Viewer/Gui/Mainframe/MainframeMessages.properties.
 */
public final class MainframeMessages {

    private static final String BUNDLE_NAME = "Viewer.Gui.Mainframe.MainframeMessages";

    private MainframeMessages() {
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
