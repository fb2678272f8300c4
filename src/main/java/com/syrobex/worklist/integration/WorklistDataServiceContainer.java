package com.syrobex.worklist.integration;

import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;

/**
 * The services the worklist component made for a session.
 */
public interface WorklistDataServiceContainer {
    /** The worklist query services (searched by reflection by the study info provider). */
    Object getWorklistServices5();

    /** Tells which date of an order is its study date. */
    Object getStudyDateFieldProvider();

    /** The order linking service; null when the server has none. */
    OrderLinkingService2 getOrderLinkingService2();
}
