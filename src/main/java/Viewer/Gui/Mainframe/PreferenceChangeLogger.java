package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.BookmarkListener;

import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;

/**
 * Logs the changes of the launcher preferences (the saved server bookmarks) and of the viewer's
 * node of the user preferences, so that a setting changed while the viewer runs shows in the log.
 */
public class PreferenceChangeLogger implements BookmarkListener, java.util.prefs.PreferenceChangeListener {

    private static final String USER_NODE = "MelvaVo";

    /** Listens to the viewer's node of the user preferences. */
    public static void register() {
        Preferences.userRoot().node(USER_NODE).addPreferenceChangeListener(new PreferenceChangeLogger());
    }

    @Override
    public void bookmarksChanged(List<Bookmark> bookmarks) {
        ViewerLog.info("Launcher bookmarks changed: " + bookmarks);
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
        ViewerLog.info("Preference " + event.getNode().absolutePath() + "/" + event.getKey() + " set to [" + event.getNewValue() + "]");
    }
}
