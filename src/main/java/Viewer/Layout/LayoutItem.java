/*
 * Wraps a workflow item id for a frame's layout; a null id fails at construction with a
 * NullPointerException.
 */
package Viewer.Layout;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * A workflow item laid out in a frame.
 */
public final class LayoutItem {
    private final UniversalWorkflowItemId mWorkflowItemId;

    public LayoutItem(UniversalWorkflowItemId workflowItemId) {
        mWorkflowItemId = Objects.requireNonNull(workflowItemId);
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return mWorkflowItemId;
    }
}
