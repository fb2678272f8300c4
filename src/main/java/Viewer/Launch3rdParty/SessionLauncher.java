package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party program driven from the session's orders.
 */
public class SessionLauncher extends ThirdPartySessionState {

    public SessionLauncher(ViewerSession session, String name) {
        super(session, name);
    }
}
