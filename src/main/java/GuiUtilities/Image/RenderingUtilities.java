package GuiUtilities.Image;

import java.awt.image.BufferedImage;

/**
 * Image helpers for the user interface.
 */
public final class RenderingUtilities {

    private RenderingUtilities() {
    }

    /**
     * @return a fully transparent image of the given size
     */
    public static BufferedImage createTransparentImage(int width, int height) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }
}
