package com.syrobex.tools.lib.statemachine;

/**
 * Outcomes of an event handler that does not change state.
 */
public enum ReturnStatus implements EventStatus {
    /** The event was handled; it does not go to the parent states. */
    HANDLED,
    /** The event was not handled; the parent state's handlers are tried. */
    UNHANDLED
}
