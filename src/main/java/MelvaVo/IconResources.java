/*
 * The icons and labels are fixed when the class is first used. Every icon is loaded at 16x16, and
 * a missing file gives an empty icon rather than null. Each label is looked up once in the message
 * bundle.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

import javax.swing.ImageIcon;

/**
 * Icons and labels shared by the search panes' menus (view or add series and studies, view a
 * teaching case) and the action category of "open patient" actions.
 */
public final class IconResources {
    public static final ImageIcon PRIMARY_ITEM_ICON = IconLoader.loadIcon("view.png", 16, 16);
    public static final ImageIcon SECONDARY_ITEM_ICON = IconLoader.loadIcon("null-16.png", 16, 16);
    /**
     * This is the same ImageIcon object as PRIMARY_ITEM_ICON, not a second copy.
     */
    public static final ImageIcon viewIcon = PRIMARY_ITEM_ICON;
    public static final ImageIcon CASE_OF_SERIES = IconLoader.loadIcon("teaching-case.png", 16, 16);
    /**
     * The category name comes from the message bundle, its order value is 40, and its icon is
     * loaded at the same 16x16 size.
     */
    public static final ActionCategory OPEN_PATIENT_CATEGORY =
            new ActionCategory(MessageBundle.getString("IconResources.OpenPatient.Category.Name"), 40,
                    IconLoader.loadIcon("open-patient.png", 16, 16));

    /**
     * Each label is read from the bundle once, when the class loads; later lookups reuse that
     * string.
     */
    public static final String SERIES_MENU_LABEL = MessageBundle.getString("IconResources.Series.Menu.Label");
    public static final String STUDIES_MENU_LABEL = MessageBundle.getString("IconResources.Studies.Menu.Label");
    public static final String VIEW_SERIES_LABEL = MessageBundle.getString("IconResources.ViewSeries.MenuItem.Label");
    public static final String VIEW_SERIES_IN_NEW_WINDOW_LABEL =
            MessageBundle.getString("IconResources.ViewSeriesInNewWindow.MenuItem.Label");
    public static final String ADD_SERIES_LABEL = MessageBundle.getString("IconResources.AddSeries.MenuItem.Label");
    public static final String VIEW_STUDIES_LABEL = MessageBundle.getString("IconResources.ViewStudies.MenuItem.Label");
    public static final String VIEW_STUDIES_IN_NEW_WINDOW_LABEL =
            MessageBundle.getString("IconResources.ViewStudiesInNewWindow.MenuItem.Label");
    public static final String VIEW_STUDIES_WITH_DICTATION_LABEL =
            MessageBundle.getString("IconResources.ViewStudiesWithDictation.MenuItem.Label");
    public static final String ADD_STUDIES_LABEL = MessageBundle.getString("IconResources.AddStudies.MenuItem.Label");

    private IconResources() {
    }
}
