/*
 * Tells listeners which viewing frame acted on which workflow item and how, as one of three
 * integer type codes, with the frame as the event source.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

/**
 * A frame switched to, closed or loaded a workflow item.
 */
public class WorkItemEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * These are plain codes rather than an enum, and toString prints the number, so a close shows
     * as type 2.
     */
    public static final int CONTEXT_SWITCH = 1;
    public static final int CLOSED = 2;
    public static final int LOADED = 3;

    /**
     * Because the field is transient, a deserialized event has a null item.
     */
    private final transient UniversalWorkflowItemId mWorklistItem;
    private final int mEventType;

    public WorkItemEvent(ViewingFrame viewer, UniversalWorkflowItemId worklistItem, int eventType) {
        super(viewer);
        mWorklistItem = worklistItem;
        mEventType = eventType;
    }

    public ViewingFrame getViewer() {
        return (ViewingFrame) getSource();
    }

    /**
     * This is an alias of getViewer, just as getWorkflowItemId returns the same item as
     * getWorklistItem.
     */
    public ViewingFrame getViewingFrame() {
        return getViewer();
    }

    public UniversalWorkflowItemId getWorklistItem() {
        return mWorklistItem;
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return mWorklistItem;
    }

    /** One of {@link #CONTEXT_SWITCH}, {@link #CLOSED} and {@link #LOADED}. */
    public int getEventType() {
        return mEventType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type " + mEventType + ", " + mWorklistItem + "]";
    }
}
