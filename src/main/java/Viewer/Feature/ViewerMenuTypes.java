package Viewer.Feature;

import GuiUtilities.Util.MenuType;

/**
 * Menu types of the viewing window named by integrations.
 */
public final class ViewerMenuTypes {

    /** The window's general menu, the same as {@link FeatureContext#MENU}. */
    public static final MenuType MENU = FeatureContext.MENU;

    private ViewerMenuTypes() {
    }
}
