package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * A general event about what a viewing frame shows.
 */
public class ViewerEvent extends ViewingFrameEvent {

    public ViewerEvent(ViewingFrame source) {
        super(source);
    }
}
