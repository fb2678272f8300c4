package Viewer.Feature;

import GuiUtilities.Util.MenuType;

/**
 * The menus of a viewing window that frame extenders may add items to, passed to
 * {@link FrameExtender#extendMenu}.
 */
public final class FrameMenuTypes {

    /** The menus of the viewing window. */
    private enum ViewerMenu implements MenuType {
        MENU, MAIN_MENU, PACS_MENU, RIS_MENU, REPORT_MENU, EXPORT_MENU, UTILITY_MENU,
        PRESENTATION_MENU, ZOOM_MENU, PAN_MENU
    }

    /** The window's general menu. */
    public static final MenuType MENU = ViewerMenu.MENU;
    /** The main (application) menu. */
    public static final MenuType MAIN_MENU = ViewerMenu.MAIN_MENU;
    /** The PACS menu. */
    public static final MenuType PACS_MENU = ViewerMenu.PACS_MENU;
    /** The RIS and third-party application menu. */
    public static final MenuType RIS_MENU = ViewerMenu.RIS_MENU;
    /** The report menu. */
    public static final MenuType REPORT_MENU = ViewerMenu.REPORT_MENU;
    /** The export menu. */
    public static final MenuType EXPORT_MENU = ViewerMenu.EXPORT_MENU;
    /** The utility menu. */
    public static final MenuType UTILITY_MENU = ViewerMenu.UTILITY_MENU;
    /** The presentation states menu. */
    public static final MenuType PRESENTATION_MENU = ViewerMenu.PRESENTATION_MENU;
    /** The zoom button's drop-down menu. */
    public static final MenuType ZOOM_MENU = ViewerMenu.ZOOM_MENU;
    /** The pan button's drop-down menu. */
    public static final MenuType PAN_MENU = ViewerMenu.PAN_MENU;

    private FrameMenuTypes() {
    }
}
