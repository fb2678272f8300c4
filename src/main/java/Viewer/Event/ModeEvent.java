package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the mouse mode (tool) changed.
 */
public class ModeEvent extends ViewingFrameEvent {

    public ModeEvent(ViewingFrame source) {
        super(source);
    }
}
