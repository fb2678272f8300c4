package com.syrobex.lib.desktoputilities.deidentification;

/**
 * Keeps the de-identified state of one session; it is off at first and after the session ends.
 */
public class DeIdentificationManagerImpl implements DeIdentificationManager {
    private volatile boolean deIdentified;
    private volatile boolean destroyed;

    @Override
    public boolean isDeIdentified() {
        return deIdentified;
    }

    @Override
    public void setDeIdentified(boolean deIdentified) {
        if (destroyed) {
            throw new IllegalStateException("The de-identification manager has ended with its session");
        }
        this.deIdentified = deIdentified;
    }

    @Override
    public void destroy() {
        destroyed = true;
        deIdentified = false;
    }
}
