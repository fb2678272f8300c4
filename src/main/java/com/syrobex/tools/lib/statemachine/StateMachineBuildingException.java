package com.syrobex.tools.lib.statemachine;

/**
 * A state machine class whose annotations do not describe a valid machine.
 */
public class StateMachineBuildingException extends Exception {

    private static final long serialVersionUID = 1L;

    public StateMachineBuildingException(String message) {
        super(message);
    }
}
