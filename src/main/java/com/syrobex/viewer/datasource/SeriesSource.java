package com.syrobex.viewer.datasource;

/**
 * What series rows were found in (a study entry of a search, a local or archive source).
 */
public interface SeriesSource {
}
