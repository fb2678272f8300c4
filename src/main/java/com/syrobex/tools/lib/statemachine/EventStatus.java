package com.syrobex.tools.lib.statemachine;

/**
 * What a state's event handler did with an event: see {@link ReturnStatus}, or a transition made
 * with {@link AbstractStateMachine#transitionTo(String)}.
 */
public interface EventStatus {
}
