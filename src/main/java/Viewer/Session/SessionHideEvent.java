package Viewer.Session;

import java.util.EventObject;

/**
 * Published when the windows of a session are hidden, e.g. while the session is locked; windows
 * of tools that belong to the session hide too.
 */
public class SessionHideEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SessionHideEvent(ViewerSession session) {
        super(session);
    }

    public ViewerSession getSession() {
        return (ViewerSession) getSource();
    }
}
