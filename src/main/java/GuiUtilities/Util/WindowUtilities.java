package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Window;

/**
 * Window placement helpers.
 */
public final class WindowUtilities {

    private WindowUtilities() {
    }

    /**
     * Centres the window on its parent, or on the screen when there is no visible parent.
     */
    public static void centerWindowOnParent(Component parent, Window window) {
        GuiUtilities.centerWindowOnParent(parent, window);
    }
}
