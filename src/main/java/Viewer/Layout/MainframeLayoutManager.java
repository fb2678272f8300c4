package Viewer.Layout;

/**
 * Keeps the listeners of a session's viewing frames.
 */
public interface MainframeLayoutManager {

    void addLayoutListener(MainframeLayoutListener listener);

    void removeLayoutListener(MainframeLayoutListener listener);
}
