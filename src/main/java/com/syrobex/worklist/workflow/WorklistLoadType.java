package com.syrobex.worklist.workflow;

/**
 * Why an order is opened in the viewer.
 */
public enum WorklistLoadType {
    /** Only looked at. */
    VIEW,
    /** Opened to dictate its report. */
    DICTATE,
    /** Opened to review its report. */
    REPORT_REVIEW,
    /** Opened for a peer review. */
    PEER_REVIEW,
    /** Opened without a stated intention. */
    UNKNOWN_INTENTION,
    /** Already open: only brought to the front. */
    NO_LOAD
}
