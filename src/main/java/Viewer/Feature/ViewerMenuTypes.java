package Viewer.Feature;

import GuiUtilities.Util.MenuType;

/**
 * Menu types of the viewing window named by integrations.
 */
public final class ViewerMenuTypes {

    /** The window's general menu, the same as {@link FrameMenuTypes#MENU}. */
    public static final MenuType MENU = FrameMenuTypes.MENU;

    private ViewerMenuTypes() {
    }
}
