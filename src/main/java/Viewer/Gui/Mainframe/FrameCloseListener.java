package Viewer.Gui.Mainframe;

/**
 * Told when a viewing window closes, to release what was attached to it.
 */
@FunctionalInterface
public interface FrameCloseListener extends ViewingFrameListener {
}
