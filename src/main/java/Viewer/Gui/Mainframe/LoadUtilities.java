package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyTimelineEntry;
import Viewer.Layout.WorkflowOrderIds;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the binding between a viewing window and the workflow item (order) it shows.
 */
public final class LoadUtilities {

    /** The workflow item of a window that shows no order. */
    public static final UniversalWorkflowItemId NO_WORKFLOW_ITEM = new UniversalWorkflowItemId(null, null, ImmutableSet.<String>of());

    private LoadUtilities() {
    }

    /** Whether the id names a real workflow item. */
    public static boolean isAssociated(UniversalWorkflowItemId id) {
        return id != null && !NO_WORKFLOW_ITEM.equals(id);
    }

    /** The order of the workflow item, or null when the window shows no order. */
    public static OrderId toOrderId(UniversalWorkflowItemId id) {
        return isAssociated(id) ? WorkflowOrderIds.toOrderId(id) : null;
    }

    /** The series grouped by their study, in the order the studies first appear. */
    public static Map<Study, List<LoadedSeries>> groupByStudy(List<LoadedSeries> seriesList) {
        Map<Study, List<LoadedSeries>> groups = new LinkedHashMap<>();
        for (LoadedSeries series : seriesList) {
            groups.computeIfAbsent(series.getStudy(), study -> new ArrayList<>()).add(series);
        }
        return groups;
    }

    /** One timeline entry per study of the series, in the order the studies first appear. */
    public static List<StudyTimelineEntry> getTimelineEntries(List<LoadedSeries> seriesList) {
        List<StudyTimelineEntry> entries = new ArrayList<>();
        for (Study study : groupByStudy(seriesList).keySet()) {
            entries.add(new StudyTimelineEntry(study));
        }
        return entries;
    }

    /** The entry of the study of the first series; the series list must not be empty. */
    public static StudyTimelineEntry getPrimaryTimelineEntry(List<LoadedSeries> seriesList) {
        if (seriesList.isEmpty()) {
            throw new IllegalArgumentException("No series to take the primary study from");
        }
        return seriesList.get(0).getTimelineEntry();
    }

    /** What the user must be told before the window (or the given series) is closed. */
    public static List<ClosingMetadata> getClosingMetadata(ViewingFrame frame, List<LoadedSeries> series, boolean isClosingFrame,
            ClosingIntention intention) {
        return ClosingMetadataCollector.collect(frame, series, isClosingFrame, intention);
    }
}
