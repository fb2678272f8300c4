package com.syrobex.roamingprofiles;

/**
 * Thrown by the roaming profile service when a profile or template of that name exists already.
 */
public class ProfileConflictException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileConflictException(String message) {
        super(message);
    }
}
