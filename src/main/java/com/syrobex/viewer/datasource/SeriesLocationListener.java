package com.syrobex.viewer.datasource;

/**
 * Told when what is known of a series location changes (its object count).
 */
public interface SeriesLocationListener {
    void locationUpdated(SeriesLocation location);
}
