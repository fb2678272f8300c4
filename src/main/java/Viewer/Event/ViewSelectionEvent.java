package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the selected view changed.
 */
public class ViewSelectionEvent extends ViewingFrameEvent {

    public ViewSelectionEvent(ViewingFrame source) {
        super(source);
    }
}
