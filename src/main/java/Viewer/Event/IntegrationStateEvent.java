package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when the state of an integration changed.
 */
public class IntegrationStateEvent extends ViewingFrameEvent {

    public IntegrationStateEvent(ViewingFrame source) {
        super(source);
    }
}
