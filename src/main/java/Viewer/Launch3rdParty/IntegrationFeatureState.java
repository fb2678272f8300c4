package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party integration driven by the session's orders.
 */
public class IntegrationFeatureState extends ThirdPartySessionState {

    public IntegrationFeatureState(ViewerSession session, String name) {
        super(session, name);
    }
}
