package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The per-session state of a third-party launch that keeps the user's settings in a preference
 * node of its own.
 */
public class Launch3rdPartySessionState extends IntegrationSessionState {

    public Launch3rdPartySessionState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    public Launch3rdPartySessionState(ViewerSession session, String name) {
        super(session, name);
    }

    /** Reads the user's settings from the given node. */
    protected void initPreferences(PreferenceNodeManager node) {
        loadPreferences(node);
    }
}
