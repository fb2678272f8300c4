package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when it has displayed the first image of what was loaded.
 */
public class FirstImageDisplayedEvent extends ViewingFrameEvent {

    public FirstImageDisplayedEvent(ViewingFrame source) {
        super(source);
    }
}
