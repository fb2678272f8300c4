package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame by an integration while it lays out what it was asked to show.
 */
public class IntegrationEvent extends ViewingFrameEvent {

    private final boolean layoutComplete;

    public IntegrationEvent(ViewingFrame source, boolean layoutComplete) {
        super(source);
        this.layoutComplete = layoutComplete;
    }

    public boolean isLayoutComplete() {
        return layoutComplete;
    }
}
