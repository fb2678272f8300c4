package com.syrobex.viewer.datasource;

/**
 * Names a series a load was asked for.
 */
public interface SeriesReference {
    /** The key of the series in the study model (its series instance UID). */
    String getSeriesKey();
}
