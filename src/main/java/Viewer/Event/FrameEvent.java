package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * An event about a viewing frame that session listeners receive.
 */
public class FrameEvent extends ViewingFrameEvent {

    public FrameEvent(ViewingFrame source) {
        super(source);
    }
}
