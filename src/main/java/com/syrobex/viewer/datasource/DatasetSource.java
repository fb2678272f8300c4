package com.syrobex.viewer.datasource;

/**
 * Where the datasets of a series are read from.
 */
public interface DatasetSource {
    String getDescription();
}
