package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when its state changed.
 */
public class FrameChangeEvent extends ViewingFrameEvent {

    public FrameChangeEvent(ViewingFrame source) {
        super(source);
    }
}
