package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

/**
 * An item a data source search handed over (a series row).
 */
public interface DataSourceItem extends DataModel {
}
