package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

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
}
