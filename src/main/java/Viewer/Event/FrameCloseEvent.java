package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when it closes.
 */
public class FrameCloseEvent extends ViewingFrameEvent {

    public FrameCloseEvent(ViewingFrame source) {
        super(source);
    }
}
