package Viewer.Imaging.MeasurementTools;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localized texts of the measurement tools.
 */
public final class Messages {
    private static final String BUNDLE_NAME = "Viewer.Imaging.MeasurementTools.messages";

    private Messages() {
    }

    /** The text for the key; the key itself, in ! marks, when missing. */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
