package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.StudyInfo.ProtocolTimelines;

import java.util.List;

/**
 * Turns one protocol step into the realized steps to show for the given studies.
 *
 * @param <T> the kind of step realized
 */
public interface ProtocolStepRealizer<T extends ProtocolStep> {

    /**
     * @param protocol the steps of the protocol before this one
     */
    RealizedStepsData realize(List<ProtocolStep> protocol, T step, ProtocolTimelines studies,
            DatasetInspectorPrefetcher datasetInspectorCache, MatchContext matchContext);
}
