package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when its markup is to be cleared.
 */
public class ClearMarkupEvent extends ViewingFrameEvent {

    public ClearMarkupEvent(ViewingFrame source) {
        super(source);
    }
}
