package Viewer.Util;

import Viewer.Session.ViewerSession;

/**
 * Holds the session that a start request is currently being served for.
 */
public final class CurrentSessionHolder {

    private static final CurrentSessionHolder INSTANCE = new CurrentSessionHolder();

    private volatile ViewerSession session;

    private CurrentSessionHolder() {
    }

    public static CurrentSessionHolder getInstance() {
        return INSTANCE;
    }

    public ViewerSession getSession() {
        return session;
    }

    public void setSession(ViewerSession session) {
        this.session = session;
    }
}
