package com.syrobex.worklist.integration;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.OpaqueStudyId;

/**
 * Told when the relevance of the studies of an order's priors changes.
 */
public interface RelevantPriorManagerListener {
    void relevantPriorsChanged(ImmutableMap<OpaqueStudyId, Boolean> relevanceForStudies);
}
