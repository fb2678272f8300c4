package com.syrobex.roamingprofiles;

/**
 * Thrown by the roaming profile service when the user lacks the privilege for the profile operation.
 */
public class InsufficientPrivilegeException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientPrivilegeException(String message) {
        super(message);
    }
}
