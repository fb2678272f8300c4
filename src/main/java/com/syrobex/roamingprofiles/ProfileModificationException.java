package com.syrobex.roamingprofiles;

/**
 * Thrown by the roaming profile service when the server refuses to change the profile or template.
 */
public class ProfileModificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileModificationException(String message) {
        super(message);
    }
}
