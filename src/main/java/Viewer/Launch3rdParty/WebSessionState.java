package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The per-session state of a third-party web application.
 */
public class WebSessionState extends ThirdPartySessionState {

    /**
     * @param preferencePath the feature's preference path ({@code /Launch3rdParty/<id>}), as its
     *                       caller passes it; the id, which prefixes the settings, is its last part
     */
    public WebSessionState(ViewerSession session, String preferencePath, String displayName) {
        super(session, preferencePath.substring(preferencePath.lastIndexOf('/') + 1), displayName);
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
