package com.syrobex.viewer.datasource;

/**
 * A data source as listed in the search window, with the checker telling which of its rows are
 * being loaded or waiting to load.
 */
public class DataSourceDescriptor {
    /** Type of the default source searched (the local DICOM store). */
    public static final String DEFAULT_TYPE = "Default";

    private final DataSource dataSource;
    private final SeriesRowChecker rowChecker;

    public DataSourceDescriptor(DataSource dataSource, SeriesRowChecker rowChecker) {
        this.dataSource = dataSource;
        this.rowChecker = rowChecker;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public SeriesRowChecker getRowChecker() {
        return rowChecker;
    }
}
