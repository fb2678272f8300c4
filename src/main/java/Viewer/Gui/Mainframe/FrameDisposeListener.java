package Viewer.Gui.Mainframe;

/**
 * Told when a viewing window is disposed of.
 */
@FunctionalInterface
public interface FrameDisposeListener extends ViewingFrameListener {
}
