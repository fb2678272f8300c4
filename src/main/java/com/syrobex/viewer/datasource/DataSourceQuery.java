package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Match;

/**
 * A search run on a data source: its match and the source.
 */
public interface DataSourceQuery {
    Match getMatch();

    DataSource getDataSource();
}
