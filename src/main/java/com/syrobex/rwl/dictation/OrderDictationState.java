package com.syrobex.rwl.dictation;

/**
 * Where the dictation of an order stands.
 */
public enum OrderDictationState {
    /** Not reported yet: a report is dictated. */
    DICTATION,
    /** A report is being written and has not been finished. */
    IN_PROGRESS,
    /** Reported: only an addendum can be dictated. */
    ADDENDUM
}
