/*
 * Describes the load of an order into a viewing frame: the frame is the event source, and the
 * order's workflow item and two flags travel with it. Listeners read the flags to tell a fresh
 * load from one that found the exam already present.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Published when an order was loaded into a frame, or found already loaded.
 */
public class OrderLoadedEvent extends ViewingFrameEvent {

    private final UniversalWorkflowItemId workflowItemId;
    private final boolean examLoaded;
    private final boolean examAlreadyLoaded;

    public OrderLoadedEvent(ViewingFrame source, UniversalWorkflowItemId workflowItemId, boolean examLoaded, boolean examAlreadyLoaded) {
        super(source);
        this.workflowItemId = workflowItemId;
        this.examLoaded = examLoaded;
        this.examAlreadyLoaded = examAlreadyLoaded;
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }

    public boolean isExamLoaded() {
        return examLoaded;
    }

    public boolean isExamAlreadyLoaded() {
        return examAlreadyLoaded;
    }

    /**
     * Returns the same frame as the base getter, under a name that matches this event.
     */
    public ViewingFrame getViewingFrame() {
        return getFrame();
    }
}
