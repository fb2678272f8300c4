package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Makes an item of a viewing frame on first use and keeps it.
 */
abstract class FrameItemProvider {

    private final ViewingFrame frame;
    private Object item;
    private boolean created;

    protected FrameItemProvider(ViewingFrame frame) {
        this.frame = frame;
    }

    protected ViewingFrame getFrame() {
        return frame;
    }

    /** The item, or null when the frame has none. */
    protected abstract Object createItem();

    synchronized Object get() {
        if (!created) {
            item = createItem();
            created = true;
        }
        return item;
    }
}
