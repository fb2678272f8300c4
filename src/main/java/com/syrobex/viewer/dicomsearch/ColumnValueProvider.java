package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

/**
 * Gives the cell value of a search result column for a row.
 */
@FunctionalInterface
public interface ColumnValueProvider {
    Object getValue(DataModel row);
}
