package com.syrobex.viewer.layout.protocol;

/**
 * Options of a protocol step.
 */
public enum StepOption {
    /** Only the first monitor layout of the step is shown. */
    SINGLE_MONITOR
}
