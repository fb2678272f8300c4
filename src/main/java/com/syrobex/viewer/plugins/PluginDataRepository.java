package com.syrobex.viewer.plugins;

/**
 * The data a session keeps for its plug-ins, by key.
 */
public interface PluginDataRepository {

    /** The repository of a session without plug-in data: every key gives null. */
    PluginDataRepository NULL_REPOSITORY = key -> null;

    /**
     * Returns the data kept under the key, or null.
     */
    Object get(String key);
}
