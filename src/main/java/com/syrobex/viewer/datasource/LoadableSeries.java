package com.syrobex.viewer.datasource;

/**
 * A series that can be loaded from its data source.
 */
public interface LoadableSeries extends SeriesReference {
    /** The series instance UID. */
    String getId();

    /** The key of the series in the study registry (its UID). */
    default String getKey() {
        return getId();
    }

    @Override
    default String getSeriesKey() {
        return getKey();
    }

    /** Number of objects of the series. */
    int getCount();

    DataSource getDataSource();

    /** The key series are grouped under when loading: their data source. */
    default DataSourceKey getDataSourceKey() {
        return getDataSource();
    }
}
