package com.syrobex.viewer.integration.bidirectional;

/**
 * The state of the viewer event listener, published on the integration bus when it changes.
 */
public enum ListenerState {
    INITIAL,
    INITIALIZING,
    READY,
    FAILED
}
