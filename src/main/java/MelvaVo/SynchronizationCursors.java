package MelvaVo;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.GraphicsEnvironment;

import javax.swing.ImageIcon;

/**
 * The mouse cursors of the image tools, one for the tool alone and one for the linked tool, made
 * from the tools' cursor icons; without a display (or icon) the standard cursors stand in.
 */
public final class SynchronizationCursors {
    public static final Cursor PAN = create("pan-cursor.png", "Pan", Cursor.MOVE_CURSOR);
    public static final Cursor LINKED_PAN = create("pan-linked-cursor.png", "Linked pan", Cursor.MOVE_CURSOR);
    public static final Cursor ZOOM = create("zoom-cursor.png", "Zoom", Cursor.N_RESIZE_CURSOR);
    public static final Cursor LINKED_ZOOM = create("zoom-linked-cursor.png", "Linked zoom", Cursor.N_RESIZE_CURSOR);
    public static final Cursor WINDOW_LEVEL = create("window-level-cursor.png", "Window level", Cursor.CROSSHAIR_CURSOR);
    public static final Cursor LINKED_WINDOW_LEVEL =
            create("window-level-linked-cursor.png", "Linked window level", Cursor.CROSSHAIR_CURSOR);

    private SynchronizationCursors() {
    }

    private static Cursor create(String iconName, String name, int fallback) {
        if (GraphicsEnvironment.isHeadless()) {
            return Cursor.getPredefinedCursor(fallback);
        }
        ImageIcon icon = IconLoader.loadIcon(iconName);
        Image image = icon.getImage();
        if (image == null || icon.getIconWidth() <= 0) {
            return Cursor.getPredefinedCursor(fallback);
        }
        return Toolkit.getDefaultToolkit().createCustomCursor(image,
                new Point(icon.getIconWidth() / 2, icon.getIconHeight() / 2), name);
    }
}
