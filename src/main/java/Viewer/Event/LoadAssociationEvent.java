package Viewer.Event;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when a load (order) became associated with it.
 */
public class LoadAssociationEvent extends ViewingFrameEvent {

    private final LoadContext context;

    public LoadAssociationEvent(ViewingFrame source, LoadContext context) {
        super(source);
        this.context = context;
    }

    public LoadContext getContext() {
        return context;
    }

    /** Fires the event on the frame. */
    public static void fire(ViewingFrame frame, LoadContext context) {
        frame.fireEvent(new LoadAssociationEvent(frame, context));
    }
}
