package GuiUtilities.Util;

import java.awt.Rectangle;

/**
 * Placement figures for a window that spans a composite screen (all the monitors it may use).
 */
public class WindowStats {
    private final Rectangle compositeScreen;

    public WindowStats(Rectangle compositeScreen) {
        this.compositeScreen = compositeScreen;
    }

    /**
     * @return the bounds a maximized window takes over the whole composite screen, or null when
     *         there is no screen
     */
    public Rectangle getMaximizedBounds() {
        if (compositeScreen == null || compositeScreen.isEmpty()) {
            return null;
        }
        return new Rectangle(compositeScreen);
    }
}
