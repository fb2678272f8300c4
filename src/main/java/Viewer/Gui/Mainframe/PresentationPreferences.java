package Viewer.Gui.Mainframe;

/**
 * Tells whether a session is being loaded; loads may nest, one per session being started.
 */
public final class PresentationPreferences {

    private static final PresentationPreferences INSTANCE = new PresentationPreferences();

    private int loading;

    private PresentationPreferences() {
    }

    public static PresentationPreferences getInstance() {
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
