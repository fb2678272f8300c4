/*
 * Wraps a default matcher so the last-resort match yields a single 1x1 default protocol, with
 * priors from the shared default timeline. The session is only stored here for callers to read
 * back.
 */
package Viewer.Layout;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The last resort of protocol matching: the series as the archive sends them, in the default layout,
 * with every prior.
 */
public class FallbackLayoutMatcher {
    private final ViewerSession mSession;
    /**
     * Typed to BasicProtocol so that matchBasicPriors can pass its protocol straight through.
     */
    private final DefaultProtocolMatcher<BasicProtocol> mDefault = new DefaultProtocolMatcher<>();

    public FallbackLayoutMatcher(ViewerSession session) {
        mSession = Objects.requireNonNull(session);
    }

    public ViewerSession getSession() {
        return mSession;
    }

    public ProtocolMatchResult match(ProtocolRequest request, OrderContext orderContext, boolean xmlSupport,
            boolean regExp) {
        // Delegates unchanged, so the context and both flags have no effect here.
        return mDefault.match(request, orderContext, xmlSupport, regExp);
    }

    public ProtocolTimelines matchBasicPriors(BasicProtocol protocol, Study currentStudy, List<Study> priors,
            Map<Study, WorklistRequestedProcedure> procedures, Predicate<Study> priorFilter) {
        return mDefault.matchPriors(protocol, currentStudy, priors, procedures, priorFilter);
    }
}
