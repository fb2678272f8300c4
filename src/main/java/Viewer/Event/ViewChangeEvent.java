package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the views it shows changed.
 */
public class ViewChangeEvent extends ViewingFrameEvent {

    public ViewChangeEvent(ViewingFrame source) {
        super(source);
    }
}
