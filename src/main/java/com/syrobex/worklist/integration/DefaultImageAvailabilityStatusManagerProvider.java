/*
 * Hands out one status manager per workflow item, creating it from the supplied factory on first
 * request and dropping it on removal.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Keeps one image availability manager per open workflow item, made by the given factory.
 */
public class DefaultImageAvailabilityStatusManagerProvider implements ImageAvailabilityStatusManagerProvider {
    private final Supplier<ImageAvailabilityStatusManager> factory;
    private final Map<UniversalWorkflowItemId, ImageAvailabilityStatusManager> managers = new ConcurrentHashMap<>();

    public DefaultImageAvailabilityStatusManagerProvider(Supplier<ImageAvailabilityStatusManager> factory) {
        this.factory = factory;
    }

    @Override
    public ImageAvailabilityStatusManager getImageAvailabilityStatusManager(UniversalWorkflowItemId itemId) {
        // computeIfAbsent runs the factory at most once for an absent item, so concurrent callers
        // for the same item share one manager. A request after removal gets a fresh, empty one.
        return managers.computeIfAbsent(itemId, id -> factory.get());
    }

    @Override
    public void removeImageAvailabilityStatusManager(UniversalWorkflowItemId itemId) {
        // Null ids are skipped because the concurrent map would throw on a null key.
        if (itemId != null) {
            managers.remove(itemId);
        }
    }
}
