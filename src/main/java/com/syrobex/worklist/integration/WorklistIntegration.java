package com.syrobex.worklist.integration;

/**
 * What a viewing window reaches of the worklist integration: the per-order relevant prior and
 * image availability managers.
 */
public class WorklistIntegration {
    private final RelevantPriorManagerProvider relevantPriorManagers;
    private final ImageAvailabilityStatusManagerProvider imageAvailabilityManagers;

    public WorklistIntegration(RelevantPriorManagerProvider relevantPriorManagers,
            ImageAvailabilityStatusManagerProvider imageAvailabilityManagers) {
        this.relevantPriorManagers = relevantPriorManagers;
        this.imageAvailabilityManagers = imageAvailabilityManagers;
    }

    public RelevantPriorManagerProvider getRelevantPriorManagers() {
        return relevantPriorManagers;
    }

    public ImageAvailabilityStatusManagerProvider getImageAvailabilityManagers() {
        return imageAvailabilityManagers;
    }
}
