package Viewer.Event;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Published on a session's bus when an order finished closing.
 */
public class OrderClosingFinishedEvent {

    private final UniversalWorkflowItemId workflowItemId;

    public OrderClosingFinishedEvent(UniversalWorkflowItemId workflowItemId) {
        this.workflowItemId = workflowItemId;
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }
}
