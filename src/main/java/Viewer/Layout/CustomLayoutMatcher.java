/*
 * Matches a study to exactly one protocol, built from the grid the user stored in the layout
 * preferences for the study's modality and marked custom. Prior matching uses the same timeline
 * builder as the default matcher, so priors are chosen the same way for both layouts.
 */
package Viewer.Layout;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The advanced layout match: the user's own layout (grid) for the study's modality.
 */
public class CustomLayoutMatcher implements ProtocolMatcher<BasicProtocol> {
    public static final String CUSTOM_PROTOCOL_NAME = "Custom Layout";

    private final ViewerSession mSession;

    public CustomLayoutMatcher(ViewerSession session) {
        mSession = Objects.requireNonNull(session);
    }

    @Override
    public ProtocolMatchResult match(ProtocolRequest request, OrderContext orderContext, boolean xmlSupport,
            boolean regExp) {
        // A study with no logical modality falls back to UNKNOWN, so the lookup below reads the
        // UNKNOWN modality's layout preferences.
        LogicalModality modality = DefaultProtocolMatcher.modalityOf(request.getStudy());
        Grid grid = mSession.getUserPreferences().getModalityPreferences(modality).getLayoutPreferences().getGrid();
        // The order context and the xml and regular-expression flags play no part, and the result
        // always holds one protocol.
        return new ProtocolMatchResult(Collections.singletonList(
                new BasicProtocol(CUSTOM_PROTOCOL_NAME, modality, grid, true)));
    }

    @Override
    public ProtocolTimelines matchPriors(BasicProtocol protocol, Study currentStudy, List<Study> priors,
            Map<Study, WorklistRequestedProcedure> procedures, Predicate<Study> priorFilter) {
        return DefaultProtocolMatcher.timelines(protocol.getLogicalModality(), currentStudy, priors, priorFilter);
    }
}
