package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the display of one of its views changed (window level, zoom, markup).
 */
public class DisplayChangedEvent extends ViewingFrameEvent {

    public DisplayChangedEvent(ViewingFrame source) {
        super(source);
    }
}
