/*
 * Matches every study to one default protocol with a 1x1 grid, and builds the prior timeline that
 * the custom and fallback matchers share. That timeline holds the current study plus the filtered
 * priors, sorted by StudyOrdering.ordering().
 */
package Viewer.Layout;

import MelvaVo.ChronologyTags;

import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Timeline;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The plain protocol match: one default layout for the study's modality, and as priors every
 * allowed prior of the patient, newest first.
 */
public class DefaultProtocolMatcher<T extends Protocol> implements ProtocolMatcher<T> {
    public static final String DEFAULT_PROTOCOL_NAME = "Default";

    @Override
    public ProtocolMatchResult match(ProtocolRequest request, OrderContext orderContext, boolean xmlSupport,
            boolean regExp) {
        LogicalModality modality = modalityOf(request.getStudy());
        // The fixed name "Default" and the false custom flag give this protocol a different unique
        // id from the custom protocol of the same modality.
        return new ProtocolMatchResult(Collections.singletonList(
                new BasicProtocol(DEFAULT_PROTOCOL_NAME, modality, new Grid(1, 1), false)));
    }

    @Override
    public ProtocolTimelines matchPriors(T protocol, Study currentStudy, List<Study> priors,
            Map<Study, WorklistRequestedProcedure> procedures, Predicate<Study> priorFilter) {
        return timelines(protocol.getLogicalModality(), currentStudy, priors, priorFilter);
    }

    /** The current study tagged current, the allowed priors (newest first) prior 0, 1, ... */
    public static ProtocolTimelines timelines(LogicalModality modality, Study currentStudy, List<Study> priors,
            Predicate<Study> priorFilter) {
        // A protocol with no modality takes the current study's modality, which is itself UNKNOWN
        // when absent.
        LogicalModality timelineModality = modality == null ? modalityOf(currentStudy) : modality;
        ProtocolTimelines timelines = new ProtocolTimelines(timelineModality);
        Timeline timeline = timelines.getOrCreateTimeline(timelineModality);
        timeline.put(ChronologyTags.CURRENT, currentStudy);
        List<Study> allowed = new ArrayList<>();
        for (Study prior : priors) {
            // Null entries and the current study itself (by equals) are dropped before the filter
            // is asked, so the filter never sees them; a prior listed twice is kept twice.
            if (prior != null && !prior.equals(currentStudy) && priorFilter.test(prior)) {
                allowed.add(prior);
            }
        }
        allowed.sort(StudyOrdering.ordering());
        // Tags follow the sorted position: with allowed priors sorted as A, B, C, A gets prior(0),
        // B prior(1) and C prior(2). With no allowed priors, only the current tag is set.
        for (int i = 0; i < allowed.size(); i++) {
            timeline.put(ChronologyTags.prior(i), allowed.get(i));
        }
        return timelines;
    }

    static LogicalModality modalityOf(Study study) {
        LogicalModality modality = study.getLogicalModality();
        return modality == null ? LogicalModality.UNKNOWN : modality;
    }
}
