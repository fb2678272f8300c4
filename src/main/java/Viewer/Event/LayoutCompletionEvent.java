package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame as it lays out series; complete once its views show every laid-out series.
 */
public class LayoutCompletionEvent extends ViewingFrameEvent {

    private final boolean layoutComplete;

    public LayoutCompletionEvent(ViewingFrame source, boolean layoutComplete) {
        super(source);
        this.layoutComplete = layoutComplete;
    }

    public boolean isLayoutComplete() {
        return layoutComplete;
    }
}
