package Viewer.Layout;

import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Finds the protocols that fit a study, and the priors a protocol compares it with.
 *
 * @param <T> the kind of protocol matched
 */
public interface ProtocolMatcher<T extends Protocol> {

    ProtocolMatchResult match(ProtocolRequest request, OrderContext orderContext, boolean xmlSupport, boolean regExp);

    /**
     * @param procedures the requested procedure of each study, where known
     * @param priorFilter which of the priors may be used
     */
    ProtocolTimelines matchPriors(T protocol, Study currentStudy, List<Study> priors,
            Map<Study, WorklistRequestedProcedure> procedures, Predicate<Study> priorFilter);
}
