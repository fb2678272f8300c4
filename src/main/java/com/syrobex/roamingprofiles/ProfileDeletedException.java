package com.syrobex.roamingprofiles;

/**
 * Thrown by the roaming profile service when the profile or template was deleted on the server meanwhile.
 */
public class ProfileDeletedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileDeletedException(String message) {
        super(message);
    }
}
