package MelvaVo;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The viewer's shared user-interface texts, looked up by key in the bundle
 * {@code MelvaVo/MessageBundle.properties} in the display language.
 */
public final class MessageBundle {
    private static final String BUNDLE_NAME = "MelvaVo.MessageBundle";

    private MessageBundle() {
    }

    /** The text of the key, or the key between '!' when the bundle lacks it. */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /** The text of the key; the same as {@link #getString(String)}. */
    public static String getMessage(String key) {
        return getString(key);
    }
}
