package com.syrobex.viewer.integration.bidirectional;

import java.util.Optional;

/**
 * What the viewer event listener needs to know of the integration.
 */
public interface ListenerConfiguration {
    /** The negotiated protocol version, once known. */
    Optional<Integer> getVersion();

    /** Whether the viewer runs for a user (then initialisation is watched). */
    boolean isInteractive();
}
