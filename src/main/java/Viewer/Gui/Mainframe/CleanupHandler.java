package Viewer.Gui.Mainframe;

/**
 * Cleans up what a feature attached to a viewing window when the window closes.
 */
@FunctionalInterface
public interface CleanupHandler extends ViewingFrameListener {
}
