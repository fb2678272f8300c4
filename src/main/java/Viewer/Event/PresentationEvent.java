package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired by a viewing frame when its presentation set-up is ready.
 */
public class PresentationEvent extends ViewingFrameEvent {

    public PresentationEvent(ViewingFrame source) {
        super(source);
    }
}
