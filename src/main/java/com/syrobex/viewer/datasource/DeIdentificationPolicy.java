package com.syrobex.viewer.datasource;

/**
 * Whether a data source hides patient details in the results it gives (de-identifies them).
 */
public final class DeIdentificationPolicy {

    /** The policy of a source that gives results as stored. */
    public static final DeIdentificationPolicy NONE = new DeIdentificationPolicy(false);

    private final boolean enabled;

    public DeIdentificationPolicy(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether results of the source are de-identified. */
    public boolean isEnabled() {
        return enabled;
    }
}
