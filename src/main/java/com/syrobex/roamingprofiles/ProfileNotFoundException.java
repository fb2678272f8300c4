package com.syrobex.roamingprofiles;

/**
 * Thrown by the roaming profile service when the profile or template does not exist on the server.
 */
public class ProfileNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileNotFoundException(String message) {
        super(message);
    }
}
