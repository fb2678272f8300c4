package Viewer.Gui.Mainframe;

/**
 * Told when a viewing window closes.
 */
public interface ViewingFrameListener {

    void frameClosed(ViewingFrame frame);
}
