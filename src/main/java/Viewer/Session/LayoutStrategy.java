package Viewer.Session;

import java.util.EventObject;

/**
 * Published when the windows of a session are shown again after a {@link SessionHideEvent}, e.g.
 * when the session is unlocked.
 */
public class LayoutStrategy extends EventObject {

    private static final long serialVersionUID = 1L;

    public LayoutStrategy(ViewerSession session) {
        super(session);
    }

    public ViewerSession getSession() {
        return (ViewerSession) getSource();
    }
}
