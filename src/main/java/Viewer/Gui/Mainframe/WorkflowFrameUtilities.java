package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

import java.util.List;
import java.util.function.Consumer;

/**
 * Helpers of the viewing windows bound to worklist items.
 */
public final class WorkflowFrameUtilities {

    private WorkflowFrameUtilities() {
    }

    /** Whether the id names a real workflow item rather than none. */
    public static boolean isValid(UniversalWorkflowItemId id) {
        return LoadUtilities.isAssociated(id);
    }

    /** Gathers the closing metadata of the window in the background and hands it to the callback. */
    public static void gatherClosingMetadata(ViewingFrame frame, Consumer<List<ClosingMetadata>> callback,
            TaskExceptionHandler handler, ClosingIntention intention) {
        ClosingMetadataCollector.collectAsync(frame, callback, handler, intention);
    }
}
