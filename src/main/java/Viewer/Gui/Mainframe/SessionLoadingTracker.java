package Viewer.Gui.Mainframe;

/**
 * Tells whether a session is being loaded; loads may nest, one per session being started.
 */
public final class SessionLoadingTracker {

    private static final SessionLoadingTracker INSTANCE = new SessionLoadingTracker();

    private int loading;

    private SessionLoadingTracker() {
    }

    public static SessionLoadingTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void beginLoading() {
        loading++;
    }

    public synchronized void endLoading() {
        loading = Math.max(0, loading - 1);
    }

    /** Whether a session is being loaded now. */
    public synchronized boolean isLoading() {
        return loading > 0;
    }
}
