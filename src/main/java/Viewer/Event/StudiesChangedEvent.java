package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the set of studies it holds changed.
 */
public class StudiesChangedEvent extends ViewingFrameEvent {

    public StudiesChangedEvent(ViewingFrame source) {
        super(source);
    }
}
