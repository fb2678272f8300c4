/*
 * Creates one RelevantPriorManager per order id on first request and forgets it on removal.
 */
package com.syrobex.worklist.integration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one relevant prior manager per open order of the session.
 */
public class DefaultRelevantPriorManagerProvider implements RelevantPriorManagerProvider {
    private final Map<OrderId, RelevantPriorManager> managers = new ConcurrentHashMap<>();

    @Override
    public RelevantPriorManager getRelevantPriorManager(OrderId orderId) {
        // The constructor reference receives the order id, and OrderId equality decides which ids
        // share a manager.
        return managers.computeIfAbsent(orderId, RelevantPriorManager::new);
    }

    @Override
    public void removeRelevantPriorManager(OrderId orderId) {
        // Null ids are skipped because the concurrent map would throw on a null key.
        if (orderId != null) {
            managers.remove(orderId);
        }
    }
}
