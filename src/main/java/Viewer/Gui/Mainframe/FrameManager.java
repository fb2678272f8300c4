package Viewer.Gui.Mainframe;

import com.google.common.base.Predicate;

/**
 * Knows the viewing windows of a session and which one is active.
 */
public interface FrameManager {

    /**
     * Applies the predicate to the windows until one matches; the matching window becomes active.
     * Returns whether one matched.
     */
    boolean applyPredicate(Predicate<ViewingFrame> predicate);

    /** The active window, or null. */
    ViewingFrame getActiveFrame();
}
