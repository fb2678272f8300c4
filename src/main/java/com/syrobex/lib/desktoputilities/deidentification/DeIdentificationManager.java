package com.syrobex.lib.desktoputilities.deidentification;

/**
 * Knows whether a session shows de-identified data (patient details hidden).
 */
public interface DeIdentificationManager {

    boolean isDeIdentified();

    void setDeIdentified(boolean deIdentified);

    /**
     * Ends the manager with its session.
     */
    void destroy();
}
