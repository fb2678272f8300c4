package Viewer.Session;

import java.util.EventObject;

/**
 * Published when the windows of a session are shown again after a {@link SessionHideEvent}, e.g.
 * when the session is unlocked.
 */
public class SessionShowEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SessionShowEvent(ViewerSession session) {
        super(session);
    }

    public ViewerSession getSession() {
        return (ViewerSession) getSource();
    }
}
