package com.syrobex.rwl.dictation;

/**
 * What an audio panel is shown for: the first dictation of an order, or an addendum to a report
 * that exists already.
 */
public enum AudioPanelMode {
    DICTATION,
    ADDENDUM
}
