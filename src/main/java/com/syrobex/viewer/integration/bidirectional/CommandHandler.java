package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;

/**
 * A command of the partner program, run by the viewer.
 */
public interface CommandHandler {
    /** Runs the command and waits for its outcome. */
    Outcome execute();
}
