package GuiUtilities.Icon;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image icon drawn at a given size, scaled smoothly from the original image.
 */
public class ScaledImageIcon extends ImageIcon {
    private static final long serialVersionUID = 1L;

    public ScaledImageIcon(ImageIcon original, int width, int height) {
        super(original.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH), original.getDescription());
    }
}
