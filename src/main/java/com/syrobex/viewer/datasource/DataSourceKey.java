package com.syrobex.viewer.datasource;

/**
 * The key loadable series are grouped under: the data source they load from.
 */
public interface DataSourceKey {
    String getName();
}
