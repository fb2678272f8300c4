package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party integration that presents the viewer's studies in
 * another program.
 */
public class IntegrationSessionState extends ThirdPartySessionState {

    public IntegrationSessionState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    public IntegrationSessionState(ViewerSession session, String name) {
        super(session, name);
    }
}
