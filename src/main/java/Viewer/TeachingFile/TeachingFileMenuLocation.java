package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;

import Viewer.Feature.BaseFeature;

/**
 * The teaching files feature (searching and viewing teaching cases), and the places of its search
 * panes where other features add menu items.
 */
public class TeachingFileMenuLocation extends BaseFeature {

    private enum Location implements MenuType {
        MASTER, DETAIL
    }

    /** The context menu of the list of cases. */
    public static final MenuType MASTER = Location.MASTER;
    /** The context menu of the series of a case. */
    public static final MenuType DETAIL = Location.DETAIL;

    @Override
    public String getName() {
        return "Teaching Files Feature";
    }

    @Override
    public String getUIName() {
        return Messages.getString("TeachingFileFeature.UI.Name");
    }
}
