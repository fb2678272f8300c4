package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when its look (theme, fonts) must be refreshed.
 */
public class RefreshEvent extends ViewingFrameEvent {

    public RefreshEvent(ViewingFrame source) {
        super(source);
    }
}
