package Viewer.Layout;

import Viewer.Preferences.PreferencesRoot;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.prefs.BackingStoreException;

/**
 * What the sequence layouts of a window need from its session: the user's preferences, the
 * mammography node among them, and saving them once the user changed a setting.
 */
public class SessionUtilities {
    private final ViewerSession session;

    public SessionUtilities(ViewerSession session) {
        this.session = session;
    }

    public ViewerSession getSession() {
        return session;
    }

    public PreferencesRoot getPreferences() {
        return session.getUserPreferences();
    }

    /** The node the mammography preferences (such as the quarter magnification mode) live in. */
    public PreferenceNodeInterface getMammographyPreferences() {
        return getPreferences().getFeatureNode(MammographyLayoutSequenceFeature.featureName);
    }

    /** Writes the user's preferences to the local store and the roaming profile. */
    public void savePreferences() {
        PreferencesRoot preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        try {
            preferences.flushAll();
        } catch (BackingStoreException e) {
            ViewerLog.logWarning("Could not save the layout sequence preferences: " + e.getMessage());
        }
    }
}
