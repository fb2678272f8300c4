package MelvaVo;

import java.awt.Cursor;

/**
 * The mouse cursors of the image tools, one for the tool alone and one for the linked tool: the
 * system's move, resize and crosshair cursors (linked tools show the hand, so the user sees that
 * other views follow).
 */
public final class SynchronizationCursors {
    public static final Cursor PAN = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    public static final Cursor LINKED_PAN = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    public static final Cursor ZOOM = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    public static final Cursor LINKED_ZOOM = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    public static final Cursor WINDOW_LEVEL = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    public static final Cursor LINKED_WINDOW_LEVEL = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    private SynchronizationCursors() {
    }
}
