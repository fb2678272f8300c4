package Viewer.Session;

/**
 * A working context opened on a session; interactive when the session shows windows to a user.
 */
public class Workspace {

    private final ViewerSession session;
    private final boolean interactive;

    public Workspace(ViewerSession session, boolean interactive) {
        this.session = session;
        this.interactive = interactive;
    }

    public ViewerSession getSession() {
        return session;
    }

    public boolean isInteractive() {
        return interactive;
    }
}
