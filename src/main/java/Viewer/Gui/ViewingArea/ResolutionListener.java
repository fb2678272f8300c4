/*
 * Scales the descriptor's button icon to each new screen scale factor and puts it on the action as
 * its small icon.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Image;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Scales the icon of an overlay panel button when the screen scale changes.
 */
public class ResolutionListener implements Consumer<ScaleFactor> {

    private final ButtonDescriptor descriptor;
    private final Action action;

    public ResolutionListener(ExpandableComponent component, ButtonDescriptor descriptor, Action action) {
        this.descriptor = descriptor;
        this.action = action;
    }

    @Override
    public void accept(ScaleFactor scaleFactor) {
        // The icon is read from the descriptor on every call, so scaling always starts from the
        // original and repeated changes never compound: a 16 by 16 icon at factor 1.5 becomes 24
        // by 24.
        Icon icon = descriptor.getIcon();
        // At factor 1, or for an icon that is not an ImageIcon, the descriptor's icon goes on the
        // action unchanged.
        if (icon instanceof ImageIcon && scaleFactor.getFactor() != 1d) {
            int width = Math.round(scaleFactor.scale(icon.getIconWidth()));
            int height = Math.round(scaleFactor.scale(icon.getIconHeight()));
            icon = new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
        }
        action.putValue(Action.SMALL_ICON, icon);
    }
}
