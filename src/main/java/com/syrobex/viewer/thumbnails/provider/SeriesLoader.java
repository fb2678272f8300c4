package com.syrobex.viewer.thumbnails.provider;

/**
 * Starts the load of a series that has no images yet.
 */
public interface SeriesLoader {

    void load();
}
