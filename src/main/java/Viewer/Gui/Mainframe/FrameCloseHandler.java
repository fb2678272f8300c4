package Viewer.Gui.Mainframe;

/**
 * Closes what a controller attached to a viewing window, when the window closes.
 */
@FunctionalInterface
public interface FrameCloseHandler {

    void close(ViewingFrame frame);
}
