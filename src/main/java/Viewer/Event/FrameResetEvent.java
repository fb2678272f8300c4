package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Fired on a viewing frame when what it shows is reset or replaced. It carries the workflow item
 * the frame showed until then; later tells whether more follows.
 */
public class FrameResetEvent extends ViewingFrameEvent {

    private final boolean later;
    private final UniversalWorkflowItemId workflowItemId;

    public FrameResetEvent(ViewingFrame source, boolean later, UniversalWorkflowItemId workflowItemId) {
        super(source);
        this.later = later;
        this.workflowItemId = workflowItemId;
    }

    public boolean isLater() {
        return later;
    }

    /** The workflow item the frame showed when the event was fired. */
    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }
}
