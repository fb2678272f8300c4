package com.syrobex.viewer.presentation;

import com.syrobex.lib.logging.Log;

/**
 * The log of the presentation-state controller: the feature's "PresentationStates" log.
 */
final class PresentationLogging {

    static final Log log = PresentationFeature.log;

    private PresentationLogging() {
    }
}
