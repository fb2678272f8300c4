package MelvaVo;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the viewer's icons by file name from the icon folder of the class path (the folder
 * {@code ProductInfo.ICON_DIRECTORY} names), as they are or scaled. A missing icon file gives an
 * empty icon, so a button or label still shows.
 */
public final class IconLoader {
    private static final String ICON_DIRECTORY = "/Viewer/Gui/Icons/";

    private IconLoader() {
    }

    /** The class-path resource path of the icon file. */
    public static String getResourcePath(String fileName) {
        return ICON_DIRECTORY + fileName;
    }

    public static ImageIcon loadIcon(String fileName) {
        URL url = IconLoader.class.getResource(getResourcePath(fileName));
        if (url == null) {
            System.err.println("Icon not found: " + getResourcePath(fileName));
            return new ImageIcon();
        }
        return new ImageIcon(url);
    }

    /** The icon scaled to the given width and height. */
    public static ImageIcon loadIcon(String fileName, int width, int height) {
        return loadScaledIcon(fileName, width, height);
    }

    public static ImageIcon load(String fileName) {
        return loadIcon(fileName);
    }

    public static ImageIcon load(String fileName, int width, int height) {
        return loadScaledIcon(fileName, width, height);
    }

    public static ImageIcon getIcon(String fileName) {
        return loadIcon(fileName);
    }

    public static ImageIcon loadScaledIcon(String fileName, int width, int height) {
        ImageIcon icon = loadIcon(fileName);
        if (icon.getImage() == null || icon.getIconWidth() <= 0) {
            return icon;
        }
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    /** The icon scaled by the factor in both directions. */
    public static ImageIcon loadScaledIcon(String fileName, float factor) {
        ImageIcon icon = loadIcon(fileName);
        if (icon.getImage() == null || icon.getIconWidth() <= 0) {
            return icon;
        }
        int width = Math.max(1, Math.round(icon.getIconWidth() * factor));
        int height = Math.max(1, Math.round(icon.getIconHeight() * factor));
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
}
