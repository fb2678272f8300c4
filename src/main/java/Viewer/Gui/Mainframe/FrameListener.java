package Viewer.Gui.Mainframe;

/**
 * A listener of the closing of a viewing window.
 */
@FunctionalInterface
public interface FrameListener extends ViewingFrameListener {
}
