package com.syrobex.viewer.datasource;

/**
 * Runs the searches of the search window on one data source.
 */
public interface SearchHandler {
    DataSource getDataSource();
}
