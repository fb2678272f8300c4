package Viewer.Gui.Mainframe;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JTabbedPane;

/**
 * The main window of a session: the search window with its menus and the tabs the features add
 * (patient search, worklist, teaching files, ...). The selected tab is remembered between starts.
 */
public class SearchFrame extends ViewingFrame {

    private static final long serialVersionUID = 1L;
    private static final String PREFERENCES_NODE = "MelvaVo/Mainframe";
    private static final String SELECTED_TAB_KEY = "Selected Tab";

    private final JTabbedPane tabs = new JTabbedPane();
    private final Map<Object, List<MinimalMenuInterface>> menus = new HashMap<>();

    public SearchFrame(ViewerSession session) {
        super(session, ViewingFrameFactory.forSession(session), FrameType.SEARCH);
        for (FrameExtender extender : getFrameExtenderList()) {
            extender.extendTabbedPane(FrameExtender.TabbedPaneContext.SEARCH_FRAME, tabs);
        }
        // The search window shows its tabs in place of the viewing pane that ViewingFrame puts there.
        Component viewingPane = ((BorderLayout) getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
        if (viewingPane != null) {
            getContentPane().remove(viewingPane);
        }
        getContentPane().add(tabs, BorderLayout.CENTER);
        setTitle(buildWindowTitle());
        selectTab(Preferences.userRoot().node(PREFERENCES_NODE).get(SELECTED_TAB_KEY, ""));
    }

    /** Selects the tab of the given name (its component's name or its title); unknown names are ignored. */
    public void selectTab(String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component tab = tabs.getComponentAt(i);
            if (name.equals(tab.getName()) || name.equals(tabs.getTitleAt(i))) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    /** The name of the selected tab, or the empty string. */
    public String getSelectedTab() {
        int index = tabs.getSelectedIndex();
        if (index < 0) {
            return "";
        }
        Component tab = tabs.getComponentAt(index);
        return tab.getName() != null ? tab.getName() : tabs.getTitleAt(index);
    }

    /** Keeps a context menu a feature shows at the given place of the window. */
    public void extendMenu(Object location, MinimalMenuInterface menu) {
        synchronized (menus) {
            menus.computeIfAbsent(location, key -> new ArrayList<>()).add(menu);
        }
    }

    /** The context menus kept for the place. */
    public List<MinimalMenuInterface> getMenus(Object location) {
        synchronized (menus) {
            return new ArrayList<>(menus.getOrDefault(location, new ArrayList<>()));
        }
    }

    /** Remembers the selected tab for the next start. */
    public void savePreferences() {
        Preferences.userRoot().node(PREFERENCES_NODE).put(SELECTED_TAB_KEY, getSelectedTab());
        ViewerLog.info("Main window preferences saved (selected tab " + getSelectedTab() + ")");
    }
}
