package com.syrobex.roamingprofiles;

/**
 * Thrown by the roaming profile service when a template cannot be deleted while it still has attributes.
 */
public class TemplateHasAttributeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateHasAttributeException(String message) {
        super(message);
    }
}
