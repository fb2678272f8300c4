package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The per-session state of a third-party launch, with the user's own settings of the launch kept
 * in the feature's node of the user preferences: {@link #loadPreferences} reads them when the
 * state is created or refreshed, {@link #storePreferences} writes them when they are saved.
 */
public class ThirdPartySessionState extends ThirdPartyFeatureState {

    public ThirdPartySessionState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    public ThirdPartySessionState(ViewerSession session, String name) {
        this(session, name, name);
    }

    /** Reads the user's settings of this launch. */
    protected void ensurePreferencesLoaded() {
        refreshPreferences();
    }

    /** Reads the user's settings of this launch again. */
    public void refreshPreferences() {
        if (getSession() != null && getSession().getUserPreferences() != null) {
            loadPreferences(getPreferenceNode());
        }
    }

    @Override
    public void saveUserPreferences() {
        if (getSession() != null && getSession().getUserPreferences() != null) {
            storePreferences(getPreferenceNode());
        }
    }

    /** Reads the user's settings from the node. */
    protected void loadPreferences(PreferenceNodeManager node) {
        loadFromPreferences(node);
    }

    /** Writes the user's settings to the node. */
    protected void storePreferences(PreferenceNodeManager node) {
        saveToPreferences(node);
    }

    /** Reads the settings this class keeps; a subclass reads its own after calling this one. */
    protected void loadFromPreferences(PreferenceNodeManager node) {
        // This class keeps no user setting of its own.
    }

    /** Writes the settings this class keeps; a subclass writes its own after calling this one. */
    protected void saveToPreferences(PreferenceNodeManager node) {
        // This class keeps no user setting of its own.
    }

    /** Returns whether the launch is set up for this session. */
    public boolean isEnabled() {
        return isAvailable();
    }
}
