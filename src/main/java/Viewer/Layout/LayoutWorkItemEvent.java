package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * The work item event a frame publishes on the session event bus when the item its panes show
 * changes.
 */
public class LayoutWorkItemEvent extends WorkItemEvent {
    private static final long serialVersionUID = 1L;

    public LayoutWorkItemEvent(ViewingFrame viewer, UniversalWorkflowItemId worklistItem, int eventType) {
        super(viewer, worklistItem, eventType);
    }
}
