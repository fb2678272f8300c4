/*
 * Finds the sequence protocols for a request. It takes the repository for the study's logical
 * modality and converts each of its private protocol definitions into a SequenceProtocol with a
 * converter oriented by the frame's session. In strict mode it keeps only active definitions, and
 * it returns them all in one ProtocolMatchResult. Prior matching ignores the stored definitions
 * and builds timelines through DefaultProtocolMatcher from the protocol's modality.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetInspectorProvider;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.OrderContext;
import Viewer.Layout.ProtocolMatchResult;
import Viewer.Layout.ProtocolMatcher;
import Viewer.Layout.ProtocolRequest;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Matches sequence protocols: the stored protocols of the study's modality in the protocol
 * repository, and as priors every allowed prior of the patient, newest first.
 */
public class SequenceLayoutMatcher implements ProtocolMatcher<SequenceProtocol> {
    private final ViewingFrame mFrame;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    /**
     * When true, only definitions the repository reports as active are returned. When false, every
     * private definition of the modality is returned.
     */
    private final boolean mStrictSequence;

    /**
     * @param inspectorProvider the dataset inspectors of the frame (protocols are chosen by modality)
     * @param strictSequence whether only the active protocols count; otherwise every stored protocol
     *            of the modality does
     */
    public SequenceLayoutMatcher(ViewingFrame frame, AlmProtocolRepositoryProvider repositoryProvider,
            DatasetInspectorProvider inspectorProvider, boolean strictSequence) {
        mFrame = Objects.requireNonNull(frame);
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        mStrictSequence = strictSequence;
    }

    @Override
    public ProtocolMatchResult match(ProtocolRequest request, OrderContext orderContext, boolean xmlSupport,
            boolean regExp) {
        LogicalModality modality = request.getStudy().getLogicalModality();
        List<SequenceProtocol> protocols = new ArrayList<>();
        // A study with no logical modality skips the repository lookup, so the loop is bypassed
        // and an empty result is returned. The same happens when the provider has no repository
        // for the modality.
        Optional<AlmProtocolRepository> repository = modality == null ? Optional.empty() : mRepositoryProvider.get(modality);
        if (repository.isPresent()) {
            // A new converter is built on every call so that it picks up the session's current
            // anatomical orientation. The protocol index is fixed at 0.
            SequenceProtocolConverter converter = new SequenceProtocolConverter(
                    mFrame.getSession().getAnatomicalOrientation(), 0);
            for (SequenceProtocolDefinitionWrapper wrapper : repository.get().getPrivateProtocols()) {
                // A definition without an id can never count as active, so strict mode always
                // drops it and non-strict mode keeps it.
                boolean active = wrapper.getProtocolDefinitionId().isPresent()
                        && repository.get().isProtocolActive(wrapper.getProtocolDefinitionId().get());
                if (active || !mStrictSequence) {
                    protocols.add(converter.convert(wrapper));
                }
            }
        }
        DebugUtilities.printTrace("SequenceLayoutMatcher: " + protocols.size() + " active sequence protocols for "
                + request.getDescription());
        return new ProtocolMatchResult(protocols);
    }

    @Override
    public ProtocolTimelines matchPriors(SequenceProtocol protocol, Study currentStudy, List<Study> priors,
            Map<Study, WorklistRequestedProcedure> procedures, Predicate<Study> priorFilter) {
        // The timelines come from the protocol's modality, the current study, the priors and the
        // filter. The procedures map is not passed on.
        return Viewer.Layout.DefaultProtocolMatcher.timelines(protocol.getLogicalModality(), currentStudy, priors,
                priorFilter);
    }
}
