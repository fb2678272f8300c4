package Viewer.Layout;

/**
 * Hears the viewing frames of a session come and go. Each call returns whether the listener
 * handled the event.
 */
public interface MainframeLayoutListener {

    boolean onMainframeShown(MainframeLayoutEvent event);

    boolean onMainframeAdded(MainframeLayoutEvent event);

    boolean onMainframeRemoved(MainframeLayoutEvent event);
}
