package com.syrobex.viewer.plugins;

/**
 * A plug-in attached to a viewing frame; the frame disposes of it when it closes.
 */
public interface Plugin {

    /**
     * Releases what the plug-in holds for its frame.
     */
    void dispose();
}
