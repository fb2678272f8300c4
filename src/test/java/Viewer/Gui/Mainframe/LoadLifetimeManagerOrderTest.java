package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.StudyOrder;

import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opens an order of the stand-in archive in the started program and follows the window's tie to
 * it: the window is bound to the order, its loaded study goes to the order's relevant-prior
 * manager, and resetting the load unbinds it.
 */
class LoadLifetimeManagerOrderTest {

    private static final String STUDY = "2.25.70571912114256665541492108750107835126";

    @Test
    void openedOrderIsBoundReportedToItsPriorManagerAndReleasedOnReset() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        // The matched layout places the prior A0901 beside the order once the patient's orders are in.
        RunningViewer.awaitPrior(frame, "A0901");
        LoadLifetimeManager context = frame.getLoadLifetimeManager();
        OrderId order = OrderIdConverter.toOrderId(new UniversalWorkflowItemId("A1001", "P1001", STUDY));
        OrderId prior = OrderIdConverter.toOrderId(new UniversalWorkflowItemId("A0901", "P1001", "2.25.70092389375979781728754578097532010944"));

        assertTrue(RunningViewer.onEventThread(() -> context.isOrderLoaded(order)));
        assertFalse(RunningViewer.onEventThread(() -> context.isOrderLoaded(prior)));

        RelevantPriorManager priors = context.getRelevantPriorManager();
        assertEquals(order, priors.getOrderId());
        assertSame(priors, frame.getWorklistIntegration().getRelevantPriorManagers().getRelevantPriorManager(order));
        // Both series of the study (2 + 1 images) are laid out and reported as on the archive.
        RunningViewer.waitFor(() -> imageCount(priors.getExistsOnPacs()) == 3, "the study reported with its 3 images");

        RunningViewer.onEventThread(() -> {
            context.resetLoad();
            return null;
        });
        assertFalse(RunningViewer.onEventThread(() -> context.isOrderLoaded(order)));
        assertNull(context.getRelevantPriorManager());
        assertEquals(LoadUtilities.NO_WORKFLOW_ITEM, context.getWorkflowItemId());
        assertTrue(RunningViewer.onEventThread(() -> frame.getSeriesTracker().getSeriesByStudy().isEmpty()));
    }

    private static int imageCount(List<StudyOrder> studies) {
        for (StudyOrder study : studies) {
            if (study.getOrderId() instanceof Viewer.Layout.StudyTimelineEntry
                    && STUDY.equals(((Viewer.Layout.StudyTimelineEntry) study.getOrderId()).getStudyInstanceUid())) {
                return study.getImageCount();
            }
        }
        return -1;
    }
}
