package com.syrobex.lib.guiutilities.analytics;

import java.util.Map;

/**
 * Records how the user interface is used.
 */
public interface Analytics {

    /** Analytics switched off: nothing is recorded. */
    Analytics NULL_ANALYTICS = (name, properties) -> {
    };

    /**
     * Records that something happened, with its properties.
     */
    void recordEvent(String name, Map<String, String> properties);
}
