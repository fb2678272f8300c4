package GuiUtilities.Util;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Rectangle;

/**
 * Saves and restores the bounds and maximized state of a named window in a preference node. The
 * bounds are kept as "x,y,width,height" under "&lt;name&gt; Bounds", the state under
 * "&lt;name&gt; Maximized". Missing or unreadable bounds give a window centred on the screen.
 */
public final class FrameLocationUtils {
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    private FrameLocationUtils() {
    }

    public static void saveWindowBounds(String name, PreferenceNodeInterface preferences, Rectangle bounds) {
        preferences.put(name + " Bounds", bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
    }

    public static void saveWindowMaximized(String name, PreferenceNodeInterface preferences, boolean maximized) {
        preferences.put(name + " Maximized", Boolean.toString(maximized));
    }

    public static Rectangle getWindowBounds(String name, PreferenceNodeInterface preferences) {
        String value = preferences.get(name + " Bounds", null);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 4) {
                try {
                    return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
                } catch (NumberFormatException e) {
                    // falls through to the default bounds
                }
            }
        }
        Rectangle screen = GuiUtilities.getScreenConfiguration().getCompositeScreen();
        int width = Math.min(DEFAULT_WIDTH, screen.width > 0 ? screen.width : DEFAULT_WIDTH);
        int height = Math.min(DEFAULT_HEIGHT, screen.height > 0 ? screen.height : DEFAULT_HEIGHT);
        return new Rectangle(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2, width, height);
    }

    public static boolean isWindowMaximized(String name, PreferenceNodeInterface preferences) {
        return Boolean.parseBoolean(preferences.get(name + " Maximized", "false"));
    }
}
