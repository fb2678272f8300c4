package GuiUtilities.Util;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A status line text with an optional icon.
 */
public class StatusMessage {
    private final String status;
    private final Icon icon;

    public StatusMessage(String status) {
        this(status, (Icon) null);
    }

    public StatusMessage(String status, Icon icon) {
        this.status = status;
        this.icon = icon;
    }

    /**
     * @param iconPath class path resource of the icon image
     * @param iconSize the size the icon is scaled to
     */
    public StatusMessage(String status, String iconPath, Dimension iconSize) {
        this(status, loadIcon(iconPath, iconSize));
    }

    private static Icon loadIcon(String iconPath, Dimension iconSize) {
        URL url = StatusMessage.class.getResource(iconPath);
        if (url == null) {
            return null;
        }
        Image image = new ImageIcon(url).getImage().getScaledInstance(iconSize.width, iconSize.height, Image.SCALE_SMOOTH);
        return new ImageIcon(image);
    }

    public String getStatus() {
        return status;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return status;
    }
}
