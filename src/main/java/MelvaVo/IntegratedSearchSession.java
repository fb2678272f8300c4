package MelvaVo;

import Viewer.Session.ViewerSession;

/**
 * The search session of a viewer driven by an integrated program (worklist or RIS): the program
 * chooses what is searched, so the session counts as interactive for presentation states.
 */
public class IntegratedSearchSession extends SearchSession {
    public IntegratedSearchSession(ViewerSession session) {
        super(session);
    }
}
