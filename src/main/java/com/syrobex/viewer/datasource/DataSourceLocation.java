package com.syrobex.viewer.datasource;

/**
 * Where a located series' images are read from.
 */
public interface DataSourceLocation extends ImageDataSource, LoadableSeries {
}
