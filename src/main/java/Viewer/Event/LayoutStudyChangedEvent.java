package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the study its layout is based on changed.
 */
public class LayoutStudyChangedEvent extends ViewingFrameEvent {

    public LayoutStudyChangedEvent(ViewingFrame source) {
        super(source);
    }
}
