package MelvaVo;

/**
 * Sizes, in pixels, of the icons the viewer draws itself.
 */
public final class IconDimensions {
    /** Width and height of an icon in a menu item. */
    public static final int MENU_ICON_SIZE = 16;

    private IconDimensions() {
    }
}
