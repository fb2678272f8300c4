package com.syrobex.tools.lib.statemachine;

/**
 * A state machine class whose annotations do not describe a valid machine (a programming
 * error, hence unchecked).
 */
public class StateMachineBuildingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public StateMachineBuildingException(String message) {
        super(message);
    }
}
