/*
 * Holds the archive data source that series rows were found on. The source is set once, in the
 * constructor, and never changes.
 */
package com.syrobex.viewer.intelepacs;

import com.syrobex.viewer.datasource.SeriesSource;

/**
 * Series rows found on an archive data source.
 */
public class PacsSeriesSource implements SeriesSource {
    private final IntelePacsDataSource dataSource;

    public PacsSeriesSource(IntelePacsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public IntelePacsDataSource getDataSource() {
        return dataSource;
    }
}
