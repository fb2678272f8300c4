package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The per-session state of a third-party web application.
 */
public class WebSessionState extends ThirdPartySessionState {

    public WebSessionState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    public WebSessionState(ViewerSession session, String name) {
        super(session, name);
    }

    /** Reads the user's settings of the application. */
    protected void initPreferences() {
        refreshPreferences();
    }

    /** Returns the node of the user's settings of the application. */
    protected PreferenceNodeManager getUserNode() {
        return getPreferenceNode();
    }
}
