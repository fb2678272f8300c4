package com.syrobex.worklist.integration;

/**
 * Gives the relevant prior manager of each open order.
 */
public interface RelevantPriorManagerProvider {
    /** The order's manager, made on first use. */
    RelevantPriorManager getRelevantPriorManager(OrderId orderId);

    /** Forgets the order's manager once the order is closed. */
    void removeRelevantPriorManager(OrderId orderId);
}
