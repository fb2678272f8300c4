package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The handler of the commands of one viewing window, made by the window's controller.
 */
public abstract class ActionHandler extends ActionHandlerBase {

    protected final ViewingFrame frame;

    protected ActionHandler(ViewingFrame frame) {
        this.frame = frame;
    }

    public ViewingFrame getFrame() {
        return frame;
    }
}
